/*
 * Pays an existing sub-order through a chain of asynchronous server calls. With no pay order yet,
 * it first asks whether the order is fully deducted. It may then ask for the pay password when
 * finance gems are used. After that it either confirms the full deduction, or fetches pay info for
 * a chosen payment method and hands the parsed PayOrder to orderPayUtils. The fields payOrder,
 * paymentId, mIsFullDeduction and amount carry state between callbacks, so each step relies on the
 * earlier response having set them. Success and failure each open their result screen with the
 * sub-order number and the pay order.
 */
package com.talletia.weidian.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.ShowPayFailActivity3;
import com.talletia.weidian.activity.ShowPaySuccessActivity3;
import com.talletia.weidian.dialog.ChoosePaymentDialog;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;

import java.util.HashMap;

class WaitPayOrderPayEvent extends PayEvent {
	private static final String TAG = "WaitPayOrderPayEvent";
	String subOrderNo;
	int paymentId;
	//是否全额抵扣
	int mIsFullDeduction = 0;

	WaitPayOrderPayEvent(String subOrderNo, int paymentId, Activity requestActivity) {
		super(requestActivity);
		this.requestActivity = requestActivity;
		this.subOrderNo = subOrderNo;
		this.paymentId = paymentId;
	}
	
	@Override
	public void gainPayOrderInfoAndPay() {
		// A pay order that was already fetched skips all server checks and pays directly.
		if (payOrder == null) {
			gainIsFullDeduction();
		} else {
			orderPayUtils.runPay(payOrder);
		}
	}

	/**
	 * 确认全金支付
	 */
	private void gainConfirmFullDeduction() {
		// Reached only when is_full_deduction was 1. No payment channel is invoked here; the
		// response alone decides success or failure.
		final String action = "/OrderServer/Order/ConfirmFullDeduction";
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("subOrderNo", subOrderNo);
		
		VolleyHelper.VolleyResponse response = new VolleyHelper.VolleyResponse() {
			
			@Override
			public void onSucceed(String result) {
				closeLoadingDialog();
				String data = checkHttpResult(result);
				// Empty data from checkHttpResult counts as a failed payment, whereas a network
				// error only shows a toast.
				if (TextUtils.isEmpty(data)) {
					onPayFailed();
				} else {
					payOrder = PayOrder.parsetoObject(data); // 结果页读支付单
					onPaySuccessful();
				}
			}

			@Override
			public void onFailed(String error) {
				closeLoadingDialog();
				UiUtils.toastMessage(requestActivity, R.string.common_network_timeout);
			}
		};
		// The loading dialog is shown before posting and closed in both callbacks, so every
		// response path dismisses it.
		showLoadingDialog();
		VolleyHelper.post(action, action, map, response);
	}

	/**
	 * 支付时判断是否全金支付
	 */
	private void gainIsFullDeduction() {
		String action = "/OrderServer/Order/IsFullDeduction";
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("subOrderNo", subOrderNo);
		
		VolleyHelper.VolleyResponse response = new VolleyHelper.VolleyResponse() {
			
			@Override
			public void onSucceed(String result) {
				closeLoadingDialog();
				final String data = checkHttpResult(result);
				// On empty data the chain stops here, and this method shows no message.
				if (!TextUtils.isEmpty(data)) {
					onVerifyPassword(data);
				}
			}
			
			@Override
			public void onFailed(String error) {
				closeLoadingDialog();
                UiUtils.toastMessage(requestActivity, R.string.common_network_timeout);
			}
		};
		showLoadingDialog();
		VolleyHelper.post(action, action, map, response );
	}
	
	/**
	 * 获取支付单
	 */
	public void gainPayInfoTask(final int paymentId) {
		String action = "/PayServer/Pay/GainPayInfo";
		final HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("orderNo", subOrderNo);
		hm.put("payment", String.valueOf(paymentId));
		// Only the WEIXINPAY method sends Contents.PW_ID as PayAppId; every other payment method
		// sends an empty value.
		if(paymentId == OrderPayUtils.WEIXINPAY){
            hm.put("PayAppId", Contents.PW_ID);  //追加参数
        }else{
            hm.put("PayAppId", "");
        }

		VolleyHelper.VolleyResponse response = new VolleyHelper.VolleyResponse() {
			
			@Override
			public void onSucceed(String result) {
                closeLoadingDialog();
				String data = checkHttpResult(result);				
				if (!TextUtils.isEmpty(data)) {
					Log.d(TAG, "start run pay.......");
					runPay(data);
				}
			}
			
			@Override
			public void onFailed(String error) {
                closeLoadingDialog();
                UiUtils.toastMessage(requestActivity, R.string.common_network_timeout);
			}
		};
		showLoadingDialog();
		VolleyHelper.post(action, action, hm, response );
	}
	
	private void showLoadingDialog(){
	    LoadingDialog.showProgressDialog(requestActivity);
	}
	
	private void closeLoadingDialog(){
	    LoadingDialog.dismissProgressDialog();
	}

	private void runPay(String data) {
		// Stores the parsed order and its pay amount before paying, so onPaySuccessful can report
		// the amount and pass the order on.
		payOrder = PayOrder.parsetoObject(data);
		amount = payOrder.getPayAmount();
		orderPayUtils.runPay(payOrder);
	}

	private void onVerifyPassword(String data) {
		JSONObject object = JSON.parseObject(data);
		String gemAmount = object.getString("gem_amount");
		String financeTotalAmount = object.getString("finance_total_amount");
		mIsFullDeduction = object.getIntValue("is_full_deduction");
		// The password check runs only when finance gems are used and a password is set; otherwise
		// verification counts as passed at once.
		if (object.getIntValue("is_use_finance_gem") == 1 && isSetPassword()) {
			verifyPayPwd(gemAmount,financeTotalAmount);
		} else {
			onVerifySuccessful();
		}
	}
	
	@Override
	public void onVerifySuccessful() {
		if (mIsFullDeduction == 1) {
			gainConfirmFullDeduction();
		} else {
			onPayOrChoosePayType();
		}
	}
	
	private void onPayOrChoosePayType() {
		// Zero means no method has been chosen yet, so the user picks one in the dialog.
		if (paymentId == 0) {
			showChoosePayDialog();
		} else {
			gainPayInfoTask(paymentId);
		}
	}
	
	private void showChoosePayDialog() {
		ChoosePaymentDialog dialog = new ChoosePaymentDialog(requestActivity);
		View.OnClickListener l = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The clicked view must carry an Integer tag holding the payment id, or the cast
				// fails. The choice is kept in paymentId before pay info is requested.
				int selectedpaymentid = (Integer) v.getTag();
				paymentId = selectedpaymentid;
				gainPayInfoTask(paymentId);
			}
		};
		
		dialog.setOKButtonListener(l);
		dialog.show();
	}

	@Override
	public void onPaySuccessful() {
		isPaySuccessful = true;
		Intent intent = new Intent(requestActivity,ShowPaySuccessActivity3.class);
		// The result screen receives amount as text, along with the sub-order number and the
		// parsed pay order.
		intent.putExtra("order_amount", String.valueOf(amount));
		intent.putExtra("order_no", subOrderNo);
		intent.putExtra("pay_order", payOrder);
		requestActivity.startActivity(intent);
	}

	@Override
	public void onPayFailed() {
        // On the full-deduction failure path payOrder is still null, since that path starts only
        // when no pay order exists.
        Intent intent = new Intent(requestActivity,ShowPayFailActivity3.class);
        intent.putExtra("order_no", subOrderNo);
        intent.putExtra("pay_order", payOrder);
        requestActivity.startActivity(intent);
	}
}
