/*
 * Handles paying for a phone top-up. With no PayOrder yet it submits the top-up order; otherwise
 * it fetches pay info for the existing pay order. Either way the server's order goes to
 * OrderPayUtils, and the result opens a success or failure screen and finishes the requesting
 * activity. The orderdata JSON supplies the face value, amount and payment id used for the submit
 * request and for the result-screen extras.
 */
package com.talletia.weidian.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.ActPayPhoneFail;
import com.talletia.weidian.activity.ActPayPhoneSuccess;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;
import com.talletia.weidian.util.ZteUtil;

import java.util.HashMap;

/**
 手机充值支付事件类
 调用 createPay...返回orderInfoAndPay 取得订单支付信息,并进入订单支付页面（UnionOrger,weixin，ali）
 */
class PhonePayEvent extends PayEvent {


    /**
     * These three keep their default 0 when orderdata is empty; fastjson's get*Value also gives 0
     * for a missing key.
     */
    double recharge_pervalue;
    double recharge_amount;
    int paymentId;
    String orderdata;

    PhonePayEvent(String orderdata, Activity requestActivity) {
        super(requestActivity);
        this.orderdata = orderdata;
        if(!TextUtils.isEmpty(orderdata)){
            JSONObject jsonOrder = JSONObject.parseObject(orderdata);
            recharge_pervalue = jsonOrder.getDoubleValue("recharge_pervalue");
            recharge_amount = jsonOrder.getDoubleValue("recharge_amount");
            paymentId = jsonOrder.getIntValue("payment");
        }
    }

    @Override
    public void gainPayOrderInfoAndPay(){
        // This class uses the one-argument base constructor, so payOrder is non-null only after an
        // earlier server response has assigned it.
        if ( payOrder != null  ) {
            runGainPhonePayInfoTask(payOrder.getPayment(),payOrder.getPayOrderNo());
        }
        else {
            runCommitTopUpPhoneTask();
        }
    }

    /**
     * 获取信息并支付
     * @param paymentId 支付方式
     * @param payOrderNo 支付订单号
     */
    public void runGainPhonePayInfoTask(int paymentId, String payOrderNo) {
        HashMap<String, String> hm = new HashMap<>();
        // The server expects the order number and the payment id as strings.
        hm.put("usercharge_orderno", payOrderNo);
        hm.put("payment",String.valueOf(paymentId));
        String action = Contents.URL_FINANCE_INDEX
                + "/FinanceServer/Recharge/GainPayInfo";
        VolleyHelper.VolleyResponse responseListener = new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                LoadingDialog.dismissProgressDialog();
                String value = checkHttpResult(result);
                if (!TextUtils.isEmpty(value)) {
                    payOrder = PayOrder.parsetoObject(value);
                    if(payOrder.getStatus() == 1008) { // 已支付
                        onPaySuccessful();
                    }
                    else {
                        // runPay(PayOrder) picks the channel from the order's own payment field,
                        // not from the paymentId argument.
                        orderPayUtils.runPay(payOrder); //单个支付订单支付不用返回值
                    }

                }
            }

            @Override
            public void onFailed(String value) {
                LoadingDialog.dismissProgressDialog();
                UiUtils.toastMessage(requestActivity,R.string.common_network_timeout);
            }
        };
        // The dialog is shown before posting, and both response paths dismiss it. A null from
        // checkHttpResult ends the flow after a toast, and no pay callback fires.
        LoadingDialog.showProgressDialog(requestActivity);
        VolleyHelper.post(Contents.URL_FINANCE_INDEX, action, hm, responseListener);
    }

    /**
     * 提交充值订单并支付
     */
    public void runCommitTopUpPhoneTask() {
        String action = Contents.URL_FINANCE_INDEX
                + "/FinanceServer/Recharge/CommitTopUpPhone";

        HashMap<String, String> hm = new HashMap<>();
        hm.put("orderdata", orderdata);

        VolleyHelper.VolleyResponse responseListener = new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                LoadingDialog.dismissProgressDialog();
                String value = checkHttpResult(result);
                if (!TextUtils.isEmpty(value)) {
                    // Stored here because putIntentValue reads payOrder's id when the result
                    // arrives; runPay parses value again into its own copy.
                    payOrder = PayOrder.parsetoObject(value);
                    // paymentId comes from orderdata; when it is 0, runPay falls back to the
                    // payment id in the returned order.
                    orderPayUtils.runPay(value, paymentId); //单个支付订单支付不用返回值；余额付清（3003）时直接成功
                }
            }

            @Override
            public void onFailed(String result) {
                LoadingDialog.dismissProgressDialog();
                UiUtils.toastMessage(requestActivity,R.string.common_network_timeout);
            }
        };

        LoadingDialog.showProgressDialog(requestActivity);
        VolleyHelper.post(Contents.URL_FINANCE_INDEX, action, hm, responseListener);

    }

    @Override
    public void onPaySuccessful() {
        // Opens the success screen, then finishes the requesting activity, so the pay flow leaves
        // that screen on success.
        isPaySuccessful = true;

            Intent i = new Intent(requestActivity, ActPayPhoneSuccess.class);
            putIntentValue(i);
            requestActivity.startActivity(i);
            finishRequestActivity();

    }

    @Override
    public void onPayFailed() {
        Intent i = new Intent(requestActivity, ActPayPhoneFail.class);
        putIntentValue(i);
        requestActivity.startActivity(i);
        finishRequestActivity();
    }

    /**
     * Protected so a subclass can change or skip closing the requesting activity.
     */
    protected void finishRequestActivity() {
        requestActivity.finish();
    }

    private void putIntentValue(Intent i) {
        i.putExtra("order_pervalue", ZteUtil.getUnitMoney(recharge_pervalue));
        i.putExtra("order_amount", ZteUtil.getUnitMoney(recharge_amount));
        // Both response handlers set payOrder before any payment starts, so it is set when a
        // result arrives.
        i.putExtra("order_no", payOrder.getOrderId());            //充值流水号充值单号
        i.putExtra("order_paymentId", paymentId);
        // The label follows the paymentId from orderdata, not the order's payment. A value of 0,
        // for example after a 3003 direct success, is labelled as account balance.
        switch (paymentId) {
            case OrderPayUtils.ALIPAY:
                i.putExtra("order_payment",  "支付宝");
                break;
            case OrderPayUtils.UNIPAY:
                i.putExtra("order_payment",  "银联");
                break;
            case OrderPayUtils.WEIXINPAY:
                i.putExtra("order_payment",  "微信");
                break;
            default: // 账户余额支付
                i.putExtra("order_payment",  "账户余额");

                break;
        }
    }
}
