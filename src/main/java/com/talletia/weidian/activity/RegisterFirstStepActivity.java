/*
 * Collects a password and phone number for the first registration screen and, once both pass local
 * checks, shows a loading dialog and starts a task that is given the SMS type and the phone
 * number. The task reports back through the handler field, which dismisses the dialog, clears the
 * task reference and, when a reply carries ResultCode 1000, forwards the phone and password to the
 * second registration step. A single task reference stops a second request from starting while one
 * is outstanding, and it is released on each reply the handler acts on and in onDestroy. A layout
 * listener hides the logo while the root view is shrunk, and a text watcher rewrites the password
 * field as it is typed.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LicenseDialog;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.VerifyPhoneNumberTask;
import com.talletia.weidian.util.FileUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第一步，输入手机号，获取验证码
 */
public class RegisterFirstStepActivity extends BaseActivity {

	private EditText et_phone; // 电话号码
	private Button btn_register;// 注册按钮
	private TextView tv_reg_info_web;// 当看到“标识<注册条款与隐私政策>”标签点击后，查看弹出注册协议
	private EditText et_set_pwd;// 设置密码

	/**
	 * Non-null only while a request is outstanding; runVerifyPhoneNumberTask starts nothing while
	 * it is set, and stopAllTask resets it so a later click can start again.
	 */
	private VerifyPhoneNumberTask verifyPhoneNumberTask = null;
	// 短信类型：注册
	private static final String SMSTYPE_REGISTE = "1";

