/*
 * Starts a payment for one order through the Alipay, WeChat or UnionPay SDK, chosen by a payment
 * id, and reports each outcome to the PayResultCallback given at construction. runPay stores the
 * order and picks the channel. Alipay runs in an AsyncTask and reports from onPostExecute. WeChat
 * and UnionPay results arrive later, when the owning screen calls runWeixinCallback or
 * runUnionPayCallBack. Those later calls send a server report built from the payOrder field, so
 * runPay must run first on the same instance.
 */
package com.talletia.weidian.pay;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.talletia.weidian.R;
import com.talletia.weidian.task.PayCallBackTask;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderPayUtils {

    public final static String TAG = OrderPayUtils.class.getSimpleName();
    /** 没有支付 */
    public final static int NO_PAYMENT = 0;
    /** 支付宝支付 */
    public final static int ALIPAY = 14;
    /** 微信支付 */
    public final static int WEIXINPAY = 16;
    /** 银联支付 */
    public final static int UNIPAY = 97;

    /**
     * Set by both runPay overloads; startPayCallbackTask reads it to build the server report.
     */
    PayOrder payOrder;
    String payFlowNo;
    String orderNo;
    Activity activity;
    double amount;
    /**
     * Keeps the id passed to runPay(String, int) as given, including 0; the channel switch there
     * uses the local parameter instead.
     */
    int paymentId = NO_PAYMENT;
    /**
     * May be null; showPaySuccessful and showPayFailed check for that before calling it.
     */
    PayResultCallback callback;

    /**
     * 支付结果回调接口
     */
    public interface PayResultCallback {
        void onPaySuccessful();

        void onPayFailed();
    }

    public OrderPayUtils(Activity activity, PayResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Dispatches on the order's own payment field. An id other than 14, 16 or 97 (for example
     * NO_PAYMENT) matches no case, so nothing starts and no callback fires. An exception while
     * starting a channel is logged and turned into onPayFailed.
     */
    public void runPay(PayOrder payOrder) {
        this.payOrder = payOrder;
        int paymentId = payOrder.getPayment();
        Exception err = null;
        switch (paymentId) {
            case ALIPAY:
                try {
                    runAliPay(payOrder);
                } catch (Exception e) {
                    err = e;
                }
                break;
            case WEIXINPAY:
                try {
                    runWexinPay(payOrder);
                } catch (Exception e) {
                    err = e;
                }
                break;
            case UNIPAY:
                try {
                    runUnionPay(payOrder);
                } catch (Exception e) {
                    err = e;
                }
                break;

        }
        if (err != null) {
            Log.e(TAG, "runPay failed", err);
            showPayFailed();
        }
    }

    public void runPay(String value, int paymentId) {
        this.paymentId = paymentId; // 这个是选项得到的paymentId
        // parsetoObject also divides the amount by 100, so amount below is in yuan.
        payOrder = PayOrder.parsetoObject(value);
        Log.d(TAG, "runPay value=" + value);
        Log.d(TAG, "runPay payOder payOrderNo=" + payOrder.getPayOrderNo()) ;
        Log.d(TAG, "runPay payOder orderNo=" + payOrder.getOrderId()) ;
        amount = payOrder.getPayAmount();

        Log.d(TAG, "runpay status="+payOrder.getStatus()) ;
        // Status 3003 reports success at once and no SDK is started.
        if (payOrder.getStatus() == 3003) {  //直接返回paysuccess 的状态
            showPaySuccessful();
        }
        else {
            // 未指定支付方式时使用订单中的支付方式
            paymentId = (paymentId == 0 ? payOrder.getPayment(): paymentId);
            // The switch reads the parameter after the fallback above, so a chosen id of 0 with an
            // order payment of 16 goes to WeChat.
            Exception err = null;
            switch (paymentId) {
                case ALIPAY:

                    try {
                        runAliPay(payOrder);
                    } catch (Exception e) {
                        err = e;
                    }
                    break;
                case WEIXINPAY:
                    try {
                        runWexinPay(payOrder);
                    } catch (Exception e) {
                        err = e;
                    }
                    break;
                case UNIPAY:
                    try {
                        runUnionPay(payOrder);
                    } catch (Exception e) {
                        err = e;
                    }
                    break;

            }
            if (err != null) {
                Log.e(TAG, "runPay failed", err);
                showPayFailed();
            }
        }
    }

    /**
     * 执行微信支付
     *
     * @param payOrder 微信支付数据
     */
    public void runWexinPay(PayOrder payOrder) {
        // Parses the WeChat fields from the order's ExtendData JSON; any exception here reaches
        // runPay, which reports failure.
        JSONObject jo = JSON.parseObject(payOrder.getExtendData());
        // 初始化一个 WXAPI对象
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Contents.PW_ID);
        api.registerApp(Contents.PW_ID);
        // 微信支付
        PayReq request = new PayReq();
        // Each PayReq field is copied from the key of the same meaning; a missing key leaves that
        // field null.
        request.appId = jo.getString("appid");
        request.partnerId = jo.getString("partnerid");
        request.prepayId = jo.getString("prepayid");
        request.nonceStr = jo.getString("noncestr");
        request.timeStamp = jo.getString("timestamp");
        request.packageValue = jo.getString("package");
        request.sign = jo.getString("sign");
        // Only hands the request to the WeChat app; the outcome is read later from the
        // weixinErrCode preference by runWeixinCallback.
        api.sendReq(request);
    }

    /** 微信支付结果回调 */
    public void runWeixinCallback() {
        // The value 1 means no pending result, so nothing is reported and the callback does not
        // fire.
        int weixinErrCode = SharedPreferencesUtil.getInstance(activity)
                .getIntegerValue("weixinErrCode");
        Log.i(TAG, "weixinErrCode = " + weixinErrCode);
        if (weixinErrCode != 1) {
            runWeixinPayCallBack(weixinErrCode);
            // Writing 1 back after handling stops a second call from reporting the same result
            // again.
            SharedPreferencesUtil.getInstance(activity).putIntegerValue(
                    "weixinErrCode", 1);
        }
    }

    private void runWeixinPayCallBack(int weixinErrCode) {
        try {
            Log.i("weixin", "runWeixinPayCallBack weixinErrCode = "
                    + weixinErrCode);
            String result = "";
            // Starts as 2, the failure status; only code 0 changes it to 1. A code other than 0,
            // -1 or -2 is still reported as failure, with empty text.
            int status = 2;
            if (weixinErrCode == 0) {
                result = "支付成功";
                status = 1;
            } else if (weixinErrCode == -1) {
                result = "支付失败";
            } else if (weixinErrCode == -2) {
                result = "支付取消";
            }
            startPayCallbackTask(result, status);
            turntoShowResultActivity(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行银联支付
     *
     * @param payOrder 银联支付数据
     */
    public void runUnionPay(PayOrder payOrder) throws Exception {
        // With no tn, the order description is shown as a toast; UnionPay is not started and no
        // callback fires.
        if (TextUtils.isEmpty(payOrder.getTn())) {
            UiUtils.toastMessage(activity, payOrder.getDescription());
        } else {
            boolean runTest = false; // 这个是测试开关
            Activity context = activity;
            String tn = payOrder.getTn();
            String mode = (runTest == true ? "01" : "00");// 00 正式环境, 01 测试环境
            // The UnionPay screen returns its result through onActivityResult, which
            // PayEvent.checkAndRunUnionPayCallback passes to runUnionPayCallBack.
            UPPayAssistEx.startPayByJAR(context, PayActivity.class, null, null,
                    tn, mode);
        }
    }

    public void runUnionPayCallBack(String result) {
        try {
            String text = "";
            // Null and "fail" give failure text. "success" (case ignored) gives status 1. "cancel"
            // keeps status 2 with cancel text. Any other string is reported as status 2 with empty
            // text.
            int status = 2;
            if (result == null) {
                text = activity.getString(R.string.Pay_Fail);
            } else if (result.equalsIgnoreCase("success")) {
                text = activity.getString(R.string.Pay_Success);
                status = 1;
            } else if (result.equalsIgnoreCase("fail")) {
                text = activity.getString(R.string.Pay_Fail);
            } else if (result.equalsIgnoreCase("cancel")) {
                text = activity.getString(R.string.Pay_Cancel);
            }
            startPayCallbackTask(text, status);
            turntoShowResultActivity(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行支付宝支付
     *
     * @param payOrder 支付宝支付数据
     */
    public void runAliPay(PayOrder payOrder) throws Exception {
        // The Alipay order string travels in the order's Content field; the payment itself runs
        // off the main thread in AlipayTask.
        new AlipayTask(payOrder.getContent()).execute();
    }

    /**
     * 支付宝支付结果回调
     *
     * @param msg 回调数据
     */
    private void runAliPayCallBack(Message msg) {
        Log.d(TAG, "runAliPayCallBack " + msg) ;
        // Same rule as the Alipay task: arg2 of 9000 gives status 1, anything else stays 2;
        // msg.obj's text goes into the report.
        int status = 2;
        try {
            if (msg.arg2 == 9000) {
                status = 1;
            }
            startPayCallbackTask(msg.obj.toString(), status);

            turntoShowResultActivity(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 根据支付状态回调成功或失败 */
    public void turntoShowResultActivity(int paySuccess) {
        // Only routes to the callback: 1 means success, any other value means failure.
        Log.d(TAG, "turntoShowResultActivity status="+paySuccess) ;
        if (paySuccess == 1) {
            showPaySuccessful();
        }
        else {
            showPayFailed();
        }
    }


    /**
     * 上报支付结果, status 1:支付成功; 2:支付失败
     */
    private void startPayCallbackTask(String result, int status) {
        PayCallBackTask pay = new PayCallBackTask();
        // The server report is positional: order number, tn, order number again, status, amount,
        // order payment id, current time, an empty field, then the result text.
        String[] par = new String[]{payOrder.getPayOrderNo(), payOrder.getTn(),
                payOrder.getPayOrderNo(), String.valueOf(status),
                String.valueOf(payOrder.getPayAmount()),
                String.valueOf(payOrder.getPayment()),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                        .toString(), "", result};

        pay.execute(par);
    }


    /**
     * Runs the blocking Alipay call on a worker thread and decides success on the main thread in
     * onPostExecute.
     */
    class AlipayTask extends AsyncTask<Void, Void, String> {
        String extendData;
        AlipayTask(String content) {
            extendData = content;

        }

        @Override
        public String doInBackground(Void ... params){
            PayTask alipay = new PayTask(activity);
            // pay blocks until the Alipay flow ends, which is why it runs in doInBackground rather
            // than on the UI thread.
            String result = alipay.pay(extendData, true);

            return result;

        }


        @Override
        protected void onPostExecute(String result) {
            if (TextUtils.isEmpty(result)) {

            }

            Log.d(TAG, "alipay task result="+result) ;
            // Stays 0, which reports failure, when no segment starts with "resultStatus=".
            int resultstatus = 0;
            String[] aliresults = result.split(";"); //分割
            for (String line : aliresults){

                if (line.startsWith("resultStatus=")) {
                    // The brackets make a character class, so every letter of "resultStatus", '=',
                    // '{' and '}' is removed; "resultStatus={9000}" becomes "9000". Digits are not
                    // in the class and survive.
                    String tmp = line.replaceAll("[" + "resultStatus={}]", "");
                    resultstatus = Integer.parseInt(tmp);
                }
            }
            Log.d(TAG, "alipay task  resultstatus="+resultstatus) ;
            // Only the callback is told here; this path starts no PayCallBackTask report.
            if (resultstatus == 9000) {

                showPaySuccessful();
            }
            else {
                showPayFailed();
            }
        }


    }

    public  void showPaySuccessful(){
        if(callback!=null){
            callback.onPaySuccessful();
        }
    }
    public  void showPayFailed(){
        if(callback!=null){
            callback.onPayFailed();
        }
    }
}
