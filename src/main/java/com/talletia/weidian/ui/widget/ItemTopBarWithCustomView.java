/*
 * Provides a top bar whose middle area is filled by the caller instead of fixed icons. It inflates
 * its layout, binds the status bar spacer and the container, and sizes the spacer the same way as
 * the icon top bar. Callers add their own views with addCustomViews, and the back button finishes
 * the hosting activity.
 */
package com.talletia.weidian.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.util.ZteUtil;

public class ItemTopBarWithCustomView extends RelativeLayout {

    @Bind(R.id.status_bar)
    View status_bar;

    @Bind(R.id.rl_customer_container)
    RelativeLayout rl_customer_container;

    public ItemTopBarWithCustomView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Unlike the icon top bar, no constructor calls initAttrs.
     */
    public ItemTopBarWithCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemTopBarWithCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_top_bar_with_customer_view, this, true);
        ButterKnife.bind(this);
        setTranlementHeadBar(context);
    }

    public void initAttrs(AttributeSet attrs) {
        getContext().obtainStyledAttributes(attrs, R.styleable.ItemTopBar).recycle();

    }

    // Sizes the status bar spacer to the system status bar when the activity uses a translucent theme.
    protected void setTranlementHeadBar(Context context) {
        // The spacer takes the status bar height only in a BaseActivity with a translucent theme;
        // every other context hides it.
        if (context instanceof BaseActivity) {
            BaseActivity act = (BaseActivity) context;
            if (act.isTranslucentTheme()) {
                ViewGroup.LayoutParams params = status_bar.getLayoutParams();
                params.height = ZteUtil.getStatusBarHeight(context);
                status_bar.setLayoutParams(params);
                status_bar.setVisibility(VISIBLE);
                return;
            }
        }
        status_bar.setVisibility(GONE);
    }


    /**
     * Each call appends another child to the container. Without layout rules, RelativeLayout
     * stacks children at its top-left corner, and addView throws if the view already has a parent.
     */
    public void addCustomViews(View customView) {
        rl_customer_container.addView(customView);
    }

    @OnClick(R.id.ll_back)
    public void onBackClicked(View view) {
        Context context = getContext();
        // With a non-Activity context the back click does nothing.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