	private LinearLayout mllLogo;
	private LinearLayout mllRoot;
	/**
	 * Set in getSignCode and read later by turnToRegisterSecondStepActivity, so these must hold
	 * the validated values before a reply arrives.
	 */
	private String mpassword;
	private String mphonenum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		mContext = this;
		initview();
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, LoginActivity2.class));
		finish();
		super.onBackPressed();
	}

	// 初始化各个view
	private void initview() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		tv_reg_info_web = (TextView) findViewById(R.id.tv_reg_info_web);
		tv_reg_info_web.setOnClickListener(this);
		et_set_pwd = (EditText) findViewById(R.id.et_set_pwd);
		et_set_pwd.addTextChangedListener(mysetPwdTextWatcher);
		mllLogo = (LinearLayout) findViewById(R.id.ll_logo);
		mllRoot = (LinearLayout) findViewById(R.id.ll_root);
		/*
		 * 根布局可见高度比整个窗口小100以上时视为软键盘弹出，此时隐藏logo
		 */
		mllRoot.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Runs on every layout pass, so the logo comes back when the gap closes;
						// for example a 1920 root view with a 1100 layout gives 820, above the 100
						// threshold, so the logo is hidden.
						if (mllRoot.getRootView().getHeight()
								- mllRoot.getHeight() > 100) {
							mllLogo.setVisibility(View.GONE);
						} else {
							mllLogo.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			getSignCode();
			break;
		case R.id.tv_reg_info_web:
			showLicenseDialog(getString(R.string.register_license));
			break;
		case R.id.ll_back:
			onBackPressed();
			break;
		}
	}

	/**
	 * Returns to the login screen with a slide animation and closes this one.
	 */
	public void login(View v) {
		Intent intent = new Intent(RegisterFirstStepActivity.this,
				LoginActivity2.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		finish();
	}

	/**
	 * 显示注册协议dialog
	 * 
	 * @param mystring
	 *            注册协议的字符串
	 */
	private void showLicenseDialog(String mystring) {
		final LicenseDialog mDialog = new LicenseDialog(
				RegisterFirstStepActivity.this);
		mDialog.setOneContentViewText(mystring);
		mDialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		mDialog.show();
	}

	/**
	 * 判断手机是否合法的方法
	 * 
	 * @param phoneNumber
	 *            手机号
	 * @return 合法为true，不合法为false
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		boolean isValid = false;
		// Accepts exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine more
		// digits; 13912345678 matches, while 12912345678 fails at the second digit and any
		// 10-digit input fails on length.
		String expression = "^[1](([3-9])[0-9])[0-9]{8}$";
		CharSequence inputStr = phoneNumber;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 获取验证码
	 */
	private void getSignCode() {
		// The password is checked before the phone, so only the first failing check shows a toast;
		// lengths 6 to 16 inclusive pass, so a 5-character password is rejected.
		mpassword = et_set_pwd.getText().toString();
		if (TextUtils.isEmpty(mpassword)) {
			Toast.makeText(mContext,
					getString(R.string.RegActivity_input_password),
					Toast.LENGTH_SHORT).show();
		} else if (mpassword.length() < 6 || mpassword.length() > 16) {
			Toast.makeText(mContext,
					getString(R.string.RegActivity_password_length_error),
					Toast.LENGTH_SHORT).show();
		} else {
			mphonenum = et_phone.getText().toString();
			if (TextUtils.isEmpty(mphonenum)) {
				Toast.makeText(mContext,
						getString(R.string.RegActivity_input_phone),
						Toast.LENGTH_SHORT).show();
			} else if (!isPhoneNumberValid(mphonenum)) {
				Toast.makeText(mContext,
						getString(R.string.RegActivity_input_right_phone),
						Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is shown before the task starts; the handler dismisses it for every
				// message it receives.
				LoadingDialog.showProgressDialog(mContext, handler);
				runVerifyPhoneNumberTask();
			}
		}
	}

	/**
	 * 异步任务，点击获取验证码，获取验证码
	 */
	private void runVerifyPhoneNumberTask() {
		if (verifyPhoneNumberTask == null) {
			verifyPhoneNumberTask = new VerifyPhoneNumberTask(mContext, handler);
			// Task arguments are positional: index 0 is the SMS type and index 1 is the phone
			// number.
			String[] str = new String[2];
			str[0] = SMSTYPE_REGISTE;
			str[1] = mphonenum;
			verifyPhoneNumberTask.execute(str);
		}
	}

	TextWatcher mysetPwdTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// If FileUtil.stringFilter changes the text, the filtered text is written back and the
			// cursor goes to start; that setText fires this watcher again on the new text.
			String string = et_set_pwd.getText().toString();
			String str = FileUtil.stringFilter(string);
			if (!string.equals(str)) {
				et_set_pwd.setText(str);
				et_set_pwd.setSelection(start);
			} else if (start < string.length() && before <= 0) {// 在中间插入字符时
				et_set_pwd.setSelection(start + count);
			} else {
				et_set_pwd.setSelection(start);
			}

		}
	};

	/**
	 * 结束此activity中的各个异步任务
	 */
	private void stopAllTask() {
		if (verifyPhoneNumberTask != null) {
			verifyPhoneNumberTask.cancel(true);
			verifyPhoneNumberTask = null;
		}
	}

	/**
	 * 此方法当activity被系统销毁时调用，在下面方法中释放系统资源
	 */
	@Override
	protected void onDestroy() {
		// Cancels any outstanding request first; exceptions from destroyView are printed and
		// ignored, so super.onDestroy still runs.
		stopAllTask();
		try {
			destroyView(findViewById(R.id.ll_logo));
			destroyView(findViewById(R.id.et_phone));
			destroyView(findViewById(R.id.et_set_pwd));
			destroyView(findViewById(R.id.btn_register));
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
		super.onDestroy();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialog.dismissProgressDialog();// 加载对话框消失
			JSONObject object = null;
			try {
				if (msg.obj != null) {
					// A malformed body lands in the JSONException branch, which shows the network
					// timeout toast and clears the task.
					object = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				// 验证手机号
				case 5:
					stopAllTask();
					Toast.makeText(mContext, object.getString("Message"),
							Toast.LENGTH_SHORT).show();
					// 1000 is the only ResultCode that moves on; for any other code only the
					// server's Message is shown and the user stays here to retry.
					if (object.getInt("ResultCode") == 1000) {
						// 进入第二页，输入验证码，设置密码
						turnToRegisterSecondStepActivity();
					}
					break;
				case 0:
					stopAllTask();
					Toast.makeText(mContext, getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					break;
				case 155:
					stopAllTask();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.common_network_timeout),
						Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}
	};

	public void turnToRegisterSecondStepActivity() {
		// The phone and password travel as extras under the keys phone and password, and this
		// screen is finished after the new one starts.
		Intent intent = new Intent(mContext, RegisterSecondStepActivity.class);
		intent.putExtra("phone", mphonenum);
		intent.putExtra("password", mpassword);
		startActivity(intent);
		finish();
	}
}
