/*
 * Lets the user enter a new password as the last reset step, then signs in with it. The rank code
 * and phone number arrive as intent extras. Tapping the button checks the length, shows a progress
 * dialog and starts ResetPwdTask. Every reply comes back through one Handler. On ResultCode 1000
 * for the reset, it saves the credentials and starts LoginAsyncTask, whose success reply hands
 * them to LoginStatusUtil. Both tasks are held in fields so stopAllTask can cancel them on errors
 * and on destroy.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.LoginAsyncTask;
import com.talletia.weidian.task.ResetPwdTask;
import com.talletia.weidian.typeface.TypefaceHelper;
import com.talletia.weidian.util.FontUtil;
import com.talletia.weidian.util.LoginStatusUtil;
import com.talletia.weidian.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdThirdStepActivity extends BaseActivity {
	
	@Bind(R.id.et_input_pwd) EditText et_input;
	@Bind(R.id.btn_next) Button btn_next;
	
	private LinearLayout ll_back;
	private TextView tv_top_title;
	
	private ResetPwdTask resetPwdTask;
	private LoginAsyncTask loginAsyncTask = null;
	private String mrankcode;
	private String mphonenum;
	/**
	 * Set from the text box in resetPwd and read again by login and by the login-success branch,
	 * so it holds the value submitted for the reset.
	 */
	private String mpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(TypefaceHelper.getInstance().setTypeface(this,R.layout.activity_login_reset_pwd,TypefaceHelper.FONT_NORMAL));
		// Must follow setContentView so the bound views exist, because initView below uses
		// et_input and btn_next.
		ButterKnife.bind(this);
		mContext = this;
		initTopBar();
		
		initView();
		initValue();
	}

	private void initTopBar() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);

		ll_back.setVisibility(View.VISIBLE);
		tv_top_title.setVisibility(View.VISIBLE);

		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_top_title.setText(getString(R.string.login_input_newpwd));
		FontUtil.setFont(tv_top_title, this, "fonts/zhunyuan.ttf");
	}
	
	private void initView(){
		et_input.setVisibility(View.VISIBLE);
		btn_next.setText(getString(R.string.common_finish));
		// The activity itself is the listener, and onClick routes btn_next to resetPwd.
		btn_next.setOnClickListener(this);
	}
	
	private void initValue(){
		Intent intent = getIntent();
		mrankcode = intent.getStringExtra("rankCode");
		mphonenum = intent.getStringExtra("phone");
	}
	
	/**
	 * Every message closes the loading dialog first, including the reset reply, just before login
	 * opens it again for the sign-in.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialog.dismissProgressDialog();
			JSONObject jsonObject = null;
			try {
				if (null != msg.obj) {
					jsonObject = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {

				case 0: // network timeout
					stopAllTask();
					Toast.makeText(mContext,getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					break;
				// Stops the running tasks without showing the user any message.
				case 155:
					stopAllTask();
					break;
				case 69: // login failed
					stopAllTask();
					Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
					break;
					
				case 42: // password reset result
										
					// Cleared without cancel because the task has already replied, which lets
					// runResetPwdTask start a new one on the next tap.
					resetPwdTask = null;
					toastResultMessage(jsonObject);
					int result = jsonObject.getInt("ResultCode");
					// Only ResultCode 1000 continues to sign-in; any other code just leaves the
					// server's Message shown by the toast above.
					if(result == 1000){
						
						login();
					}
					break;	
				
				case 68: // login succeeded
					stopAllTask();
					LoginStatusUtil.onLoginSuccess(mContext,jsonObject, mphonenum,mpassword);
					break;
				}

			} catch (JSONException e) {
				// A reply that is not valid JSON or lacks an expected key is reported like a
				// timeout, and both tasks are cancelled.
				e.printStackTrace();
				Toast.makeText(mContext,getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}
	};
	
	private void toastResultMessage(JSONObject jo){
		try {
			Toast.makeText(this, jo.getString("Message"), Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void stopAllTask(){
		if(resetPwdTask != null){
			resetPwdTask.cancel(true);
			resetPwdTask = null;
		}
		if(loginAsyncTask != null){
			loginAsyncTask.cancel(true);
			loginAsyncTask = null;
		}
	}
	
	@Override
	protected void onDestroy(){
		// Cancels any running task before the views are released and the activity is torn down.
		stopAllTask();
		try {
			destroyView(findViewById(R.id.et_input_pwd));
			destroyView(findViewById(R.id.btn_next));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			
			resetPwd();
			break;
		default:
			break;
		}
	}
	
	public void resetPwd() {
		
		 mpassword = et_input.getText().toString();
		// Accepts 6 to 16 characters: a 5-character entry falls to the pattern toast, while a
		// 16-character one starts the reset.
		if (mpassword.length() > 5 && mpassword.length() < 17) {
			
			LoadingDialog.showProgressDialog(this, handler);
			runResetPwdTask(mpassword);
		} 
		else if (mpassword.length() < 6||mpassword.length() > 16) {
			Toast.makeText(this, getString(R.string.RegActivity_password_pattern), Toast.LENGTH_SHORT).show();
		} 
		
	}
	
	private void runResetPwdTask(String newPassword){
		// While a task is still held, further taps start nothing new, even though resetPwd has
		// already shown the dialog again.
		if (resetPwdTask == null) {
			resetPwdTask = new ResetPwdTask(this, handler);
			// The task receives the rank code, the new password and the phone number, in this
			// order.
			String[] params = {mrankcode,newPassword,mphonenum};
			resetPwdTask.execute(params);
		}
	}
	private void login(){
		SharedPreferencesUtil helper = SharedPreferencesUtil
				.getInstance(mContext);
		// The phone number and new password are stored under username and password before the
		// sign-in starts.
		helper.putStringValue("username", mphonenum);
		helper.putStringValue("password", mpassword);
		String[] par = { mphonenum, mpassword };
		LoadingDialog.showProgressDialog(mContext, handler);
		loginAsyncTask = new LoginAsyncTask(mContext, handler);
		loginAsyncTask.execute(par);
	}
}
