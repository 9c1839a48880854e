/*
 * Login screen: login trims both inputs and, when neither is empty, runs LoginAsyncTask with them.
 * The task reports back through handler, whose message codes decide between success, a server
 * message and cancelling the task. A layout listener probes whether the soft keyboard is open,
 * scrolls the root view and swaps the register and invalid texts to match. The password field is
 * passed through FileUtil.stringFilter on every change, and onDestroy cancels any running task
 * before releasing views.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.dialog.LoginDialog;
import com.talletia.weidian.task.LoginAsyncTask;
import com.talletia.weidian.ui.widget.LoginLayoutScrollView;
import com.talletia.weidian.util.FileUtil;
import com.talletia.weidian.util.LoginStatusUtil;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.VpAux;
import com.talletia.weidian.util.WeiApplication;
import com.talletia.weidian.util.ZteUtil;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class LoginActivity2 extends BaseActivity {
	protected static final String TAG = "LoginActivity2";
	private EditText et_username = null;
	private EditText et_password = null;
	private TextView tv_register=null;
	private TextView tv_invalid=null;
	private InputMethodManager imm; // 输入法管理
	/**
	 * Null whenever no login is running; stopAllTask cancels the task and clears this field.
	 */
	private LoginAsyncTask loginAsyncTask = null;
	SharedPreferencesUtil sharedPreferencesUtil = null;
	private LinearLayout mllLogo;
	private LoginLayoutScrollView mllRoot;


	/**
	 * Hold the last submitted trimmed credentials, which the success branch passes on to
	 * LoginStatusUtil.
	 */
	String username = "";
	String password = "";
	private boolean mshowDialog = false;
	/**
	 * Handles the login task's results on the main thread. The progress dialog is dismissed first
	 * for every message, and msg.obj is parsed as JSON when present. Code 0 shows a timeout and
	 * cancels the task, 68 reports success, 69 shows the reply's "Message" field, and 155 only
	 * cancels. Any exception, such as bad JSON or a 69 without obj, ends in the catch, which shows
	 * the timeout toast and cancels.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				LoadingDialog.dismissProgressDialog();
				JSONObject jsonObject=null;
				if(msg.obj!=null){
					jsonObject=new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				case 0:
					Toast.makeText(LoginActivity2.this,
							getString(R.string.common_network_timeout), Toast.LENGTH_SHORT)
							.show();
					stopAllTask();
					break;
				case 68:
						LoginStatusUtil.onLoginSuccessFromLoginActivity(LoginActivity2.this, jsonObject, username, password);
					break;
				case 69:
					Toast.makeText(LoginActivity2.this, jsonObject.getString("Message") , Toast.LENGTH_SHORT).show();
					break;
				case 155:
					stopAllTask();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(LoginActivity2.this,
						getString(R.string.common_network_timeout), Toast.LENGTH_SHORT)
						.show();
				stopAllTask();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login2);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mContext = this;
		sharedPreferencesUtil = SharedPreferencesUtil.getInstance(this);
		initialization();
	}

	private void initialization() {
		initView();
	}

	@Override
	public void onBackPressed() {
		// Back ends the whole application through WeiApplication instead of just finishing this
		// screen.
		WeiApplication.getInstance().exit();
	}

	// 登录
	public void login(View view) {
		try {
			username = et_username.getText().toString().trim();
			password = et_password.getText().toString().trim();

			// Both trimmed fields must be non-empty; otherwise only the input prompt toast is
			// shown and no task starts.
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
				LoadingDialog.showProgressDialog(this, handler);
				String[] par = new String[2];
				par[0] = username;
				par[1] = password;
				// A new task is made on each tap, and the field is overwritten with it.
				loginAsyncTask = new LoginAsyncTask(this, handler);
				loginAsyncTask.execute(par);
			} else {
				ZteUtil.showToast(this,
						getString(R.string.LoginActivity_login_input),
						Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {

		}

	}

	// 注册
	public void register(View view) {
		Intent intent = new Intent(this,RegisterFirstStepActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		// finish removes this screen, so going back from registration does not return to it.
		finish();
	}

	// 忘记密码
	public void forgetpwd(View view) {
		mshowDialog = true;
		showLoginDialog();
	}

	// 弹窗提示需要改密码或者获取验证码
	private void showLoginDialog() {
		// Button 3 closes the dialog and restores the register text and logo, button 1 opens
		// password reset, and button 2 opens code verification.
		final LoginDialog mDialog = new LoginDialog(mContext);
		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewText(getString(R.string.login_invalid));
		mDialog.setBtnStr1(getString(R.string.login_reset_password));
		mDialog.setBtn3Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				tv_register.setVisibility(View.VISIBLE);
				tv_invalid.setVisibility(View.GONE);
				mllLogo.setVisibility(View.VISIBLE);
			}
		});
		mDialog.setBtn1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
					turnToResetPwdFirstStepActivity();
				}
			}
		});
		mDialog.setBtn2Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
					turnToVerifyCodeActivity();
				}
			}
		});

		mDialog.show();
	}

	public void turnToResetPwdFirstStepActivity() {
		Intent intent = new Intent(mContext, ResetPwdFirstStepActivity.class);
		startActivity(intent);
	}

	public void turnToVerifyCodeActivity() {
		Intent intent = new Intent(mContext, VerifyCodeActivity.class);
		startActivity(intent);
	}

	// 预览
	public void preview(View view) {
	}

	private void initView() {
		et_username = (EditText) findViewById(R.id.edit_login_username);
		et_password = (EditText) findViewById(R.id.edit_login_pwd);
		tv_register=(TextView) findViewById(R.id.tv_register);
		tv_invalid=(TextView) findViewById(R.id.tv_invalid);
		mllLogo = (LinearLayout) findViewById(R.id.ll_logo);
		mllRoot = (LoginLayoutScrollView) findViewById(R.id.ll_root);

		/*
		 * 软键盘弹出或收起时调整布局
		 */
		mllRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs on every layout pass. With the keyboard hidden, the root scrolls down and
				// register shows; with it shown, the root scrolls up and the invalid text shows
				// instead.
				if (!isSoftInpuShow()) {
					mllRoot.scrollDown();
					tv_register.setVisibility(View.VISIBLE);
					tv_invalid.setVisibility(View.GONE);
				} else {
					mllRoot.scrollUp();
					tv_register.setVisibility(View.GONE);
					tv_invalid.setVisibility(View.VISIBLE);
				}
			}
		});


		// 过滤密码中的非法字符
		et_password.addTextChangedListener(new TextWatcher() {

			// If the filter dropped characters, the filtered text replaces the field and the
			// cursor goes to start. Otherwise only the cursor is placed.
			public void onTextChanged(CharSequence s, int start, int before, int count) {


				String oldPwd = et_password.getText().toString();
				String newPwd = FileUtil.stringFilter(oldPwd);
				if (!oldPwd.equals(newPwd)) {
					et_password.setText(newPwd);
					et_password.setSelection(start);
				} else {
					// Typing "x" after "ab" gives start=2, before=0, count=1 and a length of 3;
					// since 2 < 3, the cursor moves to 3, after the new character. Deleting the
					// "c" from "abc" gives before=1, so the cursor goes to start=2.
					if (start < oldPwd.length() && before <= 0) {
						et_password.setSelection(start + count);
					} else {
						et_password.setSelection(start);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});


	}

	/**
	 * cancel(true) may interrupt the running task; setting the field to null makes repeated calls
	 * do nothing.
	 */
	public void stopAllTask() {
		if (loginAsyncTask != null) {
			loginAsyncTask.cancel(true);
			loginAsyncTask = null;
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopAllTask();
		destoryImageBackGround();

	}

	/**
	 * Hands the logo, both input fields, the login button and both texts to destroyView, after
	 * VpAux.destroyView has run for this activity.
	 */
	private void destoryImageBackGround() {
		VpAux.destroyView(this);
		destroyView(findViewById(R.id.ll_logo));
		destroyView(findViewById(R.id.img_logo));
		destroyView(findViewById(R.id.edit_login_username));
		destroyView(findViewById(R.id.edit_login_pwd));
		destroyView(findViewById(R.id.btn_login));
		destroyView(findViewById(R.id.tv_register));
		destroyView(findViewById(R.id.tv_invalid));
	}

	/**
	 * 判断软键盘是否显示中，显示中则保持显示
	 * @return 软键盘是否显示中
     */
	protected boolean isSoftInpuShow() {
		boolean bUserInputHiden = false;
		boolean bPwdInputHiden = false;
		if (et_username.isFocused()) { // 如果输入框被聚焦，表示软键盘显示中
			bUserInputHiden = imm.hideSoftInputFromWindow(
					et_username.getWindowToken(), 0);
			if(bUserInputHiden){
				imm.showSoftInput(et_username, 0);
				return true;
			}

		}

		if (et_password.isFocused()) {
			bPwdInputHiden = imm.hideSoftInputFromWindow(
					et_password.getWindowToken(), 0);
			if(bPwdInputHiden){
				imm.showSoftInput(et_password, 0);
				return true;
			}

		}
		return false;
	}

}
