/*
 * Client side of paying an order and showing the result. A subclass passes an order JSON to
 * onRunPayPhone or onContinuePay, which stores it in mOrderPay and picks Alipay, UnionPay or
 * WeChat from its "payment" code. Results come back three ways: Alipay through payHandler (what
 * 100), UnionPay through onActivityResult (request code 10), and WeChat through
 * checkNeedWeixnPayCallBack, which reads an error code kept in shared preferences. Each result
 * handler reads mOrderPay, starts a PayCallBackTask with the order fields and opens the success or
 * fail screen. mOrderPay must therefore be set before any result arrives.
 */
package com.talletia.weidian.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.ActPayPhoneFail;
import com.talletia.weidian.activity.ActPayPhoneSuccess;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.PayCallBackTask;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.DoubleUtils;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.ZteUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充话费的支付
 * 
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class BasePayPhoneActivity extends BaseActivity {

	private final String TAG = BasePayPhoneActivity.class.getName();

	/** 银联支付 */
	public static final int UNIPAY = 97;

	/** 微信支付 */
	public static final int WEIXINPAY = 16;

	/** 支付宝支付 */
	public static final int ALIPAY = 14;

	/** 请选择支付方式 */
	public final int PAY_NO = 0;

	// Status strings passed to PayCallBackTask; the result handlers assign these exact constants
	// to status.
	public static final String PAY_SUCCESS = "1";
	public static final String PAY_FAILURE = "-1";
	public static final String PAY_CANCEL = "2";
	public static final String PAY_MODE = "pay_mode";

	// Read from the PAY_MODE intent extra in onCreate, defaulting to ALIPAY when the extra is
	// absent.
	public int mPayMode = ALIPAY;

	// 需要调用callback时使用的字符串。
	private String mPayID, mPayAmount, mPhone;

	// 支付返回后，需要跳转的页面的字符串。
	private String mTotalMoney, mPayment, mPaymentId;

	private int mResultType = 0;

	// Holds the most recently started result task; a new task replaces it on each result.
	private PayCallBackTask mPayCallBackTask = null;

	// Set by onStartPayApps to the order's payAmount divided by 100.
	private double payAmount;

	// Request code that onActivityResult matches to route a UnionPay result.
	private static final int RESULT_UNIPAY = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		// 根据不同情况启用不同的支付方式
		if (it != null) {
			mPayMode = it.getIntExtra(PAY_MODE, ALIPAY);
			Log.e(TAG, "==============PayMode(14支付宝、97银联):  "
					+ mPayMode);
		} else {
			// 获取的数据不对，直接关闭
			onFinish();
			showToast("支付类型错误！");
		}
	}

	private JSONObject mOrderPay;

	// Checks in order that the amount is non-empty, numeric and greater than zero, showing a toast
	// and stopping at the first failure. The order and result type are stored before these checks,
	// so a rejected call still replaces mOrderPay.
	public final void onRunPayPhone(String PayAmount, JSONObject json,
			int resultType) {
		if (!TextUtils.isEmpty(PayAmount)) {
			Log.e("", "==============：" + json);
			mResultType = resultType;
			mOrderPay = json;
			String money = PayAmount;
			if (DoubleUtils.isRealNumber(money)) {
				if (Double.parseDouble(money) > 0) {
					onStartPayApps();
				} else {
					showToast("金额不能小于等于零！");
				}
			} else {
				showToast("金额错误：" + PayAmount);
			}
		} else {
			showToast("金额错误：" + PayAmount);
		}
	}

	// Same checks as the shorter overload, and also stores the phone, the amount and the
	// whole-number part of totalMoney for the result screens.
	public final void onRunPayPhone(String PayAmount, JSONObject json,
			int resultType, String phone, String totalMoney) {
		if (!TextUtils.isEmpty(PayAmount)) {
			Log.e("", "==============：" + json);
			mPhone = phone;
			mResultType = resultType;
			mOrderPay = json;
			// Truncates the total to an integer string, for example "50.80" becomes "50".
			mTotalMoney = (int) Double.parseDouble(totalMoney) + "";
			mPayAmount = PayAmount;
			if (DoubleUtils.isRealNumber(mPayAmount)) {
				if (Double.parseDouble(mPayAmount) > 0) {
					onStartPayApps();
				} else {
					showToast("金额不能小于等于零！");
				}
			} else {
				showToast("金额错误：" + PayAmount);
			}
		} else {
			showToast("金额错误：" + PayAmount);
		}
	}

	// Runs on the thread that created the activity and receives the Alipay result as message what
	// 100.
	Handler payHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

				case 0:
					showToast(getString(R.string.common_network_timeout));
					break;

				// 支付宝支付回调
				case 100:
					runAliPayCallBack(msg);
					break;

				case 155:
					LoadingDialog.dismissProgressDialog();
					break;

				default:
					break;
				}
			} catch (Exception e) {
				showToast(getString(R.string.common_network_timeout)
						+ e.getMessage());
				return;
			} finally {
				LoadingDialog.dismissProgressDialog();
			}
		}
	};

	/*
	 * (non Javadoc)
	 * 
	 * @Title: onActivityResult
	 * 
	 * @Description:银联支付回调处理
	 * 
	 * @param requestCode
	 * 
	 * @param resultCode
	 * 
	 * @param data
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK result that carries data is handled; cancelled or empty results are
		// ignored.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case RESULT_UNIPAY:
				// The "pay_result" string is passed on unchanged; runUnionPayCallBack gives null
				// and unknown values their own meaning.
				String result = data.getExtras().getString("pay_result");
				runUnionPayCallBack(result);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 根据payment启动相应的支付app
	 * */
	private void onStartPayApps() {
		try {
			// An order whose status is "3003" goes straight to the success screen without opening
			// any payment app.
			if (TextUtils.equals(mOrderPay.getString("status"), "3003")) {
				turnToPayPhoneSuccessActivity();
			} else {
				String payOrdeNo = mOrderPay.getString("payOrdeNo");
				String payTitle = mOrderPay.getString("payTitle");
				// Divides the order amount by 100, for example 1999 becomes 19.99.
				payAmount = mOrderPay.getDouble("payAmount") / 100;
				String payReamrk = mOrderPay.getString("payReamrk");
				String tn = mOrderPay.getString("tn");
				String backUrl = mOrderPay.getString("backUrl");
				String frontUrl = mOrderPay.getString("frontUrl");
				int payment = mOrderPay.getInt("payment");
				PayOrder payData = new PayOrder(payOrdeNo, payTitle, payAmount,
						payReamrk, "", PayType.ALIPAY, tn, backUrl, frontUrl);

				// Alipay gets the handler through a weak reference and takes ExtendData as a raw
				// string.
				if (payment == ALIPAY) {
					payData.setPayType(PayType.ALIPAY);
					ZTEPayFactory.getPay(PayType.ALIPAY).pay(this,
							new WeakReference<Handler>(payHandler),
							mOrderPay.getString("ExtendData"), false);
				} else if (payment == UNIPAY) {
					// UnionPay is started only when tn is non-empty; otherwise the order's remark
					// is shown as a toast.
					if (TextUtils.isEmpty(tn)) {
						showToast(payReamrk);
					} else {
						payData.setPayType(PayType.UNIONPAY);
						ZTEPayFactory.getPay(PayType.UNIONPAY).pay(this, null,
								payData, false);
					}
				} else if (payment == WEIXINPAY) {
					// A payment code matching none of the three branches does nothing, and
					// exceptions are only printed, so the user sees no message.
					sendPayReq(mOrderPay);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Reads ExtendData as a nested JSON object, whereas the Alipay path reads the same key as a
	// string. It registers the app id before sending the request built from the seven ExtendData
	// fields.
	private void sendPayReq(JSONObject json) throws JSONException {
		JSONObject extendData = json.getJSONObject("ExtendData");
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(BasePayPhoneActivity.this, Contents.PW_ID);
		msgApi.registerApp(Contents.PW_ID);
		PayReq req = new PayReq();
		req.appId = extendData.getString("appid");
		req.partnerId = extendData.getString("partnerid");
		req.prepayId = extendData.getString("prepayid");
		req.nonceStr = extendData.getString("noncestr");
		req.timeStamp = extendData.getString("timestamp");
		req.packageValue = extendData.getString("package");
		req.sign = extendData.getString("sign");
		msgApi.sendReq(req);
	}

	// A stored value of 1 means no WeChat result is pending. Any other value is processed once and
	// then reset to 1, so a repeated call does not report the same result twice.
	public void checkNeedWeixnPayCallBack() {
		if (SharedPreferencesUtil.getInstance(BasePayPhoneActivity.this)
				.getIntegerValue("weixinErrCode") != 1) {
			runWeixinPayCallBack(SharedPreferencesUtil.getInstance(
					BasePayPhoneActivity.this).getIntegerValue(
					"weixinErrCode"));
			SharedPreferencesUtil.getInstance(BasePayPhoneActivity.this)
					.putIntegerValue("weixinErrCode", 1);
		}
	}

	private void runWeixinPayCallBack(int weixinErrCode) {
		try {
			Log.i("weixin", "runWeixinPayCallBack weixinErrCode = "
					+ weixinErrCode);
			// Only error code 0 counts as success; every other code is reported with the cancel
			// status.
			String status = PAY_CANCEL;
			if (weixinErrCode == 0) {
				status = PAY_SUCCESS;
			}
			mPayID = mOrderPay.getString("payOrdeNo");
			String orderAmount = mOrderPay.getString("payAmount");
			mPayAmount = ZteUtil.getUnitMoney(mOrderPay.getDouble("payAmount") / 100);
			String tn = mOrderPay.getString("tn");
			String payment = mOrderPay.getString("payment");
			// Timestamp for the result task, in local time using the pattern shown.
			String payTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
					.format(new Date()).toString();
			mOrderPay.getString("tn");
			mPayCallBackTask = new PayCallBackTask();
			// The order number is passed twice; the last two arguments are empty for WeChat.
			mPayCallBackTask.execute(mPayID, tn, mPayID, status, orderAmount,
					payment, payTime, "", "");

			mPayment = "微信支付";
			mPaymentId = mOrderPay.getString("payment");
			if (status == PAY_SUCCESS) {
				turnToPayPhoneSuccessActivity();
			} else {
				turnToPayPhoneFailActivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void turnToPayPhoneSuccessActivity() {
		// mPayment and mTotalMoney can still be null here, for example on the "3003" path.
		Intent intent = new Intent(mContext, ActPayPhoneSuccess.class);
		intent.putExtra("order_pervalue", mTotalMoney);
		intent.putExtra("order_amount", mPayAmount);
		intent.putExtra("order_no", mPayID);
		intent.putExtra("order_payment", mPayment);
		startActivity(intent);
	}

	private void turnToPayPhoneFailActivity() {
		Intent intent = new Intent(mContext, ActPayPhoneFail.class);
		intent.putExtra("order_pervalue", mTotalMoney);
		intent.putExtra("order_amount", mPayAmount);
		// The fail screen gets fixed text as its order number, not mPayID, plus the payment id.
		intent.putExtra("order_no", "订单未生成");
		intent.putExtra("order_payment", mPayment);
		intent.putExtra("order_paymentId", mPaymentId);
		startActivity(intent);
	}

	private void runAliPayCallBack(Message msg) {
		try {
			String status = PAY_CANCEL;
			// Only arg2 equal to 9000 counts as success; any other value takes the cancel status.
			if (msg.arg2 == 9000) {
				status = PAY_SUCCESS;
			}
			mPayID = mOrderPay.getString("payOrdeNo");
			String orderAmount = mOrderPay.getString("payAmount");
			mPayAmount = ZteUtil.getUnitMoney(mOrderPay.getDouble("payAmount")
					/ 100);
			String tn = mOrderPay.getString("tn");
			String payment = mOrderPay.getString("payment");
			String payTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
					.format(new Date()).toString();
			mPayCallBackTask = new PayCallBackTask();
			mPayCallBackTask.execute(mPayID, tn, mPayID, status, orderAmount,
					payment, payTime, "", msg.obj.toString());

			mPayment = "支付宝支付";
			mPaymentId = mOrderPay.getString("payment");
			if (status == PAY_SUCCESS) {
				turnToPayPhoneSuccessActivity();
			} else {
				turnToPayPhoneFailActivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: runUnionPayCallBack
	 * 
	 * @Description:处理银联支付结果
	 * 
	 * @param result
	 *            void
	 */
	public void runUnionPayCallBack(String result) {
		try {
			String msg = "";
			String status = PAY_CANCEL;
			// 结果result为"success"代表支付成功
			if (result == null) {
				msg = getString(R.string.Pay_Fail);
			} else if (result.equalsIgnoreCase("success")) {
				msg = getString(R.string.Pay_Success);
				status = PAY_SUCCESS;
			} else if (result.equalsIgnoreCase("fail")) {
				msg = getString(R.string.Pay_Fail);
			} else if (result.equalsIgnoreCase("cancel")) {
				// 交易取消
				msg = getString(R.string.Pay_Cancel);
			}
			mPayID = mOrderPay.getString("payOrdeNo");
			String orderAmount = mOrderPay.getString("payAmount");
			mPayAmount = ZteUtil.getUnitMoney(mOrderPay.getDouble("payAmount") / 100);
			String tn = mOrderPay.getString("tn");
			String payment = mOrderPay.getString("payment");
			String payTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
					.format(new Date()).toString();
			mPayCallBackTask = new PayCallBackTask();
			mPayCallBackTask.execute(mPayID, tn, mPayID, status, orderAmount,
					payment, payTime, "", msg);

			mPayment = "银联支付";
			mPaymentId = mOrderPay.getString("payment");
			if (status == PAY_SUCCESS) {
				turnToPayPhoneSuccessActivity();
			} else {
				turnToPayPhoneFailActivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Expects the order under the "Data" key. The order is also stored in the field, so the
	// result callbacks read this order.
	public final void onContinuePay(JSONObject Json) {
		// The local variable shadows the field, and the line below copies it into the field.
		JSONObject mOrderPay;
		try {
			mOrderPay = Json.getJSONObject("Data");
			this.mOrderPay = mOrderPay;

			String payOrdeNo =mOrderPay.getString("payOrdeNo");
			String payTitle = mOrderPay.getString("payTitle");
			// Local only, unlike onStartPayApps, which also stores the divided amount in the
			// payAmount field.
			double payAmount = mOrderPay.getDouble("payAmount") / 100;
			String payReamrk = mOrderPay.getString("payReamrk");
			String tn = mOrderPay.getString("tn");
			String backUrl = mOrderPay.getString("backUrl");
			String frontUrl = mOrderPay.getString("frontUrl");
			int payment = mOrderPay.getInt("payment");
			PayOrder payData = new PayOrder(payOrdeNo, payTitle, payAmount,
					payReamrk, "", PayType.ALIPAY, tn, backUrl, frontUrl);

			// Unlike onStartPayApps, there is no "3003" shortcut, and an unknown payment code
			// shows Pay_None.
			if (payment == ALIPAY) {
				payData.setPayType(PayType.ALIPAY);
				ZTEPayFactory.getPay(PayType.ALIPAY).pay(this, new WeakReference<Handler>(payHandler), mOrderPay.getString("ExtendData"),
						false);
			} else if (payment == UNIPAY) {
				String tn1 = mOrderPay.getString("tn");
				if (tn1!=null&&tn1.length()>0) {
					payData.setPayType(PayType.UNIONPAY);
					ZTEPayFactory.getPay(PayType.UNIONPAY).pay(this, null, payData,
							false);
				} else {
					Toast.makeText(mContext, mOrderPay.getString("payReamrk"), Toast.LENGTH_SHORT).show();
				}
			} else if (payment == WEIXINPAY) {
				sendPayReq(mOrderPay);
			} else{
				Toast.makeText(mContext, getString(R.string.Pay_None),Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or launch failure also shows Pay_None.
			Toast.makeText(mContext, getString(R.string.Pay_None),Toast.LENGTH_SHORT).show();
		}
	}
}
