/*
 * Provides a reusable top bar with two mutually exclusive rows: a main row with search, message,
 * cart and logo icons, or a row with a back button and a title. Construction inflates the layout,
 * binds the fields through ButterKnife, then sizes the status bar spacer. Constructors that
 * receive an AttributeSet then read the ItemTopBar attributes to pick the row, the texts and which
 * icons show. Icon clicks start the search, message or cart screen from the hosting context, and
 * back finishes the activity. refreshCartPointStatus asks the server for the cart count, stores it
 * in shared preferences and shows or hides the red point.
 */
package com.talletia.weidian.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.activity.MessageActivity;
import com.talletia.weidian.activity.SearchAgencyActivity;
import com.talletia.weidian.activity.shoppingcart.ShoppingcartActivity;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.ZteUtil;

public class ItemTopBarView extends RelativeLayout {
    private static final String TAG = "ItemTopBarView";
    @Bind(R.id.status_bar)
    View status_bar;
    @Bind(R.id.iv_search)
    ImageView iv_search;
    @Bind(R.id.iv_msg)
    ImageView iv_msg;
    @Bind(R.id.rl_shop_cart)
    RelativeLayout rl_shop_cart;
    @Bind(R.id.iv_redpoint)
    ImageView iv_redpoint;
    @Bind(R.id.rl_main)
    RelativeLayout rl_main;
    @Bind(R.id.rl_title_back)
    RelativeLayout rl_title_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_left_title)
    TextView tv_left_title;
    @Bind(R.id.iv_left_logo)
    ImageView iv_left_logo;

    /**
     * Without attributes initAttrs is skipped. Every child except the status bar spacer keeps the
     * visibility set in the layout until a show method changes it.
     */
    public ItemTopBarView(Context context) {
        super(context);
        initView(context);
    }

    public ItemTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttrs(attrs);
    }

    public ItemTopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initAttrs(attrs);
    }

    public void setTopTitle(String text) {
        tv_title.setText(text);
    }

    public void initAttrs(AttributeSet attrs) {
        // Indices 0 to 6 are read by position, so they must match the declaration order of the
        // ItemTopBar styleable. Absent attributes fall back to the defaults: message and cart
        // shown; search, logo and the back row hidden.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ItemTopBar);
        boolean showSearch = typedArray.getBoolean(0, false);
        boolean showMessage = typedArray.getBoolean(1, true);
        boolean showShopCart = typedArray.getBoolean(2, true);
        boolean showLeftLogo = typedArray.getBoolean(3, false);
        boolean showTitileAndBack = typedArray.getBoolean(4, false);

        String tv_title_text = typedArray.getString(5);
        String left_title_text = typedArray.getString(6);
        // recycle returns the array to the framework, so every value is read into locals before
        // this line.
        typedArray.recycle();

        // A null or empty attribute leaves the layout's own text in place.
        if (!TextUtils.isEmpty(tv_title_text)) {
            tv_title.setText(tv_title_text);
        }

        if (!TextUtils.isEmpty(left_title_text)) {
            tv_left_title.setText(left_title_text);
        }

        // The two rows exclude each other. For example, showTitileAndBack=true shows rl_title_back
        // and removes rl_main from layout, and false does the reverse.
        if (showTitileAndBack) {
            rl_title_back.setVisibility(VISIBLE);
            rl_main.setVisibility(GONE);
        } else {
            rl_title_back.setVisibility(GONE);
            rl_main.setVisibility(VISIBLE);
        }

        // GONE rather than INVISIBLE lets neighbouring views reclaim a hidden icon's space.
        setChildVisible(iv_search, showSearch);
        setChildVisible(iv_msg, showMessage);
        setChildVisible(rl_shop_cart, showShopCart);
        setChildVisible(iv_left_logo, showLeftLogo);

    }

    private void setChildVisible(View view, boolean visible) {
        view.setVisibility(visible ? VISIBLE : GONE);
    }

    protected void initView(Context context) {
        // attachToRoot=true makes this RelativeLayout the parent of the inflated views. Binding
        // must come after inflation because the fields are looked up among those children.
        LayoutInflater.from(context).inflate(R.layout.item_top_bar_view, this, true);
        ButterKnife.bind(this);
        // Runs after binding because it reads and changes status_bar's layout params.
        setTranlementHeadBar(context);
    }

    // Sizes the status bar spacer to the system status bar when the activity uses a translucent theme.
    protected void setTranlementHeadBar(Context context) {
        // Any context that is not a BaseActivity, such as a wrapped context, gets the spacer
        // hidden.
        if (context instanceof BaseActivity) {
            BaseActivity act = (BaseActivity) context;
            if (act.isTranslucentTheme()) {
                // Editing the params in place takes effect only once they are set back on the
                // view, which also requests a new layout.
                ViewGroup.LayoutParams params = status_bar.getLayoutParams();
                params.height = ZteUtil.getStatusBarHeight(context);
                status_bar.setLayoutParams(params);
                status_bar.setVisibility(VISIBLE);
                return;
            }
        }
        status_bar.setVisibility(GONE);
    }

    @OnClick(R.id.iv_search)
    public void turnSearchActivity(View v) {
        Context context = getContext();
        context.startActivity(new Intent(context, SearchAgencyActivity.class));
    }

    @OnClick(R.id.iv_msg)
    public void turnMessageActivity(View v) {
        Log.e(TAG, "turnMessageActivity");
        Context context = getContext();
        context.startActivity(new Intent(context, MessageActivity.class));
    }

    @OnClick(R.id.rl_shop_cart)
    public void turnToShoppingCartActivity(View v) {
        Log.e(TAG, "turnToShoppingCartActivity=");
        Context context = getContext();
        context.startActivity(new Intent(context, ShoppingcartActivity.class));
    }

    /**
     * Hiding uses INVISIBLE, so the red point keeps its space and the surrounding layout does not
     * shift.
     */
    public void showRedpoint(boolean show) {
        if (show) {
            iv_redpoint.setVisibility(View.VISIBLE);
        } else {
            iv_redpoint.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.ll_back)
    public void onBackClicked(View view) {
        Context context = getContext();
        // Only an Activity context can be finished; with any other context a back click does
        // nothing.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Only changes visibility; the spacer's height stays whatever setTranlementHeadBar or the
     * layout gave it.
     */
    public void showTranslucent() {
        status_bar.setVisibility(VISIBLE);
    }

    // Fetches the cart item count, stores it and toggles the red point on the cart icon.
    public void refreshCartPointStatus() {
        // No request is made while the cart icon is hidden or invisible. The check reads
        // rl_shop_cart alone, not whether rl_main is shown.
        if (rl_shop_cart.getVisibility() == View.VISIBLE) {
            String action = "/ProductServer/ShopCart/GainCartCount";
            VolleyHelper.post(Contents.URL_HTTP, action, new VolleyHelper.VolleyResponse() {
                @Override
                public void onSucceed(String json) {
                    // The count is used only when the body is non-empty, the result code is 1000
                    // and the data is non-empty. Any other response leaves the stored count and
                    // the red point unchanged.
                    if (!TextUtils.isEmpty(json)) {
                        HttpResultBean resultBean = HttpResultBean.parse(json);
                        if (resultBean.getResultCode() == 1000) {
                            if (!TextUtils.isEmpty(resultBean.getData())) {
                                // For example, data "3" stores 3 under cartCount and shows the
                                // point, while "0" stores 0 and hides it.
                                int cartCount = Integer.parseInt(resultBean.getData());
                                SharedPreferencesUtil.getInstance(getContext())
                                        .putIntegerValue("cartCount", cartCount);
                                if(cartCount != 0) {
                                    showRedpoint(true);
                                } else {
                                    showRedpoint(false);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailed(String errInfo) {
                }
            });
        }
    }

    /**
     * Uses the same GONE rule as initAttrs, so these setters can override the attribute values at
     * runtime.
     */
    public void showMessage(boolean show) {
        int show_msg = show ? View.VISIBLE : View.GONE;
        iv_msg.setVisibility(show_msg);
    }

    public void showShopCart(boolean show) {
        int show_shop_cart = show ? View.VISIBLE : View.GONE;

        rl_shop_cart.setVisibility(show_shop_cart);
    }

    public void showSearch(boolean show) {
        int show_search = show ? View.VISIBLE : View.GONE;
        iv_search.setVisibility(show_search);
    }

    public void setLeftTitle(String tabId) {
        tv_left_title.setText(tabId);
    }

    public void showLeftLogo(boolean show) {
        int show_logo = show ? View.VISIBLE : View.GONE;
        iv_left_logo.setVisibility(show_logo);
    }
}
