/*
 * Creates the concrete PayEvent for each kind of order and keeps the latest one in a static field.
 * Activities that get results later, such as in onActivityResult, can then reach it. Each create
 * call replaces the held event, and endCurrentPayEvent clears it.
 */
package com.talletia.weidian.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * 支付事件类 ，
 * 调用 createPay...返回orderInfoAndPay 取得订单支付信息,并进入订单支付页面（UnionOrger,weixin，ali）
 */
public class PayEventFactory {

    // hold生成支付对象和当前支付对象（不再支付后变为null）
    static  PayEvent payEvent ;

    /** 待支付订单*/
    public static synchronized
    PayEvent createWaitpayOrderEvent(String subOrderNo, int paymentId, Activity requestActivity){
        // The same pattern holds for every create method: build, store as current, return that
        // object.
        payEvent =new WaitPayOrderPayEvent(subOrderNo,paymentId,requestActivity) ;
        return  payEvent;
    }

    /**
     * 立即购买支付 创建并返回
     */
    public static synchronized
    PayEvent createBuyNowPayEvent(String ordrNo, String payFlowNo, int paymentId,Activity requestActivity){
        payEvent =new BuyNowPayEvent(ordrNo,payFlowNo,paymentId,requestActivity) ;
        return  payEvent;
    }

    /**
     * 手机支付 创建并返回
     */
    public static
    synchronized PayEvent createPhonePayEvent(String orderdata, Activity requestActivity){
        payEvent =new PhonePayEvent(orderdata,requestActivity) ;
        return  payEvent;
    }


    /**
     * 话费充值订单支付 创建并返回
     */
    public static synchronized
    PayEvent createPhoneRechargeOrderPayEvent(double recharge_pervalue, double recharge_amount, int paymentId ,String payOrderNo, Activity requestActivity){
        payEvent =new PhoneRechargeOrderPayEvent(recharge_pervalue,recharge_amount, paymentId, payOrderNo,requestActivity) ;
        return  payEvent;
    }
    /**
     * 获得当前生成的支付事件,并没有控制对象＝null
     */
    public static PayEvent getCurrentPayEvent() {
        // May return null before any create call or after endCurrentPayEvent.
        return payEvent;
    }

    /**
     * 结束当前生成的支付事件
     */
    public static  void endCurrentPayEvent (){
        payEvent = null;
    }

    public  static
    boolean checkAndRunCurrentUnionPayCallback(int requestCode, Intent data) {
        // With no current event the result counts as not handled, so the caller can process it
        // itself.
        return payEvent == null? false : payEvent.checkAndRunUnionPayCallback(requestCode,data);
    }

    /**
     * Checked exception carrying only a message; its package-private constructor limits creation
     * to this package.
     */
    public static class CretePayEventException extends Exception {

        CretePayEventException(String s) {
            super(s);
        }
    }
}
