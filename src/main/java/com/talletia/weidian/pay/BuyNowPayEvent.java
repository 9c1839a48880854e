/*
 * Pays for an order through the PayEvent flow. gainPayOrderInfoAndPay posts the flow number and
 * payment id to the confirm-order endpoint, parses the reply into a PayOrder and hands it to
 * orderPayUtils.runPay. The inherited flow then calls onPaySuccessful or onPayFailed, which open
 * the matching result screen with the order number and PayOrder.
 */
package com.talletia.weidian.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.ShowPayFailActivity3;
import com.talletia.weidian.activity.ShowPaySuccessActivity3;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;

import java.util.HashMap;

class BuyNowPayEvent extends PayEvent{

	String orderNo;
	String payFlowNo;
	int paymentId;
	
	/**
	 * Keeps the order number for the result screens, and the flow number and payment id for the
	 * confirm request.
	 */
	public BuyNowPayEvent(String orderNo,String payFlowNo,int paymentId,Activity requestActivity){
		super(requestActivity);
		this.orderNo = orderNo;
		this.payFlowNo = payFlowNo;
		this.paymentId = paymentId;
	}
	
	@Override
	public void gainPayOrderInfoAndPay() {
		String url = "/OrderServer/Order/ConfirmPayOrder";
		String flag = "/OrderServer/Order/ConfirmPayOrder";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("payFlowNo", payFlowNo);
		params.put("payment", String.valueOf(paymentId));

		params.put("payment", String.valueOf(paymentId));
		// 微信支付需要带上AppId
    	if(paymentId==OrderPayUtils.WEIXINPAY)
    		params.put("PayAppId",Contents.PW_ID);
    	else
    		params.put("PayAppId","");
    	
    	// Both callbacks dismiss the progress dialog that is shown just before the post.
    	VolleyHelper.VolleyResponse response = new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String data) {
				LoadingDialog.dismissProgressDialog();
				String result = checkHttpResult(data);

				// Only a non-empty checked result is parsed and paid; an empty one ends the flow
				// here without a message from this class.
				if (!TextUtils.isEmpty(result)) {
					payOrder = PayOrder.parsetoObject(result);
					orderPayUtils.runPay(payOrder);
				}
			}

			@Override
			public void onFailed(String data) {
				LoadingDialog.dismissProgressDialog();
				UiUtils.toastMessage(requestActivity, R.string.common_network_timeout);
			}
		};

		LoadingDialog.showProgressDialog(requestActivity);
		VolleyHelper.post(flag, url, params, response);
	}
	
	@Override
	public void onPaySuccessful() {
		// Marks the event as paid before opening the success screen, which also receives the
		// amount.
		isPaySuccessful = true;
		Intent intent = new Intent(requestActivity,ShowPaySuccessActivity3.class);
		intent.putExtra("order_amount", String.valueOf(amount));
		intent.putExtra("order_no", orderNo);
		intent.putExtra("pay_order", payOrder);
		requestActivity.startActivity(intent);
	}

	@Override
	public void onPayFailed() {
		// The failure screen receives the order number and PayOrder but no amount.
		Intent intent = new Intent(requestActivity,ShowPayFailActivity3.class);
		intent.putExtra("order_no", orderNo);
		intent.putExtra("pay_order", payOrder);
		requestActivity.startActivity(intent);
	}
	

}
