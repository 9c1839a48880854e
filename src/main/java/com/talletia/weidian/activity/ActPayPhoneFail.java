/*
 * Shows the failure screen for a phone-recharge payment, fills its views from the order extras
 * passed in the Intent, and lets the user close it, open the recharge records, or pay again. A
 * retry asks the current PayEvent from PayEventFactory to fetch order info and pay, and then this
 * screen closes. The factory's current event is shared state: onActivityResult passes results to
 * it first, and onResume checks it, closing this screen once that event reports success. The
 * handler stops any pending info task on a timeout (what 0) or on order payment data (what 208).
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.pay.BasePayPhoneActivity;
import com.talletia.weidian.pay.PayEvent;
import com.talletia.weidian.pay.PayEventFactory;
import com.talletia.weidian.task.GainPhonePayInfoTask;
import com.talletia.weidian.util.UiUtils;

import org.json.JSONObject;

/**
 * 支付失败界面
 */
public class ActPayPhoneFail extends BasePayPhoneActivity {

	private Button bt_finish;
	private String orderAmount;
	private String orderNo;
	private String orderPayment;
	private String orderPaymentId;
	private String orderPervalue;
	private TextView tv_Money;
	private TextView tv_OrderNo;
	private TextView tv_paymentMode;
	private TextView tv_productName;

	private TextView tv_content; // 提示内容
	private TextView tv_top_title;
	private Button bt_detail; // 查看详情并刷新上一层的相关列表
	private Button bt_continuePay;// 继续支付

	private GainPhonePayInfoTask gainPhonePayInfoTask = null; // 异步任务：获取支付信息

	private JSONObject ORDER_PAY = null;

	/**
	 * A Handler made with no looper binds to the thread that builds this activity. Whatever the
	 * message, the finally block dismisses the loading dialog, and any exception only shows the
	 * timeout toast.
	 */
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0: { // 超时
					Toast.makeText(mContext,
							getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				}
				case 208:

					/***************** 获取订单支付号后进行订单支付 *************************/
					stopAllTask();
					// msg.obj must print as JSON object text; if it does not, the JSONException
					// goes to the catch block and the user sees the timeout message.
					JSONObject ORDER_PAY = new JSONObject(msg.obj.toString());
					onContinuePay(ORDER_PAY);
					break;

				default:
					break;
				}
			} catch (Exception e) {
				UiUtils.toastMessage(mContext,
						getString(R.string.common_network_timeout));
			} finally {
				LoadingDialog.dismissProgressDialog();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_phone_fail);

		mContext = this;
		initTopView();
		initView();
	}

	@Override
	protected void initTopView() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setVisibility(View.VISIBLE);
		tv_top_title.setText(R.string.Pay_Fail);
	}

	private void initView() {
		// getStringExtra returns null for a missing extra, and string concatenation then shows the
		// word "null" in the views below.
		orderAmount = getIntent().getStringExtra("order_amount"); // 订单金额
		orderNo = getIntent().getStringExtra("order_no"); // 获取订单号
		orderPayment = getIntent().getStringExtra("order_payment"); // 获取支付方式
		orderPaymentId = getIntent().getStringExtra("order_paymentId");// 支付方式代码
		orderPervalue = getIntent().getStringExtra("order_pervalue");// 充值面值，单位：元

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setVisibility(View.VISIBLE);

		tv_content = (TextView) findViewById(R.id.tv_content);

		tv_Money = (TextView) findViewById(R.id.tv_Money);
		// The unit string is put before the amount, e.g. unit + "30.00".
		tv_Money.setText(getString(R.string.pay_money_unit) + this.orderAmount);

		tv_productName = (TextView) findViewById(R.id.tv_productName);

		tv_productName.setText(orderPervalue
				+ getString(R.string.pay_recharge));

		tv_OrderNo = (TextView) findViewById(R.id.tv_OrderNo);
		tv_OrderNo.setText(orderNo);

		bt_finish = (Button) findViewById(R.id.bt_finish);
		bt_detail = (Button) findViewById(R.id.bt_detail);
		bt_continuePay = (Button) findViewById(R.id.bt_continuePay);

		bt_finish.setOnClickListener(this);
		bt_detail.setOnClickListener(this);
		bt_continuePay.setOnClickListener(this);

		tv_paymentMode = (TextView) findViewById(R.id.tv_paymentMode);
		tv_paymentMode.setText(orderPayment);

		tv_content.setText(R.string.Pay_Fail);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_finish: // 完成
			finish();
			break;

		case R.id.bt_detail: // 查看详情并刷新上一层的相关列表
			// The record screen is started before this one finishes, so the user lands on it and
			// not on whatever lies behind this screen.
			turnToActMyPhoneRecharge(); // 跳转到话费充值界面，显示充值记录
			finish();
			break;
		case R.id.bt_continuePay: // 继续支付
			// If no payment is in progress, the button only closes this screen.
			if (PayEventFactory.getCurrentPayEvent() != null) {
				PayEventFactory.getCurrentPayEvent().gainPayOrderInfoAndPay();
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到话费充值界面，显示充值记录
	 */
	private void turnToActMyPhoneRecharge() {
		Intent intent = new Intent(ActPayPhoneFail.this,
				ActMyPhoneRecharge.class);
		// CLEAR_TOP finishes any activities above an existing record screen in the task instead of
		// stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The statics are set before startActivity so the target finds them when it comes up. The
		// index is 0 here, while the success screen sets 1.
		ActMyPhoneRecharge.mIndex = 0; // 指定刷新列表
		ActMyPhoneRecharge.needRefresh = true; // 设置全局变量刷新列表
		startActivity(intent);
	}

	/**
	 * 停止所有线程
	 */
	private void stopAllTask() {
		if (gainPhonePayInfoTask != null) {
			// Setting the field to null makes later calls, from either handler case, do nothing.
			gainPhonePayInfoTask.cancel(true);
			gainPhonePayInfoTask = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super only gets the result when the union-pay callback does not handle this request
		// code.
		if (!PayEventFactory.checkAndRunCurrentUnionPayCallback(requestCode,
				data)) {

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The check runs on every resume, so a retry that succeeds while this screen is in the
		// background closes it on return.
		handlePayResult();
	}

	private void handlePayResult() {
		PayEvent event = PayEventFactory.getCurrentPayEvent();
		if (event != null && event.isPaySuccessful()) {
			// The current event is cleared before the screen closes.
			PayEventFactory.endCurrentPayEvent();
			finish();
		}
	}
}
