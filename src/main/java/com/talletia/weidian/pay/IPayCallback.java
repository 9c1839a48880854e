/*
 * Callbacks a payment screen implements to receive UnionPay and WeChat results.
 */
package com.talletia.weidian.pay;

public interface IPayCallback {

	/**
	 * 银联支付回调函数
	 * 
	 * @param result
	 */
	public void runUnionPayCallBack(String result);

	/**
	 * 微信支付回调函数
	 */
	public void runWeixinCallback();
}
