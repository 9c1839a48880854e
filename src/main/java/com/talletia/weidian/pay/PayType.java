/*
 * Maps each payment method to the numeric id the server expects.
 */
package com.talletia.weidian.pay;

/**
 * 支付方式，type为服务器使用的支付方式id
 */
public enum PayType {
	ALIPAY(14), WEIXINPAY(16), UNIONPAY(97);

	private final int type;

	PayType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
