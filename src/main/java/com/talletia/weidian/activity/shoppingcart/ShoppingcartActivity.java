/*
 * Shows the user's cart as an expandable list of shops, each holding its products, and lets the
 * user buy or delete the checked ones. onCreate binds the views, sets up the title bar, creates
 * the adapter over mGroupList and starts a load, and onResume loads again. Each load posts to the
 * cart list service, and setData rebuilds mGroupList from the reply, installs a fresh adapter and
 * expands every shop. The title bar's right button switches between the buy bar and the delete
 * bar, and the two select-all boxes copy their state onto every shop and product. Buying hands the
 * checked products as JSON to the order screen, while deleting clears either everything or the
 * selected ids.
 */
package com.talletia.weidian.activity.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.activity.ConfirmOrderActivity2;
import com.talletia.weidian.activity.MyInfoFragment2;
import com.talletia.weidian.adapter.ShoppingcardAdapter;
import com.talletia.weidian.bean.ShoppingcartProductInfo;
import com.talletia.weidian.bean.ShoppingcartShopInfo;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.ZteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingcartActivity extends BaseActivity {
    /**
     * Shop groups shown by the list, each owning its products. The adapter is built over this same
     * instance, so clearing or filling it in place changes what is shown once notifyDataSetChanged
     * runs.
     */
    List<ShoppingcartShopInfo> mGroupList = new ArrayList<ShoppingcartShopInfo>();
    private ShoppingcardAdapter mAdapter;

    @Bind(R.id.mExpandableListView)
    ExpandableListView mExpandableListView;
    @Bind(R.id.tv_empty)
    TextView tv_empty;
    @Bind(R.id.ll_buy)
    LinearLayout ll_buy;

    @Bind(R.id.cb_all)
    CheckBox cb_all;
    @Bind(R.id.tv_price_all)
    TextView tv_price_all;

    @Bind(R.id.rl_delete)
    RelativeLayout rl_delete;
    @Bind(R.id.cb_all_delete)
    CheckBox cb_all_delete;
    @Bind(R.id.tv_delete_confirm)
    TextView tv_delete_confirm;

    /**
     * True while the delete bar is shown, and exposed through isDeleteMode().
     */
    private Boolean isDeleteMode = false;
    boolean firstLoad = true;
    protected static final String TAG = "ShoppingcartActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingcart);
        // Must come before initTopView and initView, which touch the bound fields; without it
        // those fields would be null.
        ButterKnife.bind(this);
        initTopView();
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initTopView() {
        super.initTopView();
        // Set here because initData and the request callbacks use mContext for dialogs,
        // preferences and intents.
        mActivity = this;
        mContext = this;
        setTopView(
                getString(R.string.shoppingcart),
                R.drawable.ic_back_visit,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //设置需刷新信息
                        MyInfoFragment2.setNeedRefresh();
                        finish();
                    }
                }
                , getString(R.string.cart_edit),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The mode follows the button label. If it reads the edit text, delete
                        // mode starts: the buy bar is hidden, the delete bar is shown and the
                        // label changes. Any other label returns to buy mode. Trimming ignores
                        // spaces around the label.
                        if (tv_right_title.getText().toString().trim().equals(getString(R.string.cart_edit))) {
                            isDeleteMode = true;
                            tv_right_title.setText(R.string.cart_edit_gone);
                            ll_buy.setVisibility(View.GONE);
                            rl_delete.setVisibility(View.VISIBLE);
                        } else {
                            isDeleteMode = false;
                            tv_right_title.setText(R.string.cart_edit);
                            ll_buy.setVisibility(View.VISIBLE);
                            rl_delete.setVisibility(View.GONE);
                        }
                    }
                });
    }

    public Boolean isDeleteMode() {
        return isDeleteMode;
    }

    private void initView() {
        mAdapter = new ShoppingcardAdapter(this, mGroupList);
        mExpandableListView.setAdapter(mAdapter);
        // The list shows tv_empty whenever the adapter has no groups.
        mExpandableListView.setEmptyView(tv_empty);
        // The total starts at 0.0 until products are checked.
        setTotalPrice(0.0);
    }

    public void setTotalPrice(Double price) {
        tv_price_all.setText(getString(R.string.shoppingcart_price_total, ZteUtil.getUnitMoney(price)));
    }

    /**
     * Sets both select-all boxes together. setChecked does not invoke their OnClickListeners, so
     * the shop and product flags are left as they are.
     */
    public void isCheckAll(Boolean isCheck) {
        cb_all.setChecked(isCheck);
        cb_all_delete.setChecked(isCheck);
    }

    private void initData() {
        // The dialog stays up until the request's success or failure callback dismisses it.
        LoadingDialog.showProgressDialog(mContext);
        loadGainCartList();
    }

    private void initEvent() {
        // Copies the box's new state to every shop and to every product inside it, then redraws.
        // For example, with three shops of two products each, one click sets nine flags.
        cb_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int i = 0; i < mGroupList.size(); i++) {
                    mGroupList.get(i).setChecked(cb_all.isChecked());
                    for (int j = 0; j < mGroupList.get(i).getProductsList().size(); j++) {
                        mGroupList.get(i).getProductsList().get(j).setIsChecked(cb_all.isChecked());
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        // Same propagation as cb_all, but for the delete bar's box; onDelete later reads this box
        // to decide whether to clear the whole cart.
        cb_all_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int i = 0; i < mGroupList.size(); i++) {
                    mGroupList.get(i).setChecked(cb_all_delete.isChecked());
                    for (int j = 0; j < mGroupList.get(i).getProductsList().size(); j++) {
                        mGroupList.get(i).getProductsList().get(j).setIsChecked(cb_all_delete.isChecked());
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadGainCartList() {
        VolleyHelper.post(
                "/ProductServer/ShopCart/GainCartList",
                "/ProductServer/ShopCart/GainCartList",
                new VolleyHelper.VolleyResponse() {
                    @Override
                    public void onSucceed(String result) {
                        LoadingDialog.dismissProgressDialog();
                        // Only a result that handleHttpResult2 accepts is used. When it carries no
                        // server data, the list is emptied in place rather than left showing the
                        // previous cart.
                        if (handleHttpResult2(result, false, true)) {
                            if (getServerData(result) != null) {
                                setData(result);
                            } else {
                                mGroupList.clear();
                                mAdapter.setData(mGroupList);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        LoadingDialog.dismissProgressDialog();
                        // On network failure the list keeps whatever it showed before.
                        showToast(R.string.common_network_timeout);
                    }
                }
        );
    }


    /**
     * Rebuilds mGroupList from the server JSON. Every key read here is required. A missing or
     * mistyped key throws JSONException, which stops the loop. mGroupList is then emptied, and no
     * new adapter is set.
     */
    public void setData(String result) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(getServerData(result));
            // Cleared before filling, so repeated loads (as from onResume) never append duplicate
            // shops.
            mGroupList.clear();
            int i = 0;
            int j = 0;
            for (i = 0; i < jsonArray.length(); i++) {
                ShoppingcartShopInfo shopInfo = new ShoppingcartShopInfo();
                JSONObject shopJsonObject = jsonArray.getJSONObject(i);
                Log.d(TAG, "shopJsonObject=" + shopJsonObject);
                shopInfo.setStoreid(shopJsonObject.getInt("storeid"));
                // businessName supplies both the shop's store name and its business name.
                shopInfo.setStoreName(shopJsonObject.getString("businessName"));
                shopInfo.setBusinessName(shopJsonObject.getString("businessName"));
                shopInfo.setTotalPrice(shopJsonObject.getDouble("totalPrice"));
                shopInfo.setStoreMasterMobile(shopJsonObject.getString("businessPhone"));
                // Every shop and product starts unchecked; the cb_all click at the end reapplies
                // the select-all box.
                shopInfo.setChecked(false);
                JSONArray tmp = shopJsonObject.getJSONArray("CartList");
                List<ShoppingcartProductInfo> childsList = new ArrayList<ShoppingcartProductInfo>();
                for (j = 0; j < tmp.length(); j++) {
                    ShoppingcartProductInfo childInfo = new ShoppingcartProductInfo();
                    JSONObject childJsonObject = tmp.getJSONObject(j);
                    childInfo.setId(childJsonObject.getInt("id"));
                    childInfo.setGoodsid(childJsonObject.getInt("goodsid"));
                    childInfo.setSkuid(childJsonObject.getInt("skuid"));
                    childInfo.setGoodsnum(childJsonObject.getInt("goodsnum"));
                    childInfo.setStoreid(childJsonObject.getInt("storeid"));
                    childInfo.setTitle(childJsonObject.getString("title"));
                    childInfo.setImg_url(childJsonObject.getString("img_url"));
                    childInfo.setZhaiyao(childJsonObject.getString("zhaiyao"));
                    childInfo.setCurrentPrice(childJsonObject.getDouble("currentPrice"));
                    childInfo.setType(childJsonObject.getString("type"));
                    childInfo.setParentid(childJsonObject.getString("parentid"));
                    childInfo.setStoreName(childJsonObject.getString("storeName"));
                    childInfo.setUnit_id(childJsonObject.getString("unit_id"));
                    childInfo.setColor_title(childJsonObject.getString("color_title"));
                    childInfo.setUnit_basetitle(childJsonObject.getString("unit_basetitle"));
                    childInfo.setUnit_title(childJsonObject.getString("unit_title"));
                    childInfo.setPackage_basetitle(childJsonObject.getString("package_basetitle"));
                    childInfo.setPackage_title(childJsonObject.getString("package_title"));
                    childInfo.setColor_basetitle(childJsonObject.getString("color_basetitle"));
                    childInfo.setColor_id(childJsonObject.getString("color_id"));
                    childInfo.setPackage_id(childJsonObject.getString("package_id"));
                    childInfo.setIsChecked(false);
                    childInfo.setStock(childJsonObject.getInt("stock"));
                    // Each product copies its shop's name and phone, so getCheckedProductJson can
                    // send them without looking up the parent shop.
                    childInfo.setBusinessName(shopInfo.getBusinessName());
                    childInfo.setBusinessPhone(shopInfo.getStoreMasterMobile());
                    childsList.add(childInfo);
                }
                shopInfo.setProductsList(childsList);
                mGroupList.add(shopInfo);
            }
            Log.d(TAG, "refresh shoppingcard list");

            // A new adapter replaces the one from initView and is bound to the same mGroupList
            // instance.
            mAdapter = new ShoppingcardAdapter(this, mGroupList);
            mExpandableListView.setAdapter(mAdapter);
            // Expands every shop so all products are visible without tapping a group; for example,
            // 2 shops expand groups 0 and 1.
            for (i = 0; i < mGroupList.size(); i++) {
                mExpandableListView.expandGroup(i);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            mGroupList.clear();
            mAdapter.setData(mGroupList);
            mAdapter.notifyDataSetChanged();
        }
        // callOnClick runs cb_all's listener without toggling the box, so its current state is
        // reapplied to the freshly loaded items. If it was checked, every shop and product becomes
        // checked; otherwise all stay unchecked. This runs after both a successful parse and a
        // failed one.
        cb_all.callOnClick();
    }

    public void onBuy(View view) {
        // The checks run in order: an empty cart, then a zero total from the adapter, which counts
        // as nothing selected. Only after both pass are the checked products sent.
        if (mGroupList.size() == 0) {
            showToast(R.string.please_add_cart);
        } else if (mAdapter.getTotalPrice() == 0) {
            showToast(R.string.check_pay_goods);
        } else {

            // The order screen receives the checked products as a JSON array string under data,
            // with isBuy set to false.
            String data = getCheckedProductJson().toString();
            Log.d(TAG, "onBuy data=" + data);

            Intent intent = new Intent(mContext, ConfirmOrderActivity2.class);
            intent.putExtra("data", data);
            intent.putExtra("isBuy", false);
            mContext.startActivity(intent);
        }
    }

    /**
     * Refuses when no product is checked. With the delete select-all box checked, the whole
     * cart is cleared server-side. Otherwise only the ids from the adapter are deleted.
     */
    public void onDelete(View view) {
        // An empty list of checked products from the adapter stops here, before any dialog or
        // request.
        if (mGroupList.size() == 0) {
            showToast(R.string.please_add_cart);
        } else if (mAdapter.getCheckdProductsList().isEmpty()) {
            showToast(R.string.please_choise_pro);
        } else if (cb_all_delete.isChecked()) {
            LoadingDialog.showProgressDialog(mContext);
            loadClearShopCart();
        } else {
            LoadingDialog.showProgressDialog(mContext);
            loadClearShopCartByProductId(mAdapter.getDeleteId());
        }
    }

    private void loadClearShopCart() {
        VolleyHelper.post(
                "/ProductServer/ShopCart/ClearShopCart",
                "/ProductServer/ShopCart/ClearShopCart",
                new VolleyHelper.VolleyResponse() {
                    @Override
                    public void onSucceed(String result) {
                        LoadingDialog.dismissProgressDialog();
                        // On success the server's message is shown, the list is emptied in place,
                        // and the stored cartCount is set to 0 before the top-right icon is
                        // refreshed from it.
                        if (handleHttpResult2(result, false, true)) {
                            showServerMessage(result);
                            mGroupList.clear();
                            mAdapter.setData(mGroupList);
                            mAdapter.notifyDataSetChanged();
                            SharedPreferencesUtil.getInstance(mContext).putIntegerValue("cartCount", 0);
                            refreshShoppingCartPic();
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        LoadingDialog.dismissProgressDialog();
                        showToast(R.string.common_network_timeout);
                    }
                }
        );
    }

    private void refreshShoppingCartPic() {
        // Picks the icon from the stored cartCount, where a missing value counts as 0. Any nonzero
        // count shows the added-cart image, and 0 shows the plain cart.
        int intValue = SharedPreferencesUtil.getInstance(mContext).getIntegerValue("cartCount", 0);
        if (intValue != 0) {
            iv_top_right.setBackgroundResource(R.drawable.ic_good_cart_added);
        } else {
            iv_top_right.setBackgroundResource(R.drawable.ic_good_cart);
        }
    }

    public void loadClearShopCartByProductId(String productid) {
        HashMap<String, String> params = new HashMap<String, String>();
        // productid carries the adapter's delete id string as given; its format comes from
        // getDeleteId.
        params.put("productid", productid);

        VolleyHelper.post(
                "/ProductServer/ShopCart/ClearShopCartByProductId",
                "/ProductServer/ShopCart/ClearShopCartByProductId",
                params,
                new VolleyHelper.VolleyResponse() {
                    @Override
                    public void onSucceed(String result) {
                        LoadingDialog.dismissProgressDialog();
                        if (handleHttpResult2(result, false, true)) {
                            showServerMessage(result);
                            // After deleting by id, the cart is reloaded from the server rather
                            // than edited locally, so the list matches the server; initData also
                            // shows a new loading dialog.
                            initData();
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        LoadingDialog.dismissProgressDialog();
                        showToast(R.string.common_network_timeout);
                    }
                }
        );
    }

    /**
     * Turns each checked product into a JSON object. The keys BusinessName and BusinessPhone are
     * capitalized here, unlike the lowercase businessName read in setData.
     */
    private JSONArray getCheckedProductJson() {
        List<ShoppingcartProductInfo> productsList = mAdapter.getCheckdProductsList();
        JSONArray checkedCartArray = new JSONArray();
        for (int i = 0; i < productsList.size(); i++) {
            JSONObject product = new JSONObject();
            try {
                product.put("img_url", productsList.get(i).getImg_url());
                product.put("currentPrice", productsList.get(i).getCurrentPrice());
                product.put("id", productsList.get(i).getId());
                product.put("goodsnum", productsList.get(i).getGoodsnum());
                product.put("storeid", productsList.get(i).getStoreid());
                product.put("title", productsList.get(i).getTitle());
                product.put("type", productsList.get(i).getType());
                product.put("parentid", productsList.get(i).getParentid());
                product.put("goodsid", productsList.get(i).getGoodsid());
                product.put("skuid", productsList.get(i).getSkuid());
                product.put("storeName", productsList.get(i).getStoreName());
                product.put("unit_id", productsList.get(i).getUnit_id());
                product.put("color_title", productsList.get(i).getColor_title());
                product.put("unit_basetitle", productsList.get(i).getUnit_basetitle());
                product.put("unit_title", productsList.get(i).getUnit_title());
                product.put("package_basetitle", productsList.get(i).getPackage_basetitle());
                product.put("package_title", productsList.get(i).getPackage_title());
                product.put("color_basetitle", productsList.get(i).getColor_basetitle());
                product.put("color_id", productsList.get(i).getColor_id());
                product.put("package_id", productsList.get(i).getPackage_id());
                product.put("BusinessName", productsList.get(i).getBusinessName());
                product.put("BusinessPhone", productsList.get(i).getBusinessPhone());
                checkedCartArray.put(product);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return checkedCartArray;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground, so changes made on other
        // screens show up; onCreate also starts a load before this first call.
        initData();
    }
}
