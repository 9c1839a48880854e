/*
 * Lets the user set a payment password by typing it into a grid of PIN cells. When the grid
 * reports the input finished, the PIN is sent through SetPaymentPwdTask. The reply comes back to
 * mHandler on the main thread. On success a stored flag is set and the screen closes; otherwise a
 * failure toast is shown. The status line is built as a spannable so only the current-state part
 * is drawn in red.
 */
package com.talletia.weidian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.pass.GridPasswordView;
import com.talletia.weidian.task.SetPaymentPwdTask;
import com.talletia.weidian.util.SharedPreferencesUtil;

public class SetPayPwdActivity extends BaseActivity{
	
	@Bind(R.id.tv_status)
	TextView tv_status;
	
	@Bind(R.id.btn_next)
	Button btn_next;

	@Bind(R.id.gpv_normal)
	GridPasswordView mGridPassword;
	
	private SetPaymentPwdTask mSetPaymentPwdTask;
	
	 /**
	  * Replies from the task: 590 carries the server result and 0 signals a network failure. The
	  * finally block always clears the task, so the next PIN entry builds a new one.
	  */
	 Handler mHandler = new Handler() {

	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            LoadingDialog.dismissProgressDialog();

	            try {
	                switch (msg.what) {

	                    case 590:
	                        handleSetPaymentPwdSUCCESS(msg.obj);
	                        break;
	                    case 0:
	                        Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
	                        break;
	                }

	            } catch (Exception e) {
	                e.printStackTrace();
	                Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
	            } finally {
	                stopAllTask();
	            }
	        }

	    };

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_set_pay_pwd);
	        ButterKnife.bind(this);
	        
	        mContext = this;
	        
	        initTopBar();
	        initView();
	 }

	    /**
	     * handleHttpResult2 decides success from the raw reply. Only on success is
	     * "IsSetPaymentPwd" stored as true and the activity finished.
	     */
	    protected  void handleSetPaymentPwdSUCCESS(Object obj){
	    	boolean isSuccess = handleHttpResult2(obj,false,true);
	        if(isSuccess){
	        	SharedPreferencesUtil.getInstance(mContext).putBooleanValue("IsSetPaymentPwd",true);
	        	showToast(R.string.settings_set_pay_success);
	        	finish();
	        }else{
	        	showToast(R.string.settings_set_pay_fail);
	        }
	    }

	    protected void stopAllTask() {
	        if (mSetPaymentPwdTask != null) {
	            mSetPaymentPwdTask.cancel(true);
	            mSetPaymentPwdTask = null;
	        }
	    }

	    private void initTopBar() {
	        super.initTopView();
	        
	        setTopViewTitleBack(getString(R.string.settings_pay_pwd));
	    }
	    
	    private void initView(){
	    	btn_next.setOnClickListener(this);
	    	setStatusText();
	    	initPinView();
	    }

	    private void initPinView(){
	    	mGridPassword.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
	            public void onTextChanged(String psw) {
	                Log.e("GridPassword", "=====" + "onTextChanged：");
	            }

	            public void onInputFinish(String psw) {
	                Log.e("GridPassword", "=====" + "onInputFinish：");
	                // Fires once the grid is full and passes the whole PIN string as the task's
	                // only argument.
	                runSetPayPwdTask(psw);
	            }
	        });
	    }

	    protected void runSetPayPwdTask(String pinResults){
	    	LoadingDialog.showProgressDialog(mContext, mHandler);
	        // A new task is created only when none is held; mHandler's finally block nulls the
	        // field after each reply.
	        if (mSetPaymentPwdTask == null) {
	        	mSetPaymentPwdTask = new SetPaymentPwdTask(mContext, mHandler);
	        }
	        mSetPaymentPwdTask.execute(new String[] { pinResults }); 
	    }
	    private void setStatusText(){
	    	// The highlighted span runs from the first place curStatus appears in the combined
	    	// text to its end. Since curStatus is appended last, this is normally the tail.
	    	String curStatus = getString(R.string.settings_set_pay_set);
	    	String status = getString(R.string.settings_current_state)+curStatus;
	    	SpannableStringBuilder builder = new SpannableStringBuilder(status);  
	    	int start = status.indexOf(curStatus);
	    	int end = start+curStatus.length();
	        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.font_red)); 
	        builder.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
	        tv_status.setText(builder);  
	    }
}
