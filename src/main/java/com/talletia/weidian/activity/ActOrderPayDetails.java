/*
 * Shows how one order was paid. onCreate reads the order number and a wait-for-payment flag from
 * the launch intent, binds views, and posts the order number to the order server behind a loading
 * dialog. A reply with code 1000 and data fills the list with amount rows; any other outcome shows
 * a message and closes the screen. Each row comes from createAmountItem, and the last rows depend
 * on the flag: the remaining amount while payment is pending, otherwise one row per nonzero pay
 * channel.
 */
package com.talletia.weidian.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.ui.widget.OrderInfoEntryItem;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;

import java.util.HashMap;

public class ActOrderPayDetails extends BaseActivity{

    private static final String TAG = "ActOrderFundDetails";
    /* 订单金额详情**/
    @Bind(R.id.ll_amount_details)
    LinearLayout ll_amount_details;


    @Bind(R.id.tv_order_amount)
    TextView tv_order_amount;
    private LinearLayout ll_gem_amount;
    private LinearLayout ll_weixing_amount;
    private LinearLayout ll_alipay_amount;
    private LinearLayout ll_unionpay_amount;
    private TextView tv_gem_amount;
    private TextView tv_weixing_amount;
    private TextView tv_alipay_amount;
    private TextView tv_unionpay_amount;
    private String order_no = null;
    //还需支付逻辑
    private boolean isWaitPay = false;
    private TextView tv_order_amount2;
    private LinearLayout ll_account_wanted;
    private LinearLayout ll_shoppingcard_amount;
    private LinearLayout ll_available_amount;
    private LinearLayout ll_cash_amount;
    private TextView tv_account_wanted;
    private TextView tv_shoppingcard_amount;
    private TextView tv_available_amount;
    private TextView tv_cash_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucentTheme();
        super.onCreate(savedInstanceState);
        mContext = this;
        // A missing "orderNo" extra leaves order_no null, and that value is what goes into the
        // "suborderno" request field.
        order_no = getIntent().getStringExtra("orderNo");
        Log.i(TAG, "order_no:"+order_no);
        isWaitPay = getIntent().getBooleanExtra("isWaitPay", false);
        setContentView(R.layout.activity_order_pay_details);
        initTopView();
        initView();
        initData();
    }

    @Override
    protected void initTopView() {
        super.initTopView();
        setTopViewTitleBack(getString(R.string.order_pay_details));
    }

    private void initView(){
        // Runs after setContentView so the @Bind fields find their views in the inflated layout.
        ButterKnife.bind(this);
    }

    private void initData(){
        final HashMap<String,String> hm = new HashMap<>();
        hm.put("suborderno",order_no);

        final String action = "/OrderServer/Order/GainOrderPayDetails";
        LoadingDialog.showProgressDialog(this, null);
        VolleyHelper.post(Contents.URL_HTTP, action, hm, new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                LoadingDialog.dismissProgressDialog();
                // An empty reply is treated as a network failure: the failure path shows the
                // timeout message and closes the screen.
                if (TextUtils.isEmpty(result)) {
                    onFailed("");
                    finish();
                } else {
                    HttpResultBean httpResultBean = HttpResultBean.parse(result);
                    // Rows are filled only for result code 1000 with non-empty data; otherwise the
                    // server's message is shown and the screen closes.
                    if (httpResultBean.getResultCode() == 1000 && !TextUtils.isEmpty(httpResultBean.getData())) {
                        refreshPayDetails(httpResultBean.getData());
                    } else {
                        UiUtils.toastMessage(ActOrderPayDetails.this, httpResultBean.getMessage());
                        finish();
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                LoadingDialog.dismissProgressDialog();
                UiUtils.toastMessage(ActOrderPayDetails.this, R.string.common_network_timeout);
                finish();
            }
        });
    }

    private void refreshPayDetails(String data){
        // Reads the flag from the intent again rather than from the field; both come from the same
        // "isWaitPay" extra.
        boolean isWaitPay = getIntent().getBooleanExtra("isWaitPay", false);
        JSONObject obj = JSON.parseObject(data);
        //订单总额
        tv_order_amount.setVisibility(View.VISIBLE);
        // The header is the label, the raw "orderpay_amount" string and the yuan sign; for
        // example, "99.00" shows as the label followed by "99.00元".
        tv_order_amount.setText(getString(R.string.order_details_amount)+obj.getString("orderpay_amount")+"元");

        // The first row puts "=" and two spaces before the payable amount, and the four deduction
        // rows follow in fixed order. A missing key gives a null string, which createAmountItem
        // shows as "0.00".
        ll_amount_details.addView(createAmountItem("订单应付金额","="+"  "+obj.getString("orderpay_amount")));
        ll_amount_details.addView(createAmountItem("账户余额 - 购物卡抵扣",obj.getString("shoppingcard_amount")));
        ll_amount_details.addView(createAmountItem("账户余额 - 返利抵扣", obj.getString("available_amount")));
        ll_amount_details.addView(createAmountItem("账户余额 - 充值余额抵扣", obj.getString("cash_amount")));
        ll_amount_details.addView(createAmountItem("福利豆抵扣", obj.getString("gem_amount")));
        // A pending order ends with the remaining amount, while a paid one lists its pay channels
        // instead.
        if( isWaitPay ){
            //待支付时显示
            ll_amount_details.addView(createAmountItem( "还需支付",obj.getString("remainpay_amount")));
        }else{
            showPayment(obj);
        }

    }

    private void showPayment(JSONObject obj){
        double weixin = obj.getDouble("weixing_amount");
        // Each channel gets a row only when its amount is not exactly 0. The amount is shown
        // through String.valueOf(double), so 12.5 appears as "12.5", not "12.50".
        if (weixin != 0) {
            // 微信支付
            ll_amount_details.addView(createAmountItem("微信支付", String.valueOf(weixin)));
        }
        double alipay = obj.getDouble("alipay_amount");
        if (alipay != 0) {
            // 支付宝支付
            ll_amount_details.addView(createAmountItem("支付宝支付",String.valueOf(alipay)));
        }
        double unionpay = obj.getDouble("unionpay_amount");
        if (unionpay != 0) {
            // 银联支付
            ll_amount_details.addView(createAmountItem("银联支付",String.valueOf(unionpay)));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds one row with left and right text, both in the same color. A null or empty amount
     * becomes "0.00", so every row shows a number.
     */
    public OrderInfoEntryItem createAmountItem(String leftext, String amount){
        String amount_str = amount;
        if(TextUtils.isEmpty(amount)){
            amount_str = "0.00";
        }
        OrderInfoEntryItem item = OrderInfoEntryItem.create(this)
                .setLeftText(leftext)
                .setRightText(amount_str)
                .setLeftTextColor(getResources().getColor(R.color.switch_text))
                .setRightTextColor(getResources().getColor(R.color.switch_text));
        return item;
    }
}
