/*
 * Verifies the signed-in user's phone number with an SMS code before the payment password can be
 * set. Tapping the send view starts a task that sends a code to the stored number. Tapping next
 * submits a five-character code and the number to a verification task. Both tasks report back
 * through handler with message codes: 5 for the send result, 7 for the verify result, and 0 and
 * 155 for the timeout and cancel paths. A successful send starts a 60-second countdown whose Timer
 * ticks are posted to viewhandler. A successful verification stops the countdown and opens
 * SetPayPwdActivity.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.talletia.weidian.task.VerifyPhoneNumberTask;
import com.talletia.weidian.task.VerifySignCodeTask;
import com.talletia.weidian.util.SharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：设置支付密码身份验证页面
 */
public class SetPayPwdAuthActivity extends BaseActivity {

    @Bind(R.id.tv_status)
    TextView tv_status;

    @Bind(R.id.tv_phone)
    TextView tv_phone;

    @Bind(R.id.et_verifycode)
    EditText et_verifycode;

    @Bind(R.id.tv_send)
    TextView tv_send;

    @Bind(R.id.btn_next)
    Button btn_next;

    /** 注册用户的手机号码 */
    private String phoneNumber;

    /** 类型为验证码:用于找回密码，设置支付密码，修改支付密码，修改绑定手机号 */
    private static final String SMSTYPE_VERIFY = "6";
    /**
     * 验证码的有效时间默认为60秒
     */
    private static final int VERIFYCODE_VILID_TIME = 60;
    /**
     * 查询手机号是否存在及发送短信接口
     */
    private VerifyPhoneNumberTask verifyPhoneNumberTask;
    /**
     * 验证验证码接口
     */
    private VerifySignCodeTask verifySignCodeTask;


