/*
 * Runs the second registration step. The user types a five-character code into five boxes, and the
 * code is checked with the phone number; a success starts store registration, and a successful
 * registration starts login. Each reply arrives as a Message on handler, whose what value picks
 * the next step. A java.util.Timer thread counts sixty seconds down in timenum and posts ticks to
 * viewhandler, which updates the tip on the main thread and, at zero, shows the resend choices.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.talletia.weidian.task.RegisterStoreTask;
import com.talletia.weidian.task.VerifyPhoneNumberTask;
import com.talletia.weidian.task.VerifySignCodeTask;
import com.talletia.weidian.util.LoginStatusUtil;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.ZteUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第二步：输入验证码。服务器验证验证码有效后，注册店铺并登录。
 */
public class RegisterSecondStepActivity extends BaseActivity  {
	@Bind(R.id.tv_phone_num)
	TextView tv_phone_num;
	@Bind(R.id.tv_tip)
	TextView tv_tip;
	@Bind(R.id.et_code1)
	EditText et_code1;
	@Bind(R.id.et_code2)
	EditText et_code2;
	@Bind(R.id.et_code3)
	EditText et_code3;
	@Bind(R.id.et_code4)
	EditText et_code4;
	@Bind(R.id.et_code5)
	EditText et_code5;
	@Bind(R.id.btn_next)
	Button btn_next;
	@Bind(R.id.tv_sms_vertify)
	TextView tv_sms_vertify;
	@Bind(R.id.tv_voice_vertify)
	TextView tv_voice_vertify;
	@Bind(R.id.tv_cancel)
	TextView tv_cancel;
	@Bind(R.id.lv_send_vertify)
	LinearLayout lv_send_vertify;
	/**
	 * Task fields double as in-flight flags. Each run method starts a task only while its field is
	 * null, and stopAllTask (or case 7 for the code check) resets the field.
	 */
	private VerifySignCodeTask verifySignCodeTask;
	private RegisterStoreTask registerStoreTask = null;
	private VerifyPhoneNumberTask verifyPhoneNumberTask;
	private LoginAsyncTask loginAsyncTask;

