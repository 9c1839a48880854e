/*
 * Logs a user in with a phone number and an SMS code. Sending the code runs VerifyPhoneNumberTask
 * with SMS type "7". A ResultCode of 1000 in reply 5 starts a 60-second countdown on the send
 * button. Submitting a five-character code runs VerifySignCodeTask, and a success in reply 7 makes
 * login() save the number and run SignCodeLoginTask. That task's reply 598 goes to
 * LoginStatusUtil.onLoginSuccess2. Every reply reaches handler, which closes the loading dialog
 * and releases all running tasks before acting.
 */
package com.talletia.weidian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.SignCodeLoginTask;
import com.talletia.weidian.task.VerifyPhoneNumberTask;
import com.talletia.weidian.task.VerifySignCodeTask;
import com.talletia.weidian.typeface.TypefaceHelper;
import com.talletia.weidian.util.LoginStatusUtil;
import com.talletia.weidian.util.SharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: VerifyCodeActivity.java
 * </p>
 * <p>
 * Description: 验证码登陆界面
 * </p>
 */
public class VerifyCodeActivity extends BaseActivity {

	/** 验证码登陆 */
	private static final String SMSTYPE_VERIFYCODELOGIN = "7";
	/**
	 * Length of the countdown in one-second ticks, and also the first number shown on the send
	 * button.
	 */
	private static final int VERIFYCODE_VILID_TIME = 60;

	// REF@VerifyPhoneNumberTask
	private VerifyPhoneNumberTask verifyPhoneNumberTask;
	// REF@VerifySignCodeTask
	private VerifySignCodeTask verifySignCodeTask;
	// REF@SignCodeLoginTask
	private SignCodeLoginTask signCodeLoginTask;