    // 定义倒计时时间(用于控制重新发送验证码的倒计时)
    private Timer time;
    // 用于定时器计数
    private int timenum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd_auth);
        // Binding has to follow setContentView, because the ids are looked up in the inflated
        // layout and initView uses the bound views.
        ButterKnife.bind(this);
        mContext = this;
        initTopBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown Timer so that no more ticks are posted once the activity is gone.
        stopTimer();
        super.onDestroy();
    }

    /**
     * Cancels any running send or verify task and clears its field. runVerifyPhoneNumberTask and
     * setSignCode only start a task while the field is null, so clearing it allows a new attempt.
     */
    protected void stopAllTask() {
        if (verifyPhoneNumberTask != null) {
            verifyPhoneNumberTask.cancel(true);
            verifyPhoneNumberTask = null;
        }
        // 验证手机验证码（注册）
        if (verifySignCodeTask != null) {
            verifySignCodeTask.cancel(true);
            verifySignCodeTask = null;
        }
    }

    /**
     * 顶部标题栏
     */
    private void initTopBar() {
        super.initTopView();
        setTopViewTitleBack(getString(R.string.settings_pay_pwd));
    }

    private void initView() {
        // The value stored under "username" is used as the phone number. If it is empty,
        // getSignCode shows a prompt instead of sending.
        phoneNumber = SharedPreferencesUtil.getInstance(this).getStringValue("username");
        tv_send.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        //设置当前手机号
        tv_phone.setText(getString(R.string.settings_phone) + phoneNumber);
        setStatusText();
    }

    /**
     * Builds the text "current state + verify-step + '-' + set-step" and colours only the verify
     * step red. For example, with a 5-character prefix and a 2-character verify step, start is 5
     * and end is 7. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured.
     */
    private void setStatusText(){
        //文字高亮部分
        String curStatus = getString(R.string.settings_set_pay_verify);
        //文字全部内容
        String status = getString(R.string.settings_current_state) + curStatus
                + "-" + getString(R.string.settings_set_pay_set);
        //文字修饰
        SpannableStringBuilder builder = new SpannableStringBuilder(status);
        //高亮部分下标
        int start = status.indexOf(curStatus);
        int end = start + curStatus.length();
        //设置高亮
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.font_red));
        builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_status.setText(builder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next://下一步

                setSignCode();
                break;
            case R.id.tv_send://发送验证码
                getSignCode();
                break;
        }

        // Passing the view on to BaseActivity after the switch lets it handle any ids this switch
        // does not cover.
        super.onClick(v);
    }

    /**
     * 发送验证码开始
     */
    private void getSignCode() {
        if (!TextUtils.isEmpty(phoneNumber)) {
            // The loading dialog is closed by handler on the next message that arrives, whatever
            // its kind.
            LoadingDialog.showProgressDialog(mContext, handler);
            runVerifyPhoneNumberTask();
        } else {
            Toast.makeText(mContext, getString(R.string.RegActivity_input_phone), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 执行查询手机号及发送验证码任务
     */
    private void runVerifyPhoneNumberTask() {
        // A send that is already running is not started again. handler clears the field through
        // stopAllTask on messages 0, 5 and 155 and on a JSON error.
        if (verifyPhoneNumberTask == null) {
            verifyPhoneNumberTask = new VerifyPhoneNumberTask(mContext, handler);
            // The task receives the SMS type first and the phone number second. SMSTYPE_VERIFY
            // selects the verification-code type.
            String[] params = {SMSTYPE_VERIFY, phoneNumber};
            verifyPhoneNumberTask.execute(params);
        }
    }

    /**
     * 输入验证码后开始设置验证码
     */
    private void setSignCode() {
        // Only a non-empty code of exactly five characters is submitted. For example, "1234" shows
        // the code-error toast and "" shows the input hint.
        String sms = et_verifycode.getText().toString();
        Log.i("fish", "onClick-sms");
        if (!TextUtils.isEmpty(sms)) {
            // 验证验证码
            if (sms.length() == 5) {
                // 执行任务
                if (verifySignCodeTask == null) {
                    verifySignCodeTask = new VerifySignCodeTask(this, handler);
                    String[] params = {sms, phoneNumber};
                    LoadingDialog.showProgressDialog(mContext, handler);
                    verifySignCodeTask.execute(params);
                }
            } else {
                Toast.makeText(this, getString(R.string.RegActivity_validate_code_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.edit_fragment_sms_vcode_hint), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * finish removes this screen, so going back from the password screen does not return to
     * verification.
     */
    public void onNext() {
        Intent intent = new Intent(mContext, SetPayPwdActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Runs on the main thread and dismisses the loading dialog for every message. The body is
     * parsed as JSON only when one is present. Cases 7 and 5 read ResultCode and Message from the
     * parsed body.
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
                    // Message 0 is treated as a network timeout: both tasks are cancelled and a
                    // timeout toast is shown.
                    case 0:
                        stopAllTask();
                        Toast.makeText(mContext, getString(R.string.common_network_timeout),
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 7:
                        // 验证短信
                        verifySignCodeTask = null;
                        // 1000 is the success code. Any other result shows the server's Message
                        // text and stays on this screen.
                        if (jsonObject.getInt("ResultCode") == 1000) {
                            // 验证成功后
                            stopTimer();

                            onNext();
                        } else {
                            showToast(jsonObject.getString("Message"));
                        }
                        break;
                    case 5:
                        stopAllTask();
                        // The server's message is shown for every send result. Only a 1000 result
                        // starts the countdown that blocks resending.
                        Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        // 重新发送验证码成功后
                        if (jsonObject.getInt("ResultCode") == 1000) {
                            setTimer();
                        }

                        break;
                    // Message 155 only cancels the tasks and shows no toast.
                    case 155:
                        stopAllTask();
                        break;
                }
            } catch (JSONException e) {
                // A body that is not valid JSON is reported as a timeout, and both tasks are reset
                // so the user can retry.
                e.printStackTrace();
                Toast.makeText(mContext, getString(R.string.common_network_timeout),
                        Toast.LENGTH_SHORT).show();
                stopAllTask();
            }
        }
    };

    /**
     * 重新发送验证码成功后（显示重新倒计时按钮）
     */
    public void setTimer() {
        // 由于是后台定时器改变剩余时间的值，这在不是主线程中 调用handler来通信
        // 注意handler基本使用步骤(关键在于 使用 Handler handler =new Handler()匿名类)
        et_verifycode.requestFocus();
        btn_next.setClickable(true);
        tv_send.setText(VERIFYCODE_VILID_TIME + getString(R.string.common_second));

        // The send view stays unclickable until viewhandler's countdown reaches zero.
        tv_send.setClickable(false);
        // timenum is non-zero only while a countdown runs. A second successful send during a
        // countdown keeps the current one rather than restarting it.
        if (timenum == 0) {
            timenum = VERIFYCODE_VILID_TIME;
            startTimer();
        }
    }

    /**
     * 定时器的计数
     */
    Handler viewhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Ticks from a timer that is no longer current are ignored.
                    if (msg.obj != time) {
                        break;
                    }
                    // Each tick takes one second off. Starting from 60, the first tick fires at
                    // once and shows 59. The sixtieth tick reaches 0, stops the timer and makes
                    // the send view clickable again with the resend text.
                    timenum--;
                    if (timenum == 0) {
                        stopTimer();
                        tv_send.setText(getString(R.string.RegActivity_resend));
                        tv_send.setClickable(true);
                    } else {
                        tv_send.setText(timenum + getString(R.string.common_second));
                    }
                    break;
            }
        }

    };

    /**
     * 设置定时器
     */
    private void startTimer() {
        // 因为停止定时器，等于已经清空定时器的所有内容包括 Task，因为我这里需要执行 Task。
        // 所以我要重新设置一个定时器内容
        stopTimer();
        // Any earlier Timer has already been cancelled by stopTimer, so only one Timer ticks at a
        // time.
        time = new Timer();
        // The Timer is captured in a local so that each tick carries the Timer that scheduled it.
        // viewhandler compares it with the current field and drops queued ticks from a cancelled
        // Timer.
        final Timer timer = time;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's background thread, so the count and view update
                // are posted to viewhandler, which runs on the main thread.
                viewhandler.obtainMessage(0, timer).sendToTarget();
            }
        };
        // Ticks start immediately and repeat every 1000 ms until the Timer is cancelled.
        time.schedule(task, 0, 1000);
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        if (time != null) {
            time.cancel();
            time = null;
            // Resetting timenum to 0 lets the next successful send in setTimer start a fresh
            // 60-second countdown.
            timenum = 0;
        }
    }
}
