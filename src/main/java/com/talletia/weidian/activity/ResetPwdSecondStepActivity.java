/*
 * Second step of the password reset: shows the phone number passed in as "phone", starts a
 * 60-second resend countdown, and collects a five-character code from five boxes. The next button
 * sends the code and number through VerifySignCodeTask. When that reply's ResultCode is 1000, the
 * countdown stops and the code and number go to ResetPwdThirdStepActivity. Once the countdown
 * ends, the tip text becomes clickable and resends the code via VerifyPhoneNumberTask, whose
 * ResultCode 1000 reply restarts the countdown. A Timer thread and two main-thread handlers share
 * timenum, and the task fields double as busy flags.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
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
import com.talletia.weidian.task.VerifyPhoneNumberTask;
import com.talletia.weidian.task.VerifySignCodeTask;
import com.talletia.weidian.typeface.TypefaceHelper;
import com.talletia.weidian.util.FontUtil;
import com.talletia.weidian.util.ZteUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdSecondStepActivity extends BaseActivity {
	private LinearLayout ll_back;
	private TextView tv_top_title;
	private static final int VERIFYCODE_VILID_TIME = 60;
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

	/**
	 * Remaining countdown seconds, where 0 or less means no countdown is running. The Timer thread
	 * decrements it and the main thread reads it.
	 */
	private volatile int timenum = 0;
	/**
	 * The running countdown Timer, or null when none runs; startTimer and stopTimer keep at most
	 * one alive.
	 */
	private Timer time;

	private String mphonenum;
	/**
	 * The assembled code from the last tap of next, passed on to the third step as "rankCode".
	 */
	private String mrankcode;
	private VerifySignCodeTask verifySignCodeTask;
	private final static String SMSTYPE_FORGETPWD = "2";
	private VerifyPhoneNumberTask verifyPhoneNumberTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(TypefaceHelper.getInstance().setTypeface(this,R.layout.activity_register_verifycode,TypefaceHelper.FONT_NORMAL));
		ButterKnife.bind(this);
		mContext = this;

		initTopBar();
		initView();
		// initValue must run after initView: setting tv_tip's click listener makes it clickable,
		// and setTimer, called from initValue, then switches that off for the countdown.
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
		FontUtil.setFont(tv_top_title, this, "fonts/zhunyuan.ttf");
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		tv_tip.setText(getString(R.string.register_verifycode_tips1));
		tv_tip.setTextColor(getResources().getColor(R.color.font_grey));

		tv_tip.setOnClickListener(this);
		// Each watcher moves focus forward only: once a box has text and the next box is empty,
		// the next box takes focus. Typing "4" into box 1 while box 2 is empty jumps to box 2, and
		// clearing a box never moves focus back.
		et_code1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (et_code1.getText().length() > 0
						&& et_code2.getText().length() == 0) {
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
				if (et_code2.getText().length() > 0
						&& et_code3.getText().length() == 0) {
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
				if (et_code3.getText().length() > 0
						&& et_code4.getText().length() == 0) {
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
				if (et_code4.getText().length() > 0
						&& et_code5.getText().length() == 0) {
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
	}

	private void initValue() {
		mphonenum = getIntent().getStringExtra("phone");
		tv_phone_num.setText(getString(R.string.register_verifycode, mphonenum));
		setTimer();
	}

	/**
	 * Resets the tip to the full 60-second text and blocks clicks, but starts a new countdown only
	 * when none is running (timenum at or below 0), so a call mid-countdown leaves the running
	 * timer alone.
	 */
	public void setTimer() {
		et_code1.requestFocus();
		tv_tip.setText(VERIFYCODE_VILID_TIME + getString(R.string.register_verifycode_tips1));
		tv_tip.setClickable(false);
		if (timenum <= 0) {
			timenum = VERIFYCODE_VILID_TIME;
			startTimer();
		}
	}

	private void startTimer() {
		// Stopping first keeps a single Timer ticking, so the count never falls twice per second.
		stopTimer();
		time = new Timer();
		TimerTask task = new TimerTask() {
			// Runs on the Timer thread, so it only decrements the count and hands the UI update to
			// viewhandler on the main thread.
			public void run() {
				timenum--;
				viewhandler.sendEmptyMessage(0);
			}
		};
		// The first run is immediate, then one follows every 1000 ms: starting from 60, the tip
		// shows 59 at once, 1 after 58 seconds, and the resend prompt after 59 seconds.
		time.schedule(task, 0, 1000);
	}

	Handler viewhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// At zero the timer is cancelled and the tip turns red and clickable, which is
				// what lets onClick route a tap to getSignCode.
				if (timenum <= 0) {
					stopTimer();
					tv_tip.setText(getString(R.string.register_verifycode_tips));
					tv_tip.setTextColor(getResources().getColor(
							R.color.font_red));
					tv_tip.setClickable(true);
				} else {
					tv_tip.setText(timenum + getString(R.string.register_verifycode_tips1));
					tv_tip.setTextColor(getResources().getColor(
							R.color.font_grey));
				}
				break;
			}
		}
	};

	public void onNext(View v) {
		String code1 = et_code1.getText().toString();
		String code2 = et_code2.getText().toString();
		String code3 = et_code3.getText().toString();
		String code4 = et_code4.getText().toString();
		String code5 = et_code5.getText().toString();
		// The boxes are joined in order, and the result must be exactly five characters. For
		// example, "1","2","","4","5" gives "1245" of length 4 and shows the validation-error
		// toast, while all five empty shows the hint toast instead.
		String sms = code1 + code2 + code3 + code4 + code5;
		mrankcode = sms;
		Log.i("fish", "onClick-sms");
		if (!TextUtils.isEmpty(sms)) {
			if (sms.length() == 5) {
				// A non-null task means a check is already in flight, so further taps do nothing
				// until the handler clears the field.
				if (verifySignCodeTask == null) {
					verifySignCodeTask = new VerifySignCodeTask(this, handler);
					String[] params = { sms, mphonenum };
					LoadingDialog.showProgressDialog(mContext, handler);
					verifySignCodeTask.execute(params);
				}
			} else {
				Toast.makeText(this,
						getString(R.string.RegActivity_validate_code_error),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.edit_fragment_sms_vcode_hint),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles replies from both tasks on the main thread, told apart by msg.what. Each message
	 * dismisses the loading dialog first, and a JSON parse failure shows the timeout toast and
	 * cancels both tasks.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialog.dismissProgressDialog();
			JSONObject jsonObject = null;
			try {
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				case 0:
					stopAllTask();
					Toast.makeText(mContext,
							getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					break;
				case 155:
					stopAllTask();
					break;
				case 7:
					// Only the sign-code task is cleared here, so a wrong code can be retried
					// while the countdown keeps running; a ResultCode other than 1000 just toasts
					// the server's Message.
					verifySignCodeTask = null;
					if (jsonObject.getInt("ResultCode") == 1000) {
						stopTimer();
						turnToResetPwdThirdStepActivity();
					} else {
						toastResultMessage(jsonObject);
					}
					break;
				// Resend reply: the phone task is released and its Message toasted. With
				// ResultCode 1000, setTimer starts a fresh countdown, because the ended countdown
				// left timenum at 0.
				case 5:
					stopAllTask();
					Toast.makeText(mContext, jsonObject.getString("Message"),
							Toast.LENGTH_SHORT).show();
					if (jsonObject.getInt("ResultCode") == 1000) {
						setTimer();
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext,
						getString(R.string.common_network_timeout),
						Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}
	};

	private void toastResultMessage(JSONObject jo) {
		try {
			Toast.makeText(this, jo.getString("Message"), Toast.LENGTH_SHORT)
					.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void stopAllTask() {
		if (verifySignCodeTask != null) {
			verifySignCodeTask.cancel(true);
			verifySignCodeTask = null;
		}
		if (verifyPhoneNumberTask != null) {
			verifyPhoneNumberTask.cancel(true);
			verifyPhoneNumberTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The tasks are cancelled and the timer stopped before the views are released, so no new
		// tick is scheduled against them.
		stopAllTask();
		stopTimer();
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

	private void stopTimer() {
		if (time != null) {
			time.cancel();
			time = null;
			// Setting timenum to 0 marks the countdown as ended, which lets the next setTimer
			// start a fresh one.
			timenum = 0;
		}
	}

	public void turnToResetPwdThirdStepActivity() {
		Intent intent = new Intent(mContext, ResetPwdThirdStepActivity.class);
		intent.putExtra("rankCode", mrankcode);
		intent.putExtra("phone", mphonenum);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.tv_tip:
				getSignCode();
				break;
		}
	}

	/**
	 * Reached only through tv_tip, which takes taps only after the countdown ends; the task reuses
	 * SMSTYPE_FORGETPWD with the same number.
	 */
	private void getSignCode() {
		LoadingDialog.showProgressDialog(mContext, handler);
		runVerifyPhoneNumberTask();
	}

	private void runVerifyPhoneNumberTask() {
		if (verifyPhoneNumberTask == null) {
			verifyPhoneNumberTask = new VerifyPhoneNumberTask(mContext, handler);
			String[] params = { SMSTYPE_FORGETPWD, mphonenum };
			verifyPhoneNumberTask.execute(params);
		}
	}
}