	@Bind(R.id.et_phoneNumber)
	EditText et_phoneNumber;
	@Bind(R.id.et_reg_sms)
	EditText et_reg_sms;
	@Bind(R.id.btn_next)
	Button btn_next;
	@Bind(R.id.tv_send)
	TextView tv_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(TypefaceHelper.getInstance().setTypeface(VerifyCodeActivity.this, R.layout.activity_login_verifycode, TypefaceHelper.FONT_NORMAL));
		// Must run before initView, which sets listeners on the bound fields.
		ButterKnife.bind(this);
		this.mContext = this;
		initView();
	}

	private void initView() {
		tv_send.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_next:
			setSignCode();
			break;
		case R.id.tv_send:
			getSignCode();
			break;
		case R.id.ll_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	// 获取验证码
	private String mphonenum;

	/**
	 * Stores the entered number in mphonenum. The later code check and login use this stored
	 * value, not what the field holds at that time.
	 */
	private void getSignCode() {
		mphonenum = et_phoneNumber.getText().toString();
		if (!TextUtils.isEmpty(mphonenum)) {
			if (isPhoneNumberValid(mphonenum)) {
				// 运行获取验证码的线程
				LoadingDialog.showProgressDialog(mContext, handler);
				runVerifyPhoneNumberTask();
			} else {
				Toast.makeText(mContext,
						getString(R.string.RegActivity_input_right_phone),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext,
					getString(R.string.RegActivity_input_phone),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 验证手机号码合法性
	 *
	 * @param phoneNumber
	 *            ：手机号码
	 * @return ：boolean
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		boolean isValid = false;
		// 以1开头、第二位为3-9的11位手机号
		String expression = "^[1](([3-9])[0-9])[0-9]{8}$";
		CharSequence inputStr = phoneNumber;
		// Create pattern object
		Pattern pattern = Pattern.compile(expression);
		// Create Matcher Object
		Matcher matcher = pattern.matcher(inputStr);
		// The pattern needs a 1, then a digit from 3 to 9, then nine more digits. "13000000000"
		// matches; "12000000000" fails on its second digit, and any 10-digit input fails on
		// length.
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	// 启动线程VerifyPhoneNumberTask
	private void runVerifyPhoneNumberTask() {
		// While a request is in flight this does nothing, until a reply clears the field through
		// stopAllTask.
		if (verifyPhoneNumberTask == null) {
			verifyPhoneNumberTask = new VerifyPhoneNumberTask(mContext, handler);
			String type = SMSTYPE_VERIFYCODELOGIN;
			// 短信发送类型，7验证码登录
			String phone = mphonenum;
			// 手机号
			String[] params = { type, phone };
			verifyPhoneNumberTask.execute(params);
		}
	}

	// 启动线程VerifySignCodeTask
	private void setSignCode() {
		String sms = et_reg_sms.getText().toString();
		Log.i("VerifyCodeActivity", "onClick-smsLength=" + sms.length());
		if (!TextUtils.isEmpty(sms)) {
			// The code must be exactly five characters. For example, "1234" shows the invalid-code
			// toast and sends nothing.
			if (sms.length() == 5) {
				if (verifySignCodeTask == null) {
					verifySignCodeTask = new VerifySignCodeTask(this, handler);
					// Sends the code together with the number stored when the code was requested.
					String[] params = { sms, mphonenum };
					// 短信验证码，手机号
					LoadingDialog.showProgressDialog(mContext, handler);
					verifySignCodeTask.execute(params);
				}
			} else {
				Toast.makeText(
						this,
						getString(R.string.RegActivity_validate_code_error),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.edit_fragment_sms_vcode_hint), Toast.LENGTH_SHORT)
			.show();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply closes the loading dialog first. When msg.obj is null, jsonObject stays
			// null.
			LoadingDialog.dismissProgressDialog();
			JSONObject jsonObject = null;
			try {
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
				}

				switch (msg.what) {
				// Code 155 only releases the tasks.
				case 155:
					stopAllTask();
					break;
				case 5:
					// 获取短信验证码的handler
					stopAllTask();
					Toast.makeText(mContext, jsonObject.getString("Message"),
							Toast.LENGTH_SHORT).show();
					// The message is toasted either way, but only a ResultCode of 1000 starts the
					// countdown.
					if (jsonObject.getInt("ResultCode") == 1000) {
						setTimer();
					}
					break;
				// stopAllTask runs before login() creates SignCodeLoginTask, so this same reply
				// does not cancel the new task.
				case 7:
					// 短信验证码验证成功后登录
					stopAllTask();
					if (jsonObject.getInt("ResultCode") == 1000) {
						login();
					} else {
						toastResultMessage(jsonObject);
					}
					break;
				case 598:
					stopAllTask();
					//登录成功后通用处理
					LoginStatusUtil.onLoginSuccess2(mContext, jsonObject, mphonenum);
					break;
				case 0:// 网络异常，或者获取信息失败
					stopAllTask();
					Toast.makeText(mContext,
							getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON, or that lacks Message or ResultCode, is reported
				// as a network timeout and all tasks are released.
				e.printStackTrace();
				Toast.makeText(mContext,
						getString(R.string.common_network_timeout),
						Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}
	};

	/** 验证码登录入口 */
	private void login() {
		SharedPreferencesUtil helper = SharedPreferencesUtil.getInstance(
				mContext);
		// The number is saved under "username" before the login request is made.
		helper.putStringValue("username", mphonenum);

		String[] par = new String[] { mphonenum };
		LoadingDialog.showProgressDialog(mContext, handler);
		signCodeLoginTask = new SignCodeLoginTask(mContext, handler);
		signCodeLoginTask.execute(par);
	}

	/**
	 * 输出result message
	 *
	 * @param jo
	 */
	private void toastResultMessage(JSONObject jo) {
		try {
			Toast.makeText(this, jo.getString("Message"), Toast.LENGTH_SHORT)
					.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 取消所有线程 **/
	private void stopAllTask() {

		// Each task is cancelled with interruption allowed and then set to null, which lets its
		// start guard pass again.
		if (verifySignCodeTask != null) {
			verifySignCodeTask.cancel(true);
			verifySignCodeTask = null;
		}

		if (verifyPhoneNumberTask != null) {
			verifyPhoneNumberTask.cancel(true);
			verifyPhoneNumberTask = null;
		}

		if (signCodeLoginTask != null) {
			signCodeLoginTask.cancel(true);
			signCodeLoginTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		stopAllTask();
		stopTimer();

		// All four calls share one try. An exception in one skips the rest, but super.onDestroy
		// still runs.
		try {
			destroyView(findViewById(R.id.et_phoneNumber));
			destroyView(findViewById(R.id.et_reg_sms));
			destroyView(findViewById(R.id.btn_next));
			destroyView(findViewById(R.id.tv_send));
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private Timer time;
	/**
	 * Seconds left on the countdown; 0 means no countdown is running.
	 */
	private int timenum = 0;
	// 倒计时刷新发送按钮
	Handler viewhandler = new Handler() {
		// The Timer thread posts each tick here, so view updates run on the thread that created
		// this handler.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 刷新控件
				timenum--;
				// When the count reaches 0, the timer stops and the button becomes clickable again
				// with the resend text.
				if (timenum == 0) {
					stopTimer();
					tv_send.setText(getString(R.string.RegActivity_resend));
					tv_send.setClickable(true);
				} else {
					tv_send
							.setText(timenum
									+ getString(R.string.common_second));
				}
				break;
			}
		}
	};

	public void setTimer() {
		et_reg_sms.requestFocus();
		btn_next.setClickable(true);
		tv_send.setText(VERIFYCODE_VILID_TIME
				+ getString(R.string.common_second));
		tv_send.setClickable(false);
		// The guard stops a second success reply from restarting a countdown that is still
		// running, although the label is reset to 60 either way.
		if (timenum == 0) {
			timenum = VERIFYCODE_VILID_TIME;
			startTimer();
		}
	}

	private void startTimer() {
		stopTimer();
		time = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				viewhandler.sendEmptyMessage(0);
			}
		};
		// With delay 0 and a period of 1000 ms, the first tick fires at once, so the label goes
		// from 60 to 59 immediately. The 60th tick, at about 59 s, brings timenum to 0.
		time.schedule(task, 0, 1000);
	}

	private void stopTimer() {
		// Drops ticks already queued on the handler, then cancels the timer.
		viewhandler.removeMessages(0);
		if (time != null) {
			time.cancel();
			time = null;
			// timenum is reset only when a timer existed.
			timenum = 0;
		}
	}

}
