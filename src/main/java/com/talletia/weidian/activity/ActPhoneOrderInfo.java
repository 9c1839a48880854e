/*
 * Shows one phone-recharge order built from Intent extras and offers the action its status allows:
 * cancel or pay for "0", delete for "3", resubmit for "1", and nothing for any other status.
 * Cancel, delete and resubmit each run a background task that reports back to handler by message
 * code, and a successful result sets RESULT_STATUS and returns the list position to the caller.
 * Paying goes through a PayEvent; payment info arriving as message 208 is kept in ORDER_PAY, and
 * runPay hands it to Alipay, UnionPay or WeChat. Each payment callback reads ORDER_PAY again,
 * posts a PayCallBackTask and opens the success or failure screen.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.pay.OrderPayUtils;
import com.talletia.weidian.pay.PayEvent;
import com.talletia.weidian.pay.PayEventFactory;
import com.talletia.weidian.pay.PayOrder;
import com.talletia.weidian.pay.PayType;
import com.talletia.weidian.pay.ZTEPayFactory;
import com.talletia.weidian.task.CancelPhoneOrderTask;
import com.talletia.weidian.task.DeletePhoneOrderTask;
import com.talletia.weidian.task.GainPhonePayInfoTask;
import com.talletia.weidian.task.PayCallBackTask;
import com.talletia.weidian.task.RecommitPhoneOrderTask;
import com.talletia.weidian.util.CommonTipDialog;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.UiUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

/**
 * 充值订单详情类
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class ActPhoneOrderInfo extends BaseActivity {
	// Request code matched in onActivityResult; its result extra "pay_result" is passed to
	// runUnionPayCallBack.
	private final static int RESULT_UNIPAY = 10;
	// Request code for which an OK result whose "pay" extra is true closes this screen.
	private final static int RESULT_PAY = 11;

	private TextView state;
	private TextView recipients;
	private TextView telephone;
	private TextView storeName;
	private TextView phoneNum;
	private TextView rechargeFee;
	private TextView totalPrice;
	// Contact number from the "Tel" extra; it is stored as the contact row's tag, and onClick
	// dials it from there.
	private String tel;

	private LinearLayout contact_us;
	private TextView orderNum;
	private TextView time;
	private TextView tv_cancel;
	private TextView tv_pay;
	private TextView tv_recommit;
	private TextView tv_delete;
	private TextView title;
	private String orderNo;
	// Face value as a whole-number string, passed to both result screens as "order_pervalue".
	private String mTotalMoney;
	// Amount string from "Recharge_Amount"; it is shown, parsed to a double when paying, and
	// passed to the result screens.
	private String mPayAmount;
	// Payment label and id, set by each payment callback just before the success or failure screen
	// opens so that screen can show them.
	private String mPayment;
	private String mPaymentId;
	private static String TAG = "ActPhoneOrderInfo";
	// Face value from the "recharge_rervalue" extra, 0 when absent; the pay event receives it
	// unrounded.
	double recharge_rervalue;

	private String userchargeOrderno;
	// Payment id as a string; onPayOrChoosePayType parses it with Integer.parseInt, so a
	// non-numeric value throws there.
	private String trademode;

	// Result code handed to setResult: 570 after delete, 571 after resubmit, 572 after cancel, and
	// 0 if none has succeeded.
	private int RESULT_STATUS = 0;
	// List position of the order, returned to the caller so it can update that row.
	private int position = 0;

	private RecommitPhoneOrderTask recommitPhoneOrderTask = null;
	private DeletePhoneOrderTask deletePhoneOrderTask = null;
	private GainPhonePayInfoTask gainPhonePayInfoTask = null;
	private CancelPhoneOrderTask cancelPhoneOrderTask = null;
	private PayCallBackTask payCallBackTask = null;
	// Server payment info saved by handler case 208; runPay and all three payment callbacks read
	// its "Data" object, so they need 208 to have arrived first.
	private JSONObject ORDER_PAY = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_phoneorder_info);
		mContext = this;
		initTopView();

		initValue();
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		super.setTopViewTitleBack(getString(R.string.layout_activityorderinfo_info));
	}

	// Fills every view from the Intent and shows only the buttons that the order status allows;
	// each button's view is looked up only in the branch that uses it.
	private void initValue() {
		Intent intent = getIntent();
		state = (TextView) findViewById(R.id.pay_state);

		recipients = (TextView) findViewById(R.id.recipients_name); 
		try {
			recipients.setText(getName());
		} catch (JSONException e) {   
			e.printStackTrace();
		}
		telephone = (TextView) findViewById(R.id.recipients_tel);
		telephone.setText(intent.getStringExtra("Recharge_Phone"));

		storeName = (TextView) findViewById(R.id.tv_store_name);
		storeName.setText(intent.getStringExtra("StoreName"));

		title = (TextView) findViewById(R.id.tv_title);
		title.setText(intent.getStringExtra("Recharge_Title"));

		phoneNum = (TextView) findViewById(R.id.tv_phone_num);
		phoneNum.setText("x1");

		rechargeFee = (TextView) findViewById(R.id.tv_recharge_fee);
		rechargeFee.setText("¥" + intent.getStringExtra("Recharge_Amount"));

		totalPrice = (TextView) findViewById(R.id.tv_total_price);
		totalPrice.setText("¥" + intent.getStringExtra("Recharge_Amount"));

		mPayAmount = intent.getStringExtra("Recharge_Amount");

		recharge_rervalue = intent.getDoubleExtra("recharge_rervalue", 0);
		// The cast drops the fraction, so a face value of 49.9 becomes "49".
		mTotalMoney = String.valueOf((int) recharge_rervalue);

		contact_us = (LinearLayout) findViewById(R.id.ll_contact_us);
		tel = intent.getStringExtra("Tel");

		// The contact row gets its tag and click listener only when the number isn't the empty
		// string.
		if(!"".equals(tel)){
			contact_us.setTag(tel);
			contact_us.setOnClickListener(this);
		}

		orderNum = (TextView) findViewById(R.id.tv_order_num);
		orderNo = intent.getStringExtra("Business_Orderno");
		orderNum.setText(intent.getStringExtra("Business_Orderno"));

		time = (TextView) findViewById(R.id.tv_order_time);
		time.setText(intent.getStringExtra("Operate_Time"));

		// 接收点击的哪个Item的信息
		position = intent.getExtras().getInt("position");
		userchargeOrderno = intent.getStringExtra("Usercharge_Orderno");
		trademode = intent.getStringExtra("Trade_Mode");
		String status = intent.getStringExtra("Status");
		// Status "0" unpaid, "3" closed, "1" paid but top-up not submitted; any other value, null
		// included, falls to the completed text.
		if (status != null && status.equalsIgnoreCase("0")) {
			tv_cancel = (TextView) findViewById(R.id.tv_cancel);
			tv_cancel.setVisibility(View.VISIBLE);
			tv_cancel.setOnClickListener(this);
			tv_pay = (TextView) findViewById(R.id.tv_pay);
			tv_pay.setVisibility(View.VISIBLE);
			tv_pay.setOnClickListener(this);
		} else if (status != null && status.equalsIgnoreCase("3")) {
			state.setText("交易已关闭。");
			tv_delete = (TextView) findViewById(R.id.tv_delete);
			tv_delete.setVisibility(View.VISIBLE);
			tv_delete.setOnClickListener(this);
		} else if (status != null && status.equalsIgnoreCase("1")) {
			state.setText("已支付，充值提交失败，请再次提交。");
			tv_recommit = (TextView) findViewById(R.id.tv_recommit);
			tv_recommit.setVisibility(View.VISIBLE);
			tv_recommit.setOnClickListener(this);
		} else {
			state.setText("交易完成，请注意查看话费到账情况。");
		}
	}

	// Labels the recharged number: the current-user string if it equals the saved "username",
	// otherwise the contact name, or the not-a-contact string when the lookup yields null or
	// empty.
	private String getName() throws JSONException {
		String name = "";
		String number = getIntent().getStringExtra("Recharge_Phone");
		String username = SharedPreferencesUtil.getInstance(this).getStringValue("username");
	    if (number.equals(username)) {
			name = getString(R.string.pay_curUser);
		} else {
			name = getContactNameByPhoneNumber(this, number);
			if (TextUtils.isEmpty(name)) {
				name = getString(R.string.pay_not_contact);
			}
		}
		return name;
	}

	/**
	 * 根据电话号码取得联系人姓名
	 */
	private String getContactNameByPhoneNumber(Context context, String address) {
		String[] projection = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER };

		// Looks the number up through the phone filter URI with "+86" in front, so "13800000000"
		// is queried as "+8613800000000".
		Cursor cursor = context.getContentResolver().query(
				Uri.withAppendedPath(Phone.CONTENT_FILTER_URI,
						Uri.encode("+86" + address)), projection, // Which
																	// columns
																	// to
																	// return
				null, // WHERE clause.
				null, // WHERE clause value substitution
				null); // Sort order.

		// A null cursor and an empty result both give null, which getName turns into the
		// not-a-contact label.
		if (cursor == null) {
			Log.d(TAG, "getPeople " + " null");
			return null;
		}

		try {
			if (cursor.getCount() == 0) {
				Log.d(TAG, "getPeople " + " null");
				return null;
			}

			// Only the first matching row's display name is used; the finally block closes the
			// cursor on every path.
			cursor.moveToPosition(0);
			int nameFieldColumnIndex = cursor
					.getColumnIndex(Phone.DISPLAY_NAME);
			return cursor.getString(nameFieldColumnIndex);
		} finally {
			cursor.close();
		}
	}

	@SuppressLint("NewApi")
	Handler pay_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 支付宝支付
				case 100: {
					runAliPayCallBack(msg);
				}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@SuppressLint("NewApi")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Code 0 is a network timeout: a toast, then every running task is cancelled.
				case 0: {
					Toast.makeText(mContext,
							getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
				}
					break;
				// Code 155 only cancels the running tasks.
				case 155: {
					stopAllTask();
				}
					break;
				// 取消订单的结果
				case 2281: {
					onCancelOrderResult(msg);
				}
					break;
				// 得到支付信息
				case 208: {
					stopAllTask();
					// Payment info must be stored before runPay, which reads ORDER_PAY and nothing
					// else.
					ORDER_PAY = JSONObject.parseObject(msg.obj.toString());
					runPay();
				}
					break;
				case 209: {
					// Code 209 is a server refusal; its "Message" field is shown as a toast.
					Toast.makeText(
							mContext,
							JSONObject.parseObject(msg.obj.toString())
									.getString("Message"), Toast.LENGTH_SHORT)
							.show();
					stopAllTask();
				}
					break;

				// 重新提交订单的结果
				case 2282: {
					onRecommitOrderResult(msg);
				}
					break;
				// 删除订单的结果
				case 2280: {
					onDeleteOrderResult(msg);
				}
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

	/**
	 * 取消订单的结果
	 */
	private void onCancelOrderResult(Message msg) {
		// Only a result that handleHttpResult2 accepts leads to the toast, code 572 and the return
		// to the list.
		if (handleHttpResult2(msg.obj, false, true)) {
			UiUtils.toastMessage(this,
					getString(R.string.phoneorders_close));
			RESULT_STATUS = 572;
			finishAndBack();
		}
	}

	private void runPay() {
		try {
			JSONObject value = ORDER_PAY.getJSONObject("Data");
			// Status "3003" means the order needs no payment, so the success screen opens at once.
			if (value.getString("status").equals("3003")) {
				turnToPayPhoneSuccessActivity();
			} else {
				// payAmount arrives in cents and is divided by 100, so 5000 gives 50.0; ALIPAY is
				// only a starting type that later branches replace.
				PayOrder orderInfo = new PayOrder(
						value.getString("payOrdeNo"),
						value.getString("payTitle"),
						value.getDouble("payAmount") / 100,
						value.getString("payReamrk"), "", PayType.ALIPAY,
						value.getString("tn"), value.getString("backUrl"),
						value.getString("frontUrl"));
				int type = value.getIntValue("payment");
				if (type == OrderPayUtils.ALIPAY) {
					orderInfo.setPayType(PayType.ALIPAY);
					// Alipay takes the raw "ExtendData" string and reports back through
					// pay_handler.
					ZTEPayFactory.getPay(PayType.ALIPAY).pay(this,
							new WeakReference<Handler>(pay_handler),
							value.getString("ExtendData"), false);
				} else if (type == OrderPayUtils.UNIPAY) {
					// UnionPay can't start without a "tn" value; when it is null or empty, the
					// server's "payReamrk" text is shown in its place.
					if (value.getString("tn") == null
							|| value.getString("tn").length() <= 0) {
						Toast.makeText(mContext, value.getString("payReamrk"),
								Toast.LENGTH_SHORT).show();
					} else {
						orderInfo.setPayType(PayType.UNIONPAY);
						ZTEPayFactory.getPay(PayType.UNIONPAY).pay(this, null,
								orderInfo, false);
					}
				} else if (type == OrderPayUtils.WEIXINPAY) {
					sendPayReq(value);
				} else {
					// An unknown payment type, or any exception while reading the data, ends in
					// the same Pay_None toast.
					Toast.makeText(mContext, getString(R.string.Pay_None),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, getString(R.string.Pay_None),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void sendPayReq(JSONObject json) throws JSONException {
		// Copies the WeChat payment fields from "ExtendData" into a PayReq after registering the
		// app id from Contents.PW_ID, and sends it to WeChat.
		JSONObject jsonParams = json.getJSONObject("ExtendData");
		IWXAPI api = WXAPIFactory.createWXAPI(this, Contents.PW_ID);
		api.registerApp(Contents.PW_ID);

		PayReq req = new PayReq();
		req.appId = jsonParams.getString("appid");
		req.partnerId = jsonParams.getString("partnerid");
		req.prepayId = jsonParams.getString("prepayid");
		req.nonceStr = jsonParams.getString("noncestr");
		req.timeStamp = jsonParams.getString("timestamp");
		req.packageValue = jsonParams.getString("package");
		req.sign = jsonParams.getString("sign");
		api.sendReq(req);
	}

	/**
	 * 重新提交订单的结果
	 */
	private void onRecommitOrderResult(Message msg) {
		// Shows no toast on success, only sets code 571 and returns to the list.
		if (handleHttpResult2(msg.obj, false, true)) {

			RESULT_STATUS = 571;
			finishAndBack();
		}
	}

	/**
	 * 删除订单的结果
	 */
	private void onDeleteOrderResult(Message msg) {
		// On an accepted result, sets code 570 and returns to the list, so the caller can use the
		// returned position to drop the order.
		if (handleHttpResult2(msg.obj, false, true)) {
			RESULT_STATUS = 570;

			finishAndBack();

		}
	}

	private void finishAndBack() {
		Intent intent = new Intent();
		// For codes 570, 571, 572 and 539 the order's position goes back with the result; any
		// other code returns an empty Intent.
		switch (RESULT_STATUS) {
		case 570:
		case 571:
		case 572:
		case 539:
			intent.putExtra("position", position);
			break;
		}
		setResult(RESULT_STATUS, intent);
		finish();
	}

	// Closes the progress dialog, cancels every task that is still referenced and clears the
	// references, so a late result can't be mistaken for a new one.
	private void stopAllTask() {
		LoadingDialog.dismissProgressDialog();
		if (recommitPhoneOrderTask != null) {
			recommitPhoneOrderTask.cancel(true);
			recommitPhoneOrderTask = null;
		}
		if (deletePhoneOrderTask != null) {
			deletePhoneOrderTask.cancel(true);
			deletePhoneOrderTask = null;
		}
		if (cancelPhoneOrderTask != null) {
			cancelPhoneOrderTask.cancel(true);
			cancelPhoneOrderTask = null;
		}
		if (gainPhonePayInfoTask != null) {
			gainPhonePayInfoTask.cancel(true);
			gainPhonePayInfoTask = null;
		}
		if (payCallBackTask != null) {
			payCallBackTask.cancel(true);
			payCallBackTask = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Each button was only made clickable in initValue for the status that allows it.
		switch (v.getId()) {
		case R.id.tv_delete: {
			showDelDialog(orderNo);
		}
			break;
		case R.id.tv_pay: {
			onPayOrChoosePayType(trademode, userchargeOrderno);
		}
			break;
		case R.id.tv_cancel: {
			showCancelDialog(orderNo);
		}
			break;
		case R.id.ll_contact_us: { 
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// The number is read back from the tag that initValue stored.
			intent.setData(Uri.parse("tel:" + v.getTag()));
			startActivity(intent);
		}
			break;
		case R.id.tv_recommit: {
			runRecommitPhoneOrderTask(orderNo);
		}
			break;
		}
	}

	/**
	 * 显示取消对话框
	 */
	private void showCancelDialog(final String order_No) {
		// Asks the user to confirm before cancelling; only the positive button starts the cancel
		// task, after closing the dialog.
		final CommonTipDialog mDialog = new CommonTipDialog(mContext);
		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewText(getString(R.string.phoneorders_order_cancel));
		mDialog.setNegativeBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mDialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
					runCancelPhoneOrderTask(order_No);
				}
			}
		});
		mDialog.show();
	}

	/**
	 * 运行取消话费订单任务
	 * 
	 * @param order_No
	 */
	private void runCancelPhoneOrderTask(String order_No) {
		// The progress dialog goes up first, and the task reports to handler, whose case 2281
		// handles the result.
		LoadingDialog.showProgressDialog(mContext, handler);
		cancelPhoneOrderTask = new CancelPhoneOrderTask(mContext, handler);
		String[] params = new String[] { order_No };
		cancelPhoneOrderTask.execute(params);
	}

	/**
	 * 去支付/选择支付方式
	 */
	private void onPayOrChoosePayType(String payType, String orderNo) {
		// 字符转成Int类型
		int paymentId = Integer.parseInt(payType);
		// A non-numeric amount makes parseDouble throw here, before any pay event is created.
		double recharge_amount = Double.parseDouble(mPayAmount);
		PayEvent payEvent = PayEventFactory.createPhoneRechargeOrderPayEvent(
				recharge_rervalue, recharge_amount, paymentId, orderNo, this);
		// The pay event fetches payment info and pays; how it finishes is checked again in
		// handlePayResult on resume.
		payEvent.gainPayOrderInfoAndPay();

	}

	/**
	 * 重新提交话费订单
	 * 
	 * @param order_No
	 */
	private void runRecommitPhoneOrderTask(String order_No) {
		// Same pattern as cancel; the result comes back to handler as 2282.
		LoadingDialog.showProgressDialog(mContext, handler);
		recommitPhoneOrderTask = new RecommitPhoneOrderTask(mContext, handler);
		String[] params = new String[] { order_No };
		recommitPhoneOrderTask.execute(params);
	}

	/**
	 * 显示删除对话框
	 */
	private void showDelDialog(final String order_No) {
		// Same confirm pattern as cancel, except that the positive button starts the delete task.
		final CommonTipDialog mDialog = new CommonTipDialog(mContext);
		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewText(getString(R.string.Order_del_dialog_mes));
		mDialog.setNegativeBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mDialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
					runDeletePhoneOrderTask(order_No);
				}
			}
		});
		mDialog.show();
	}

	@SuppressLint("SimpleDateFormat")
	private void runAliPayCallBack(Message msg) {
		try {
			// "1" marks success and "2" failure; Alipay result code 9000, carried in arg2, is the
			// only success.
			String status = "2";
			if (msg.arg2 == 9000) {
				status = "1";
			}

			JSONObject value = ORDER_PAY.getJSONObject("Data");
			payCallBackTask = new PayCallBackTask();
			// Order of arguments: pay order number, tn, pay order number again, status, amount,
			// payment id, local time, an empty field, and the raw Alipay result.
			String par[] = new String[] { value.getString("payOrdeNo"),
					value.getString("tn"), value.getString("payOrdeNo"),
					status, value.getString("payAmount"),
					value.getString("payment"),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date()).toString(), "",
					msg.obj.toString() };
			payCallBackTask.execute(par);
			// The label and id must be set before the result screen opens, because both screens
			// read them from the fields.
			mPayment = "支付宝支付";
			mPaymentId = value.getString("payment");
			if (status == "1") {
				turnToPayPhoneSuccessActivity();
			} else {
				turnToPayPhoneFailActivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Passes face value, amount paid, order number and payment label on to the success screen.
	private void turnToPayPhoneSuccessActivity() {
		Intent intent = new Intent(mContext, ActPayPhoneSuccess.class);
		intent.putExtra("order_pervalue", mTotalMoney);
		intent.putExtra("order_amount", mPayAmount);
		intent.putExtra("order_no", orderNo);
		intent.putExtra("order_payment", mPayment);
		startActivity(intent);
	}

	private void turnToPayPhoneFailActivity() {
		Intent intent = new Intent(mContext, ActPayPhoneFail.class);
		intent.putExtra("order_pervalue", mTotalMoney);
		intent.putExtra("order_amount", mPayAmount);
		// The fail screen gets a fixed "order not created" text in place of the real order number,
		// along with the payment id.
		intent.putExtra("order_no", "订单未生成");
		intent.putExtra("order_payment", mPayment);
		intent.putExtra("order_paymentId", mPaymentId);
		startActivity(intent);
	}

	// Turns the UnionPay result string into a message and status: "success" gives status "1";
	// "fail", "cancel" and null keep "2" with a matching message; any other string keeps "2" with
	// an empty message.
	public void runUnionPayCallBack(String data) {
		try {
			String msg = "";
			String status = "2";
			if (data == null) {
				msg = mContext.getString(R.string.Pay_Fail);
			} else if (data.equalsIgnoreCase("success")) {
				msg = getString(R.string.Pay_Success);
				status = "1";
			} else if (data.equalsIgnoreCase("fail")) {
				msg = getString(R.string.Pay_Fail);
			} else if (data.equalsIgnoreCase("cancel")) {
				msg = getString(R.string.Pay_Cancel);
			}
			JSONObject value = ORDER_PAY.getJSONObject("Data");
			payCallBackTask = new PayCallBackTask();

			// Same argument order as the Alipay callback, except that the last entry is the chosen
			// message, not a raw result.
			String par[] = new String[] { value.getString("payOrdeNo"),
					value.getString("tn"), value.getString("payOrdeNo"),
					status, value.getString("payAmount"),
					value.getString("payment"),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date()).toString(), "", msg };
			payCallBackTask.execute(par);
			mPayment = "银联支付";
			mPaymentId = value.getString("payment");
			if (status == "1") {
				turnToPayPhoneSuccessActivity();
			} else {
				turnToPayPhoneFailActivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// A stored "weixinErrCode" other than 1 is reported once, then reset to 1 so the same result
	// isn't reported again.
	private void checkNeedWeixnPayCallBack() {
		if (SharedPreferencesUtil.getInstance(this).getIntegerValue(
				"weixinErrCode") != 1) {
			runWeixinPayCallBack(SharedPreferencesUtil.getInstance(this)
					.getIntegerValue("weixinErrCode"));
			SharedPreferencesUtil.getInstance(this).putIntegerValue(
					"weixinErrCode", 1);
		}
	}

	// WeChat error code 0 is the only success; the last callback argument is the whole "Data"
	// object as text.
	public void runWeixinPayCallBack(int errorCode) {
		try {
			Log.i("weixin", "runWeixinPayCallBack weixinErrCode = " + errorCode);
			String status = "2";
			if (errorCode == 0) {
				status = "1";
			}
			JSONObject value = ORDER_PAY.getJSONObject("Data");
			payCallBackTask = new PayCallBackTask();

			String par[] = new String[] { value.getString("payOrdeNo"),
					value.getString("tn"), value.getString("payOrdeNo"),
					status, value.getString("payAmount"),
					value.getString("payment"),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date()).toString(), "",
					value.toString() };
			payCallBackTask.execute(par);
			mPayment = "微信支付";
			mPaymentId = value.getString("payment");
			if (status == "1") {
				turnToPayPhoneSuccessActivity();
			} else {
				turnToPayPhoneFailActivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除话费订单
	 * 
	 * @param order_No
	 */
	private void runDeletePhoneOrderTask(String order_No) {
		// Same pattern as cancel; the result comes back to handler as 2280.
		LoadingDialog.showProgressDialog(mContext, handler);
		deletePhoneOrderTask = new DeletePhoneOrderTask(mContext, handler);
		String[] params = new String[] { order_No };
		deletePhoneOrderTask.execute(params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so that a payment that finished in another app closes this screen.
		handlePayResult();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The factory's current UnionPay event gets the result first; only when it doesn't handle
		// it is the request code routed here, and super is called after.
		if (!PayEventFactory
				.checkAndRunCurrentUnionPayCallback(requestCode, data)) {
			switch (requestCode) {
			case RESULT_UNIPAY:
				runUnionPayCallBack(data.getExtras().getString("pay_result"));
				break;
			case RESULT_PAY:
				if (resultCode == RESULT_OK) {
					if (data != null && data.getBooleanExtra("pay", false)) {
						finish();
					}
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 处理支付结果
	 */
	private void handlePayResult() {
		// When the current pay event reports success, it is ended before finishing, so a later
		// screen doesn't see it again.
		PayEvent event = PayEventFactory.getCurrentPayEvent();
		if (event != null && event.isPaySuccessful()) {
			PayEventFactory.endCurrentPayEvent();
			finish();
		}
	}
}
