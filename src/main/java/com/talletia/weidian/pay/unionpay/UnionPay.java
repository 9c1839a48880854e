/*
 * Starts the UnionPay payment plug-in for an order transaction number. Both pay overloads derive a
 * server mode string from the debug flag and pass it, with the transaction number and PayActivity
 * as the plug-in screen, to UPPayAssistEx.startPayByJAR. They differ only in where the transaction
 * number comes from.
 */
package com.talletia.weidian.pay.unionpay;

import android.app.Activity;
import android.os.Handler;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.talletia.weidian.pay.PayOrder;
import com.talletia.weidian.pay.ZTEPayFactory;

import java.lang.ref.WeakReference;

/**
 * 类名： UnionPay</br> 内容: 银联支付</br>
 *
 */
public class UnionPay extends ZTEPayFactory {
    /**
     * Reads the transaction number from the order object, so a null orderInfo throws before the
     * plug-in is started.
     */
    @Override
    public void pay(Activity activity,
                    WeakReference<Handler> mHandler, PayOrder orderInfo,
                    boolean isDebug) throws Exception {
        String tn = orderInfo.getTn();
        // isDebug true gives "01" and false gives "00"; the string is passed through unchanged as
        // the last launch argument.
        String serverMode = isDebug ? "01" : "00";
        /************************************************
         * 步骤2：通过银联工具类启动支付插件 SECOND : launch UnionPay
         * plug-in
         ***********************************************/
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn,
                serverMode);
    }

    /**
     * Does the same launch as the PayOrder overload, for callers that already hold the transaction
     * number as a string.
     */
    @Override
    public void pay(Activity activity,
                    WeakReference<Handler> mHandler, String tn,
                    boolean isDebug) throws Exception {
		/************************************************
         * 步骤2：通过银联工具类启动支付插件 SECOND : launch UnionPay
		 * plug-in
		 ***********************************************/
        String serverMode = isDebug ? "01" : "00";
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn,
                serverMode);
    }


}