	/**
	 * Phone and password come from the launching Intent in initValue. mrankcode keeps the last
	 * code typed, for the register request.
	 */
	private String mphonenum;
	private String mpassword;
	private String mrankcode;
	private LinearLayout ll_back;
	private TextView tv_top_title;
	/**
	 * time is the running Timer, or null. timenum holds the seconds left; it is written by the
	 * timer thread and on the main thread, hence volatile.
	 */
	private Timer time;
	private volatile int timenum = 0;
	/**
	 * Type values sent with the phone number when a new code is requested. tv_tip and
	 * tv_sms_vertify both use the text type.
	 */
	private static final String SMSTYPE_REGISTE = "1";//短信
	private static final String VOICETYPE_REGISTE = "8";//语音验证码
	private static final int VERIFYCODE_VILID_TIME = 60;//验证码有效时间，60秒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_verifycode);
		ButterKnife.bind(this);
		mContext = this;
		initTopBar();
		// initView must run before initValue. setOnClickListener makes tv_tip clickable, and
		// setTimer then turns that off for the countdown.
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
		
	}

	private void initView() {
		tv_tip.setText(getString(R.string.register_verifycode_tips1));
		tv_tip.setTextColor(getResources().getColor(R.color.font_grey));
		tv_tip.setOnClickListener(this);
		
		// Each watcher moves focus on once its own box has text and the next box is empty, so
		// typing flows left to right. et_code5, being last, has no watcher. A filled next box is
		// not jumped into: editing box 2 while box 3 holds text keeps focus in box 2.
		et_code1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				if(et_code1.getText().length()>0&&et_code2.getText().length()==0){
					et_code2.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			
			}
		});
		et_code2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(et_code2.getText().length()>0&&et_code3.getText().length()==0){
					et_code3.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			
			}
		});
		et_code3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(et_code3.getText().length()>0&&et_code4.getText().length()==0){
					et_code4.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			
			}
		});
		et_code4.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(et_code4.getText().length()>0&&et_code5.getText().length()==0){
					et_code5.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			
			}
		});
		
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNext(v);
				ZteUtil.disabledView(v);
			}
		});
		tv_voice_vertify.setOnClickListener(this);
		tv_sms_vertify.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}
	/**
	 * Saves phone and password in shared preferences before the request, then starts
	 * LoginAsyncTask with {phone, password}; its reply comes back through handler.
	 */
	private void login() {
		SharedPreferencesUtil helper = SharedPreferencesUtil.getInstance(mContext);
        helper.putStringValue("username", mphonenum);
        helper.putStringValue("password",mpassword);
        
        String[] par = {mphonenum, mpassword};
        LoadingDialog.showProgressDialog(mContext, handler);
        loginAsyncTask = new LoginAsyncTask(mContext, handler);
        loginAsyncTask.execute(par);
	}

	private void initValue() {
		Intent intent = getIntent();
		mphonenum = intent.getStringExtra("phone");
		mpassword = intent.getStringExtra("password");
		tv_phone_num.setText(getString(R.string.register_verifycode,mphonenum));
		
		setTimer();
	}
	
	/**
	 * Shows the sixty-second tip at once and disables tv_tip. The count is reset and restarted
	 * only when none is running (timenum <= 0). Called mid-count, the tip reads 60 until the next
	 * tick rewrites it with the real remainder, e.g. 42.
	 */
	public void setTimer(){
		et_code1.requestFocus();
		tv_tip.setText(VERIFYCODE_VILID_TIME+getString(R.string.register_verifycode_tips1));
		tv_tip.setClickable(false);
		if (timenum <= 0) {
			timenum = VERIFYCODE_VILID_TIME;
			startTimer();
		}
		lv_send_vertify.setVisibility(View.INVISIBLE);
	}
	
	private void startTimer() {
		// Cancels any earlier Timer so only one thread decrements timenum.
		stopTimer();
		time = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				timenum--;
				viewhandler.sendEmptyMessage(0);
			}
		};
		// There is no initial delay, then a tick every 1000 ms. Starting from 60, the first tick
		// shows 59 almost at once, and the count reaches 0 about 59 seconds later. Ticks only post
		// message 0; the views are changed in viewhandler.
		time.schedule(task, 0, 1000);
	}
	
	
	 Handler viewhandler = new Handler() {
		 public void handleMessage(Message what) {
			 switch (what.what) {
			 case 0:
				 // At zero the countdown ends: the timer stops, and the tip turns red and
				 // clickable so a tap requests a new text code. The resend choices appear.
				 if(timenum<=0){
					 stopTimer();
					 tv_tip.setText(getString(R.string.register_verifycode_tips));
					 tv_tip.setTextColor(getResources().getColor(R.color.font_red));
					 tv_tip.setClickable(true);
					 lv_send_vertify.setVisibility(View.VISIBLE);
				 }else{
					 tv_tip.setText(timenum+getString(R.string.register_verifycode_tips1));
					 tv_tip.setTextColor(getResources().getColor(R.color.font_grey));
				 }
				 break;
			 }
		 }
	 };
	
	
	/**
	 * Joins the five boxes in order. Empty input gives the hint toast, and any length other than 5
	 * gives the error toast; for example, boxes 1, 2, 3, 4 and an empty fifth give 1234, length 4.
	 * A five-character code is sent with the phone number only while no check is pending;
	 * otherwise the click does nothing.
	 */
	public void onNext(View v) {
		String code1 = et_code1.getText().toString();
		String code2 = et_code2.getText().toString();
		String code3 = et_code3.getText().toString();
		String code4 = et_code4.getText().toString();
		String code5 = et_code5.getText().toString();
		

		String sms = code1+code2+code3+code4+code5;
		// Stored before validation. Case 7 registers with this value, not with whatever the boxes
		// hold by then.
		mrankcode=sms;
		Log.i("fish","onClick-sms length="+sms.length());
		if (!TextUtils.isEmpty(sms)) {
			if (sms.length() == 5) {
				if (verifySignCodeTask == null) {
					verifySignCodeTask = new VerifySignCodeTask(this,handler);
					String[] params = {sms,mphonenum};
					LoadingDialog.showProgressDialog(mContext, handler);
					verifySignCodeTask.execute(params);
				}
			} else {
				Toast.makeText(this, getString(R.string.RegActivity_validate_code_error), Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(this, getString(R.string.edit_fragment_sms_vcode_hint),Toast.LENGTH_SHORT).show();
		}
	}
	
	
	@SuppressWarnings("deprecation")
	Handler handler = new Handler() {
		// Every reply first dismisses the loading dialog. A non-null obj is parsed as JSON
		// carrying ResultCode and Message, and ResultCode 1000 counts as success in cases 5, 7 and
		// 216.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialog.dismissProgressDialog();
			
			JSONObject jsonObject = null;
			try {
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				case 5:
					stopAllTask();
					Toast.makeText(mContext, jsonObject.getString("Message"),Toast.LENGTH_SHORT).show();
					if(jsonObject.getInt("ResultCode")==1000){
						// Restarts the countdown only if the old one has finished, since setTimer
						// skips a running count.
						setTimer();
					}
					break;
				case 7:
					// Cleared on its own, so a wrong code can be retried. On success the timer
					// stops, and registration uses the password for both the password and repeat
					// fields.
					verifySignCodeTask = null;
					if (jsonObject.getInt("ResultCode") == 1000) {
						stopTimer();
						LoadingDialog.showProgressDialog(mContext, handler);
						runRegisterStoreTask(mphonenum,mrankcode,mpassword,mpassword);
					} else {
						toastResultMessage(jsonObject);
					}
					break;
				case 68:
					stopAllTask();
					LoginStatusUtil.onLoginSuccess(mContext, jsonObject, mphonenum, mpassword);
					break;
				case 69:
					stopAllTask();
					Toast.makeText(mContext, jsonObject.getString("Message"),Toast.LENGTH_SHORT).show();
					break;
				case 155:
					stopAllTask();
					break;
				case 216:
					stopAllTask();
					Toast.makeText(mContext, jsonObject.getString("Message"),Toast.LENGTH_SHORT).show();
					if(jsonObject.getInt("ResultCode")==1000){
						// Logs in with the same phone and password once the store is registered.
						login();
					}
					break;
				case 0:
					stopAllTask();
					Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		};
	};
	private void toastResultMessage(JSONObject jo) {
		try {
			Toast.makeText(this, jo.getString("Message"),Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止所有task
	 */
	private void stopAllTask() {
		// cancel(true) allows a running task to be interrupted. Nulling each field reopens its
		// null guard for the next request.
		if (verifySignCodeTask != null) {
			verifySignCodeTask.cancel(true);
			verifySignCodeTask = null;
		}
		if (registerStoreTask != null) {
			registerStoreTask.cancel(true);
			registerStoreTask = null;
		}
		if (loginAsyncTask != null) {
			loginAsyncTask.cancel(true);
			loginAsyncTask = null;
		}
		if (verifyPhoneNumberTask != null) {
			verifyPhoneNumberTask.cancel(true);
			verifyPhoneNumberTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		stopAllTask();
		stopTimer();
		// Drops ticks queued before the timer was cancelled, so none updates tv_tip after destroy.
		viewhandler.removeCallbacksAndMessages(null);
		try {
			destroyView(findViewById(R.id.tv_phone_num));
			destroyView(findViewById(R.id.tv_tip));
			destroyView(findViewById(R.id.et_code1));
			destroyView(findViewById(R.id.et_code2));
			destroyView(findViewById(R.id.et_code3));
			destroyView(findViewById(R.id.et_code4));
			destroyView(findViewById(R.id.et_code5));
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Zeroing timenum here is what lets the next setTimer restart the count. It happens only when
	 * a timer exists.
	 */
	private void stopTimer() {
		if (time != null) {
			time.cancel();
			time = null;
			timenum = 0;
		}
	}

	/**
	 * Forwards phone and password to CreateStoreNameActivity, then finishes so this screen leaves
	 * the back stack.
	 */
	public void turnToCreateStoreNameActivity() {
		Intent intent = new Intent(mContext, CreateStoreNameActivity.class);
		intent.putExtra("phone", mphonenum);
		intent.putExtra("password", mpassword);
		startActivity(intent);
		finish();
		
	}

	private void runRegisterStoreTask(String phone,String sms,String pwd,String repeatpwd) {
		if (registerStoreTask == null) {
			registerStoreTask = new RegisterStoreTask(mContext, handler);
			String[] params = { phone,sms,pwd,repeatpwd };
			registerStoreTask.execute(params);
		}
	}

    @Override
    public void onClick(View v) {
        // tv_tip reaches here only once the countdown has made it clickable, and then it acts like
        // the text-code choice.
        switch (v.getId()) {
            case R.id.tv_tip:
            case R.id.tv_sms_vertify:
                getSignCode(SMSTYPE_REGISTE);
                break;

            case R.id.tv_voice_vertify:
                getSignCode(VOICETYPE_REGISTE);
                break;
            case R.id.tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }
    private void getSignCode(String type_registe) {
        LoadingDialog.showProgressDialog(mContext, handler);
        runVerifyPhoneNumberTask(type_registe);
    }

    /**
     * Sends {type, phone}. The null guard ignores a second request until stopAllTask clears the
     * field in handler.
     */
    private void runVerifyPhoneNumberTask(String type_registe) {
        if (verifyPhoneNumberTask == null) {
            verifyPhoneNumberTask = new VerifyPhoneNumberTask(mContext, handler);
            String[] params = {type_registe,mphonenum};
            verifyPhoneNumberTask.execute(params);
        }
    }
}
