/*
 * Recharges phone credit through the inherited phone-payment flow. It either reuses an existing
 * pay order or starts the pay-info request from a payment method and pay order number given at
 * construction. When finished, it only raises the profile screen's refresh flag and does not run
 * the inherited finish step.
 */
package com.talletia.weidian.pay;

import android.app.Activity;

import com.talletia.weidian.activity.MyInfoFragment2;

/**
 * 话费充值
 */
public class PhoneRechargeOrderPayEvent extends PhonePayEvent {
	/**
	 * Pay order number, used only when no payOrder exists at pay time.
	 */
	String payOrderNo;

	PhoneRechargeOrderPayEvent(String orderdata, Activity requestActivity) {
		super(orderdata, requestActivity);
	}
	
	/**
	 * 话费支付，支付时需要请求充值信息
	 * @param recharge_pervalue 每份充值金额
	 * @param recharge_amount	总充值金额
	 * @param paymentId			支付方式
	 * @param payOrderNo		支付单
	 * @param requestActivity	
	 */
	public PhoneRechargeOrderPayEvent(double recharge_pervalue,double recharge_amount,int paymentId, String payOrderNo,Activity requestActivity) {
		// Passes null order data, so the values assigned below are what gainPayOrderInfoAndPay
		// falls back to.
		this(null,requestActivity);
		this.paymentId = paymentId;
		this.payOrderNo = payOrderNo;
		this.recharge_pervalue = recharge_pervalue;
		this.recharge_amount = recharge_amount;
	}
	
	@Override
	public void gainPayOrderInfoAndPay() {
		// A parsed pay order takes precedence: its payment type and number replace the values from
		// the constructor.
		if (payOrder != null) {
			runGainPhonePayInfoTask(payOrder.getPayment(), payOrder.getPayOrderNo()) ;
		} else {
			runGainPhonePayInfoTask(paymentId,payOrderNo);
		}
	}

	@Override
	protected void finishRequestActivity() {
		// Only sets the static refresh flag; this override makes no finish call.
		MyInfoFragment2.needRefresh = true;
	}
}
