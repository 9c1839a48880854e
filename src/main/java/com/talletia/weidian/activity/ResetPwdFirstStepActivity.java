/*
 * First step of a password reset: the user types a phone number, and the click handler checks that
 * it is present and matches an eleven-digit pattern. It then starts a VerifyPhoneNumberTask with
 * the type constant and the number. The task reports back through handler, which dismisses the
 * loading dialog and cancels the task. When the reply's ResultCode is 1000, handler passes the
 * number to ResetPwdSecondStepActivity and closes this screen. The task field doubles as a busy
 * flag: while it is non-null, no second request starts.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.talletia.weidian.typeface.TypefaceHelper;
import com.talletia.weidian.util.FontUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdFirstStepActivity extends BaseActivity{
	private LinearLayout ll_back;
	private TextView tv_top_title;
	@Bind(R.id.et_input_phone)
	EditText et_input;
	@Bind(R.id.btn_next)
	Button btn_next;
	private final static String SMSTYPE_FORGETPWD="2";
	private VerifyPhoneNumberTask verifyPhoneNumberTask;
	private String mphonenum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ButterKnife.bind must follow setContentView because it looks the bound views up in the
		// inflated layout, and initView relies on those fields being set.
		setContentView(TypefaceHelper.getInstance().setTypeface(this, R.layout.activity_login_reset_pwd,TypefaceHelper.FONT_NORMAL));
		ButterKnife.bind(this);
		mContext=this;
		initTopBar();
		initView();
	}
	private void initTopBar() {
        ll_back=(LinearLayout)findViewById(R.id.ll_back);
        tv_top_title=(TextView)findViewById(R.id.tv_top_title);
        ll_back.setVisibility(View.VISIBLE);
        tv_top_title.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        tv_top_title.setText(R.string.tv_resetPwd);
        FontUtil.setFont(tv_top_title,this,"fonts/zhunyuan.ttf");
	}

	private void initView(){
		et_input.setVisibility(View.VISIBLE);
		btn_next.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			getSignCode();
			break;
		}
	}
	
    /**
     * Checks run in order: empty input toasts the input-phone hint, a non-matching number toasts
     * the right-phone hint, and only a valid number shows the loading dialog and starts the task.
     */
    private void getSignCode() {
    	mphonenum=et_input.getText().toString();
		if(!TextUtils.isEmpty(mphonenum)){
			if(isPhoneNumberValid(mphonenum)){
				LoadingDialog.showProgressDialog(mContext, handler);
				runVerifyPhoneNumberTask();
			}else{
				Toast.makeText(mContext, getString(R.string.RegActivity_input_right_phone), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(mContext, getString(R.string.RegActivity_input_phone), Toast.LENGTH_SHORT).show();
		}
    }
    
	private void runVerifyPhoneNumberTask() {
		// A still-referenced task means a request is in flight, so repeat clicks are ignored until
		// the handler calls stopAllTask and clears the field.
		if(verifyPhoneNumberTask==null){
			verifyPhoneNumberTask=new VerifyPhoneNumberTask(mContext,handler);
			String[] params={SMSTYPE_FORGETPWD,mphonenum};
			verifyPhoneNumberTask.execute(params);
		}
	}
	
	/**
	 * Runs on the main thread for each message the task sends, and every message first dismisses
	 * the dialog; a JSON parse failure shows the timeout toast and releases the task.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialog.dismissProgressDialog();
			JSONObject jsonObject=null;
			try {
				if(msg.obj!=null){					
					jsonObject=new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				case 0:
					stopAllTask();
					Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					break;
				case 155:
					stopAllTask();
					break;
				// The server's Message text is toasted, and only a ResultCode of 1000 advances to
				// the second step; any other code leaves the user here to retry.
				case 5:
					stopAllTask();
					Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
					if(jsonObject.getInt("ResultCode") == 1000){
						turnToResetPwdSecondStepActivity();
					}
					break;
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}
	};
	
	private void stopAllTask() {
		if (verifyPhoneNumberTask!=null) {
			verifyPhoneNumberTask.cancel(true);
			verifyPhoneNumberTask=null;
		}
		
	}
	
	/**
	 * Requires exactly eleven digits: a 1, then 3-9, then nine more digits. For example,
	 * 13812345678 matches, 12812345678 fails on its second digit, and 1381234567 fails on length.
	 */
	public static boolean isPhoneNumberValid(String phoneNumber)  
	{  
	   boolean isValid = false;  
	   String expression = "^[1](([3-9])[0-9])[0-9]{8}$";
	   CharSequence inputStr = phoneNumber;  
	   Pattern pattern = Pattern.compile(expression);  
	   Matcher matcher = pattern.matcher(inputStr);  
	   if(matcher.matches())  
	   {  
	    isValid = true;  
	   }  
	   return isValid;  
	} 
	
	public void turnToResetPwdSecondStepActivity(){
		Intent intent=new Intent(mContext,ResetPwdSecondStepActivity.class);
		// The second step reads the number back under the "phone" extra to show it and to resend
		// the code.
		intent.putExtra("phone", mphonenum);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		try {
			
			destroyView(findViewById(R.id.et_input));
			destroyView(findViewById(R.id.btn_next));
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
