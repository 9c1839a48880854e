/*
 * Abstract base for payment channels, with a static factory that maps a PayType to a concrete
 * channel. ALIPAY and UNIONPAY each get their own class, and any other type throws
 * InvalidParameterException. Each channel can pay either from a PayOrder or from a ready order
 * string, and it reports back through a weakly held Handler.
 */
package com.talletia.weidian.pay;

import android.app.Activity;
import android.os.Handler;

import com.talletia.weidian.pay.alipay.Alipay;
import com.talletia.weidian.pay.unionpay.UnionPay;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;

public  abstract class ZTEPayFactory {
	/**
	 * 获取支付方式抽象
	 * @param payType  支付类型
	 * @return
	 * @throws Exception 
	 */
	public static ZTEPayFactory getPay(PayType payType) throws Exception {
		ZTEPayFactory pay = null;
		switch (payType) {
		case ALIPAY:
			pay = new Alipay();
			break;
		case UNIONPAY:
			pay = new UnionPay();
			break;
		
		default:
			throw new InvalidParameterException("invalid payType :"+payType);
		}
		return pay;
	}
	
	public abstract void pay(Activity activity,WeakReference<Handler> handler ,PayOrder order,boolean isDebug) throws Exception ;

	public abstract void pay(Activity activity,WeakReference<Handler> handler ,String orderInfo,boolean isDebug) throws Exception;
}
