/*
 * Shows a phone top-up order for confirmation and submits it for payment, splitting the amount
 * between the account balance and one of three third-party channels. onCreate reads the top-up
 * JSON and the order JSON from the intent, binds the views, fills in amounts and starting choices
 * in initData, then attaches listeners that keep mPayActual and payModes in step with the balance
 * checkbox and the radio group. Pressing recharge either opens the pay-password dialog, whose
 * result comes back through handler, or goes straight to runCommitTopupPhoneTask, which builds a
 * PayEvent from the order. handler sends the server reply on to a third-party payment, a success
 * screen or a failure screen. onResume finishes the activity once the current PayEvent reports
 * success.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.dialog.VerifyPayPwdDialog;
import com.talletia.weidian.pay.BasePayPhoneActivity;
import com.talletia.weidian.pay.PayEvent;
import com.talletia.weidian.pay.PayEventFactory;
import com.talletia.weidian.task.CommitTopUpPhoneTask;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.ZteUtil;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ActPayConfirm extends BasePayPhoneActivity implements View.OnClickListener {
	private static final String TAG = "ActPayConfirm";

	private TextView tv_phone;
	private TextView tv_money;
	private TextView tv_address;
	private TextView tv_total;
	private TextView tv_payless;
	private TextView tv_balance;

	private RadioGroup mPayGroup;
	private TextView mRechargeTxt;
	private CheckBox mBalanceCheck;
	private RadioButton mAlPayCheck;
	private RadioButton mUniPayCheck;
	private RadioButton mWeixinPayCheck;

	private CommitTopUpPhoneTask mCommitTask;

	private String mOrderNo;// 订单号

	private String mTotalMoney;// 充值面额
	/**
	 * Face value cut to a whole number by casting the parsed double to int, e.g. "50.00" gives
	 * "50" and "49.9" gives "49"; sent to the success and failure screens as order_pervalue.
	 */
	private String mTotalMoney2;
	private String mPayNeed;// 共计 首页传过来的充值金额recharge_amount
	private String mPayLess;// 抵扣
	/**
	 * Amount left for a third-party channel: mPayNeed minus mPayLess while the balance checkbox is
	 * on, otherwise mPayNeed. A value at or below zero means no channel is used.
	 */
	private String mPayActual;// 实付

	private String phoneNumber;
	/**
	 * Raw order JSON from the intent extra "orderdata"; runCommitTopupPhoneTask parses a fresh
	 * copy and adds the payment fields on each call.
	 */
	private String orderdata;
	/**
	 * Selected third-party channel as one of the WEIXINPAY, UNIPAY or ALIPAY constants, or 0 when
	 * the balance covers everything; sent to the server as "payment".
	 */
	private int payModes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_payconfirm);
		mContext = this;
		initTopView();

		Intent intent = getIntent();
		// Views are bound and filled only when an intent is present. initView must run before
		// initData, which writes into the views. initData runs before initEvent, so the checkbox
		// and radio states it sets do not fire the listeners.
		if (intent != null) {
			orderdata = intent.getStringExtra("orderdata");
			String jsonStr = intent.getStringExtra("json");
			initView();
			initData(jsonStr);
			initEvent();
		}
	}

	private void initEvent() {

		// 余额开关
		mBalanceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						// Recomputes the third-party share each time the balance toggle changes.
						// For example, a need of 30.00 and a deductible of 5.00 gives 25.00 and
						// keeps the channels enabled, while a deductible of 30.00 gives 0.00 and
						// disables and unchecks all three.
						if (isChecked) {
							// 使用了余额抵扣
							mPayActual = ZteUtil.getUnitMoney(calculation(mPayNeed, mPayLess));
							if ((Double.parseDouble(mPayActual)) <= 0) {
								// 不需要三方支付，不显示第三方支付方式，并把第三方开关关掉
								mRechargeTxt.setText(R.string.pay_null);
								mAlPayCheck.setEnabled(false);
								mAlPayCheck.setChecked(false);

								mUniPayCheck.setEnabled(false);
								mUniPayCheck.setChecked(false);

								mWeixinPayCheck.setEnabled(false);
								mWeixinPayCheck.setChecked(false);
								payModes = 0;

								mRechargeTxt.setText("实付：" + "¥ " + ZteUtil.getUnitMoney(0.0F));
							} else {
								// 需要第三方支付
								mAlPayCheck.setEnabled(true);
								mUniPayCheck.setEnabled(true);
								mWeixinPayCheck.setEnabled(true);
								mRechargeTxt.setText("实付：" + "¥ " + ZteUtil.getUnitMoney(mPayActual));
							}
						} else {

							// 取消余额抵扣
							mPayActual = mPayNeed;
							mRechargeTxt.setText("实付：" + "¥ " + ZteUtil.getUnitMoney(mPayActual));
							mAlPayCheck.setEnabled(true);
							mUniPayCheck.setEnabled(true);
							mWeixinPayCheck.setEnabled(true);

							// The channels were just re-enabled, so the enabled tests below pass;
							// the checked states decide whether a channel is still selected from
							// before the balance was turned on.
							boolean alPayck = mAlPayCheck.isChecked();
							boolean alPayen = mAlPayCheck.isEnabled();
							boolean uniPayck = mUniPayCheck.isChecked();
							boolean uniPayen = mUniPayCheck.isEnabled();
							boolean weixinPayck = mWeixinPayCheck.isChecked();
							boolean weixinPayen = mWeixinPayCheck.isEnabled();

							if (!(alPayck && alPayen) && !(uniPayck && uniPayen) && !(weixinPayck && weixinPayen)) {
								// 所有支付方式都不开启，则默认选择微信支付方式
								mPayGroup.clearCheck();
								// Checking WeChat fires the radio group listener, and that
								// listener is what sets payModes to WEIXINPAY on this path.
								mWeixinPayCheck.setChecked(true);
							} else {
								// 按已选中的方式设置支付方式
								if (uniPayck && uniPayen) {
									payModes = UNIPAY;
								}
								// The tests run in order, so if more than one button reads as
								// checked the later test wins: WeChat over Alipay over the unipay
								// option.
								if (alPayck && alPayen) {
									payModes = ALIPAY;
								}
								if (weixinPayck && weixinPayen) {
									payModes = WEIXINPAY;
								}
							}
						}
					}
				});

		// 微信，支付宝，移动支付的单选组
		mPayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				// A cleared group reports an id that matches no case, which leaves payModes as it
				// was; the total text is refreshed in every case.
				switch (checkId) {
					case R.id.weixinpay:
						payModes = WEIXINPAY;
						break;
					case R.id.unipay:
						payModes = UNIPAY;
						break;
					case R.id.alipay:
						payModes = ALIPAY;
						break;
				}
				mRechargeTxt.setText("实付：" + "¥ " + ZteUtil.getUnitMoney(mPayActual));
			}
		});

	}

	/**
	 * Parses the top-up JSON. A missing key throws JSONException, which is only logged, so the
	 * fields set before it keep their values and the later ones stay unset.
	 */
	private void initData(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			// 首页传递过来的充值金额
			mPayNeed = ZteUtil.getUnitMoney(json.getString("recharge_amount"));
			tv_total.setText(getString(R.string.phone_pay_total, mPayNeed));
			// 充值手机
			phoneNumber = json.getString("recharge_phone");
			tv_phone.setText(getString(R.string.phone_pay_phone, phoneNumber));
			// 充值面额
			mTotalMoney = ZteUtil.getUnitMoney(json.getString("recharge_pervalue"));
			tv_money.setText(getString(R.string.phone_pay_money, mTotalMoney));
			mTotalMoney2 = (int) (Double.parseDouble(json.getString("recharge_pervalue"))) + "";

			// 支付抵扣
			mPayLess = ZteUtil.getUnitMoney(json.getString("deductible"));
			// Balance deduction is offered only when the deductible is non-empty and above zero.
			// In that case the checkbox starts checked, and WeChat is preselected unless the
			// deductible covers the whole need.
			if (!TextUtils.isEmpty(mPayLess) && !(Double.parseDouble(mPayLess) <= 0)) {
				mBalanceCheck.setEnabled(true);
				mBalanceCheck.setChecked(true);
				mPayActual = ZteUtil.getUnitMoney(calculation(mPayNeed, mPayLess));
				tv_payless.setText("  ¥" + mPayLess);
				if ((Double.parseDouble(mPayActual)) <= 0) {
					// 不需要三方支付，不显示第三方支付方式，并把第三方开关关掉
					mRechargeTxt.setText(R.string.pay_null);
					mAlPayCheck.setEnabled(false);
					mAlPayCheck.setChecked(false);

					mUniPayCheck.setEnabled(false);
					mUniPayCheck.setChecked(false);

					mWeixinPayCheck.setEnabled(false);
					mWeixinPayCheck.setChecked(false);
					payModes = 0;

					mRechargeTxt.setText("实付：" + "¥ " + ZteUtil.getUnitMoney(0.0F));
				} else {
					// 需要第三方支付
					mWeixinPayCheck.setEnabled(true);
					mWeixinPayCheck.setChecked(true);

					mUniPayCheck.setEnabled(true);
					mUniPayCheck.setChecked(false);

					mAlPayCheck.setEnabled(true);
					mAlPayCheck.setChecked(false);
					payModes = WEIXINPAY;
					mRechargeTxt.setText("实付：" + "¥ " + ZteUtil.getUnitMoney(mPayActual));
				}
			} else {
				// 没有抵扣
				mBalanceCheck.setEnabled(false);
				mBalanceCheck.setChecked(false);
				tv_balance.setText(R.string.not_available_balance);
				tv_payless.setVisibility(View.INVISIBLE);
				mPayActual = mPayNeed;

				mWeixinPayCheck.setEnabled(true);
				mWeixinPayCheck.setChecked(true);

				mUniPayCheck.setEnabled(true);
				mUniPayCheck.setChecked(false);

				mAlPayCheck.setEnabled(true);
				mAlPayCheck.setChecked(false);
				payModes = WEIXINPAY;

				mRechargeTxt.setText("实付：" + "¥ " + ZteUtil.getUnitMoney(mPayActual));
			}

			String belongPhone = json.getString("belong_phone");
			// getString returns the text "null" for a JSON null, so that text is treated like an
			// empty value.
			if (!TextUtils.isEmpty(belongPhone) && !TextUtils.equals(belongPhone, "null")) {
				tv_address.setText(getString(R.string.phone_pay_address, belongPhone));
			} else {
				tv_address.setText(getString(R.string.phone_pay_address_null));
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}

	}

	private void initView() {
		tv_phone = getView(R.id.tv_phone);
		tv_money = getView(R.id.tv_money);
		tv_address = getView(R.id.tv_address);
		tv_total = getView(R.id.tv_total);
		tv_payless = getView(R.id.tv_payless);
		tv_balance = getView(R.id.tv_balance);

		mPayGroup = (RadioGroup) findViewById(R.id.pay_group);
		findViewById(R.id.btn_recharge).setOnClickListener(this);
		mRechargeTxt = (TextView) findViewById(R.id.recharge_txt);
		mBalanceCheck = (CheckBox) findViewById(R.id.cb_finance);
		mAlPayCheck = (RadioButton) findViewById(R.id.alipay);
		mUniPayCheck = (RadioButton) findViewById(R.id.unipay);
		mWeixinPayCheck = (RadioButton) findViewById(R.id.weixinpay);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_recharge:
				// The password check applies only when a password is set and the balance is used.
				// That path waits for the dialog, while the direct path commits at once and
				// disables the button.
				if (checkNeedVerifyPayPwd()) {
					verifyPayPwd();
				} else {
					runCommitTopupPhoneTask();
					ZteUtil.disabledView(v);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Receives messages, including the VerifyPayPwdDialog result. Every message first dismisses
	 * the loading dialog. Any exception thrown while handling one, including from
	 * onJsonProcessing, is shown as a timeout toast with its message.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			try {
				LoadingDialog.dismissProgressDialog();
				switch (msg.what) {
					case 155:
						stopAllTask();
						break;
					case 593:
						// 判断密码成功
						runCommitTopupPhoneTask();
						break;
					case 0:
						stopAllTask();
						showToast(getString(R.string.common_network_timeout));
						break;
					// This code reads msg.obj as the server reply text.
					case 2278:
						stopAllTask();
						String resultJson = msg.obj.toString();
						onJsonProcessing(resultJson);
						break;
				}
			} catch (Exception e) {
				showToast(getString(R.string.common_network_timeout) + e.getMessage());
			}
		};

		// An empty reply does nothing. ResultCode "1000" with pay type "0" or "1" means some
		// amount remains for a third-party channel, so Data and mPayActual go to onRunPayPhone.
		// Pay type "2" means the balance covered the payment, so the order number is read and the
		// success screen opened. Any other code opens the failure screen. The commit task
		// reference is cleared afterwards whatever the outcome.
		private void onJsonProcessing(String resultJson) {

			Log.e("CommitTopUpPhoneTask", "=====Json：   " + resultJson);
			if (!TextUtils.isEmpty(resultJson)) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					String resultCode = jsonObject.getString("ResultCode");
					if (TextUtils.equals(resultCode, "1000")) {
						JSONObject data = jsonObject.getJSONObject("Data");
						Log.e("CommitTopUpPhoneTask", "=====实际支付金额：   " + mPayActual);
						Log.e("CommitTopUpPhoneTask", "=====第三方支付提交Json对象：   " + data);
						Log.e("CommitTopUpPhoneTask", "=====isenough：   " + getPayType());

						if (TextUtils.equals(getPayType(), "0")
								|| TextUtils.equals(getPayType(), "1")) {
							onRunPayPhone(mPayActual, data, 0, phoneNumber, mTotalMoney);
						} else {
							mOrderNo = jsonObject.getString("Business_Orderno");
							turnToPayPhoneSuccessActivity();
							onFinish();
						}
					} else {
						turnToPayPhoneFailActivity();
						onFinish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(getString(R.string.common_network_timeout));
				} finally {
					if (mCommitTask != null) {
						mCommitTask.cancel(true);
						mCommitTask = null;
					}
				}

			}
		}

		// 充值成功,跳转到Activity。
		private void turnToPayPhoneSuccessActivity() {
			// Payment is labelled as account balance because this screen is reached only on pay
			// type "2", where no third-party channel pays.
			Intent intent = new Intent(mContext, ActPayPhoneSuccess.class);
			intent.putExtra("order_pervalue", mTotalMoney2);
			intent.putExtra("order_amount", mPayNeed);
			intent.putExtra("order_no", mOrderNo);
			intent.putExtra("order_payment", "账户余额");
			startActivity(intent);
		}

		private void turnToPayPhoneFailActivity() {
			// No order number exists and the payment id is "0" because ResultCode was not "1000".
			Intent intent = new Intent(mContext, ActPayPhoneFail.class);
			intent.putExtra("order_pervalue", mTotalMoney2);
			intent.putExtra("order_amount", mPayNeed);
			intent.putExtra("order_no", "订单未生成");
			intent.putExtra("order_payment", "账户余额");
			intent.putExtra("order_paymentId", "0");

			startActivity(intent);
		}

		private void stopAllTask() {
			if (mCommitTask != null) {
				mCommitTask.cancel(true);
				mCommitTask = null;
			}

		}
	};

	private void runCommitTopupPhoneTask() {
		// While a commit task is held, this only dismisses the loading dialog. Otherwise it copies
		// orderdata and adds isenough from getPayType, payment from payModes and recharge_amount
		// as the absolute value of mPayNeed; deductible is added only when the balance is in use.
		// PayEventFactory then builds the phone pay event with this activity and starts fetching
		// order info and paying. Malformed order JSON shows a toast instead.
		if (mCommitTask == null) {
			try {
				JSONObject orderData = new JSONObject(orderdata);
				orderData.put("isenough", getPayType());
				orderData.put("payment", payModes);
				orderData.put("recharge_amount", Math.abs(Double.parseDouble(mPayNeed)));
				if (!getPayType().equals("0")) {
					orderData.put("deductible", mPayLess);
				}
				Log.e("CommitTopUpPhoneTask", "=====支付金额：   " + Math.abs(Double.parseDouble(mPayNeed)));
				Log.e("CommitTopUpPhoneTask", "=====第三方支付方式：   " + payModes);
				Log.e("CommitTopUpPhoneTask", "=====isenough：   " + getPayType());
				Log.e("CommitTopUpPhoneTask", "=====支付Json：   " + orderData);

				PayEvent payEvent = PayEventFactory.createPhonePayEvent(orderData.toString(), this);
				payEvent.gainPayOrderInfoAndPay();
			} catch (JSONException e) {
				Log.e("JSONException", "生成支付对象失败！" + e.getMessage());
				showToast("生成支付对象失败！");
			}

		} else {
			LoadingDialog.dismissProgressDialog();
		}
	}

	/**
	 * 鉴别支付密码
	 */
	protected void verifyPayPwd() {
		// The dialog gets mPayLess as the balance amount and handler, so its result comes back
		// through handleMessage.
		String gem = null;
		String finance = mPayLess;
		VerifyPayPwdDialog mDialog = new VerifyPayPwdDialog(mContext, gem, finance, handler, false);
		mDialog.show();
	}

	/**
	 * isenough=0 不使用余额抵扣isenough=1 余额可以抵扣一部分 isenough=2 余额超过全部的抵扣
	 * 
	 * @return
	 */
	private String getPayType() {
		// Trace: balance on with a channel checked gives "1"; balance on with no channel checked
		// gives "2"; balance off with a channel checked gives "0"; balance off with no channel
		// checked also passes the first test and gives "2".
		if ((!mAlPayCheck.isChecked() && !mUniPayCheck.isChecked() && !mWeixinPayCheck.isChecked())
				|| mBalanceCheck.isChecked()) {
			if ((mAlPayCheck.isChecked() || mUniPayCheck.isChecked() || mWeixinPayCheck.isChecked())
					&& mBalanceCheck.isChecked()) {
				return "1";
			} else {
				return "2";
			}

		} else {
			return "0";
		}
	}

	/**
	 * Subtracts with BigDecimal so the string amounts keep their exact decimal digits, e.g.
	 * "30.00" minus "5.00" gives "25.00". If either string is empty it returns "-1", which both
	 * callers then treat as nothing left to pay.
	 */
	private String calculation(String mString1, String mString2) {

		if (!TextUtils.isEmpty(mString1) && !TextUtils.isEmpty(mString2)) {

			BigDecimal a = new BigDecimal(mString1);
			BigDecimal b = new BigDecimal(mString2);

			BigDecimal x = a.subtract(b);

			return x.toString();
		}
		return "-1";

	}

	@Override
	protected void initTopView() {
		super.initTopView();
		// The left title action goes back through onBackPressed.
		setTopViewTitleLeft(getString(R.string.pay_confirm), R.drawable.ic_back_visit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	protected boolean checkNeedVerifyPayPwd() {
		boolean ifSetPayPwd = SharedPreferencesUtil.getInstance(mContext).getBooleanValue("IsSetPaymentPwd");
		boolean useFinance = mBalanceCheck.isChecked();
		// 验证支付密码需要满足两个条件，1、设置过支付密码;2、使用了余额抵扣
		return ifSetPayPwd && useFinance;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The UnionPay callback gets the result first; super runs only when that callback does not
		// handle this request.
		if (!PayEventFactory.checkAndRunCurrentUnionPayCallback(requestCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		// Checked on every resume, so coming back after a payment closes this page once the
		// current PayEvent reports success.
		handlePayResult();
	}

	private void handlePayResult() {
		PayEvent event = PayEventFactory.getCurrentPayEvent();
		if (event != null && event.isPaySuccessful()) {
			PayEventFactory.endCurrentPayEvent();
			finish();
		}
	}

}
