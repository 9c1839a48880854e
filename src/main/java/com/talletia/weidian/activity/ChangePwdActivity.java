/*
 * Validates the old and new passwords locally, runs ChangePwdTask, and on success stores the new
 * password in preferences and closes. changePwdTask is both the running task and the busy flag
 * that onClick checks; the handler clears it on any reply.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.ChangePwdTask;
import com.talletia.weidian.util.SharedPreferencesUtil;

/**
 * 修改登录密码：原密码、新密码（输入两次，6-16位）
 */
public class ChangePwdActivity extends BaseActivity {

	private EditText et_old_pwd;
	private EditText et_new_pwd;
	private EditText et_new_pwd2;
	private ChangePwdTask changePwdTask;
	/**
	 * Kept for the handler, which runs later, so the saved value is the one submitted even if the
	 * fields change meanwhile.
	 */
	private String mNewPwd;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.dismissProgressDialog();
			// Clearing the reference lets the next click submit again whatever the outcome.
			changePwdTask = null;
			switch (msg.what) {
			case 0:
				showToast(R.string.common_network_timeout);
				break;
			case 43:
				// A reply that does not parse gives null and is reported as a network timeout.
				HttpResultBean result = HttpResultBean.parse(msg.obj.toString());
				if (result == null) {
					showToast(R.string.common_network_timeout);
				} else if (result.getResultCode() == 1000) {
					// Keeps the stored login password in step with the server.
					SharedPreferencesUtil.getInstance(mContext).putStringValue("password", mNewPwd);
					showToast(R.string.RegActivity_modify_password_success);
					finish();
				} else {
					showToast(result.getMessage());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		initTopView();
		et_old_pwd = getView(R.id.et_old_pwd);
		et_new_pwd = getView(R.id.et_new_pwd);
		et_new_pwd2 = getView(R.id.et_new_pwd2);
		findViewById(R.id.btn_change_pwd).setOnClickListener(this);
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		setTopViewTitleBack(getString(R.string.menu_sliding_changepassword));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_change_pwd || changePwdTask != null) {
			return;
		}
		String oldPwd = et_old_pwd.getText().toString();
		String newPwd = et_new_pwd.getText().toString();
		// Lengths 6 to 16 pass: 5 characters fails, 16 passes. The old password is checked first,
		// then the new one, then the confirmation.
		if (oldPwd.length() < 6 || oldPwd.length() > 16) {
			showToast(R.string.RegActivity_old_password_length_error);
		} else if (newPwd.length() < 6 || newPwd.length() > 16) {
			showToast(R.string.RegActivity_password_length_error);
		} else if (!newPwd.equals(et_new_pwd2.getText().toString())) {
			showToast(R.string.RegActivity_two_new_password_dif);
		} else {
			mNewPwd = newPwd;
			LoadingDialog.showProgressDialog(mContext);
			changePwdTask = new ChangePwdTask(mContext, handler);
			changePwdTask.execute(oldPwd, newPwd);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels an unfinished request when the screen closes.
		if (changePwdTask != null) {
			changePwdTask.cancel(true);
			changePwdTask = null;
		}
		super.onDestroy();
	}
}
