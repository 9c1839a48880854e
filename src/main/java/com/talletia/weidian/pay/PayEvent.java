/*
 * Base class for one payment flow tied to a requesting Activity. Each instance creates an
 * OrderPayUtils with itself as the result callback, so subclasses react to results by overriding
 * onPaySuccessful and onPayFailed. Subclasses implement gainPayOrderInfoAndPay to fetch order data
 * and start the payment. The activity must pass UnionPay activity results and WeChat results back
 * through checkAndRunUnionPayCallback and runWeixinCallbak.
 */
package com.talletia.weidian.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.VerifyPayPwdDialog2;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.UiUtils;

/**
 * 支付事件类 ，各种订单支付的逻辑控制
 * 调用 createPay...返回orderInfoAndPay 取得订单支付信息,并进入订单支付页面（Union,weixin，ali）
 */
public abstract class PayEvent implements OrderPayUtils.PayResultCallback {

    protected Activity requestActivity; //请求订单支付者
    protected OrderPayUtils orderPayUtils;
    protected PayOrder payOrder;
    protected double amount;
    /**
     * Set to true in onPaySuccessful and never reset, so one instance reports a single success.
     */
    protected boolean isPaySuccessful = false;

    PayEvent(Activity requestActivity) {
        this.requestActivity = requestActivity;
        // Passes this as the callback, so every OrderPayUtils result arrives at this object's
        // overridable methods.
        orderPayUtils = new OrderPayUtils(requestActivity, this);
    }

    PayEvent(Activity requestActivity, PayOrder payOrder) {
        this(requestActivity);
        this.payOrder = payOrder;
    }

    public abstract
    void gainPayOrderInfoAndPay(); //取得订单信息并进入支付

    public boolean isPaySuccessful() {
        return isPaySuccessful;
    }
    /**
     * 订单支付成功回调，应用可重载
     */
    @Override
    public void onPaySuccessful() {
        isPaySuccessful = true;
        UiUtils.toastMessage(requestActivity,"pay success!!!!!!!!");
    }
    /**
     * 订单支付失败，应用可重载
     */
    @Override
    public void onPayFailed() {
        UiUtils.toastMessage(requestActivity,"pay fail!!!!!!!!");
    }

    /** 检查http网络请求结果 成功&代码为1000 ,返回http data else return null  */
    protected  String checkHttpResult(String result) {
        // Returns null after a toast in two cases: the result is empty (timeout text), or the code
        // is not 1000 or the data is empty (server message). A result with code 1000 but empty
        // data still yields null.
        String data = null;
        if (TextUtils.isEmpty(result)) {
            UiUtils.toastMessage(requestActivity,R.string.common_network_timeout);
        }
        else {
            HttpResultBean resultbean = HttpResultBean.parse(result);
            if((resultbean.getResultCode() != 1000)|| (TextUtils.isEmpty(resultbean.getData()))) {
                UiUtils.toastMessage(requestActivity,resultbean.getMessage());
            }
            else {
                data = resultbean.getData();
            }
        }
        return data;
    }

    // 验证代付密码
    protected void verifyPayPwd(String gemAmount, String financeTotalAmount) {
        String gem = gemAmount;
        String finance = financeTotalAmount;
        final VerifyPayPwdDialog2 mDialog = new VerifyPayPwdDialog2(
                requestActivity, gem, finance, true);
        // onDismiss runs however the dialog closes; only a verified password leads to
        // onVerifySuccessful.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDialog.isVerifySuccess()) {
                    onVerifySuccessful();
                }

            }

        });
        mDialog.show();
    }

    /** 验证代付密码-回调，子类可重载 */
    public
    void onVerifySuccessful(){

    }

    protected boolean isSetPassword() {
        // Reads the stored flag for whether a payment password has been set.
        return SharedPreferencesUtil.getInstance(requestActivity).getBooleanValue("IsSetPaymentPwd");
    }


    /** 银联支付 回调
     *  当requestCode 为10且有返回数据时,执行UnionPayCallback并返回true
     * */
    public boolean checkAndRunUnionPayCallback(int requestCode, Intent data) {
        boolean checkAndRun = true;

        // A result with requestCode 10 but no data returns false and is not handled. With data, a
        // missing "pay_result" extra arrives as null and is reported as failure.
        if (requestCode == 10  && data != null) {
            orderPayUtils.runUnionPayCallBack(data.getStringExtra("pay_result"));
        }
        else {
            checkAndRun = false;
        }
        return checkAndRun;

    }

    public void runWeixinCallbak(){
        // The activity that receives the WeChat result must call this; see runWeixinCallback for
        // the one-time rule.
        orderPayUtils.runWeixinCallback();
    }

    public  Activity getRequestActivity(){
        return  requestActivity;
    }
}
