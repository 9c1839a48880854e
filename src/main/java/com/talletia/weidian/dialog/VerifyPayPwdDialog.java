/*
 * Asks for the payment password before a gem and finance payment. The constructor binds views,
 * formats both amounts into a summary line and arms the password grid. A finished entry starts a
 * VerifyPaymentPwdTask with mHandler as its callback, behind a progress dialog. mHandler hides the
 * progress dialog and parses the JSON reply. On ResultCode "1000" it sends what 593 to the
 * caller's Handler and dismisses; otherwise it shows the server message or a timeout toast. The
 * task reference is cleared after each handled message, so the next entry builds a new task.
 */
package com.talletia.weidian.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.pass.GridPasswordView;
import com.talletia.weidian.task.VerifyPaymentPwdTask;
import com.talletia.weidian.util.ZteUtil;

import org.json.JSONObject;

/**
 * 验证支付密码窗口
 * 
 * 
 */
public class VerifyPayPwdDialog extends Dialog implements View.OnClickListener {
	@Bind(R.id.tv_financeDetail)
	TextView tv_financeDetail;
	@Bind(R.id.btn_drop)
	Button btn_drop;
	@Bind(R.id.btn_confirm)
	Button btn_confirm;
	@Bind(R.id.gpv_normal)
	GridPasswordView mGridPassword;// 密码输入框
	private Context mContext;
	private String mFinance;
	private String mGem;
	private Handler mCallback;
	private Boolean mIsWaitPay;

	public VerifyPayPwdDialog(Context context, String gem, String finance,
			Handler callback, boolean isWaitPay) {
		super(context, R.style.Dialog_common);
		setContentView(R.layout.dialog_verify_pay_pwd);
		// Must follow setContentView, because the generated binder looks the views up in the
		// dialog's content.
		ButterKnife.bind(this);

		this.mContext = context;
		this.mCallback = callback;
		// Both amounts are formatted before initView, which places them into the summary string.
		this.mFinance = formatMoney(finance);
		this.mGem = formatMoney(gem);
		this.mIsWaitPay = isWaitPay;
		initView();
	}

	/**
	 * Null or empty input yields "0.00"; anything else goes through ZteUtil.getUnitMoney.
	 */
	private String formatMoney(String money) {
		if (TextUtils.isEmpty(money)) {
			return "0.00";
		}
		return ZteUtil.getUnitMoney(money);
	}

	/**
	 * A null reply is ignored. A JSON parse error or a missing key lands in the catch and shows
	 * the timeout toast. Only a ResultCode of exactly "1000" counts as success.
	 */
	protected void handleVerifyPaymentPwdSUCCESS(Object obj) {
		if (obj != null) {
			try {
				JSONObject jo = new JSONObject(obj.toString());
				String code = jo.getString("ResultCode");
				if (code.equals("1000")) {
					if (mCallback!=null) {
						Message msg = new Message();
						// The caller's Handler must match this what value to act on the success.
						msg.what = 593;
						mCallback.sendMessage(msg);
					}
					dismiss();
				} else {
					Toast.makeText(mContext, jo.getString("Message"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(mContext,
						mContext.getString(R.string.common_network_timeout),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Dropping the reference forces runVerifyPayPwdTask to build a new task on the next entry.
	 */
	protected void stopAllTask() {
		if (mVerifyPaymentPwdTask != null) {
			mVerifyPaymentPwdTask.cancel(true);
			mVerifyPaymentPwdTask = null;
		}
	}

	private VerifyPaymentPwdTask mVerifyPaymentPwdTask;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the dialog. what 0 means a timeout and 591 carries the reply; other values are
	 * ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs first for every message, including unrecognised ones, so the progress dialog
			// never outlives a reply.
			LoadingDialog.dismissProgressDialog();
			try {
				switch (msg.what) {
				case 0:
					Toast.makeText(mContext,
							mContext.getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					break;
				case 591:
					handleVerifyPaymentPwdSUCCESS(msg.obj);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext,
						mContext.getString(R.string.common_network_timeout),
						Toast.LENGTH_SHORT).show();
			} finally {
				// Runs even when handling throws, so each reply ends the current task.
				stopAllTask();
			}
		};

	};

	private void initView() {
		String content = "";
		// mIsWaitPay chooses between two format strings, and both receive gem first, then finance.
		if (mIsWaitPay) {
			content = mContext.getString(R.string.settings_set_pay_both2,
					mGem, mFinance);
		} else {
			content = mContext.getString(R.string.settings_set_pay_both, mGem,
					mFinance);
		}
		tv_financeDetail.setText(content);

		initPinView();

	}

	private void initPinView() {
		mGridPassword
				.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
					@Override
					public void onTextChanged(String psw) {
						// 这个回调不多说，就是密码框变化的时候调用
						Log.e("GridPassword", "=====onTextChanged：");
					}

					@Override
					public void onInputFinish(String psw) {
						// 密码输入完成时调用，随后验证支付密码
						Log.e("GridPassword", "=====onInputFinish：");
						// Verification starts as soon as the grid is full; no button press is
						// needed.
						runVerifyPayPwdTask(psw);
					}
				});

		btn_drop.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	protected void runVerifyPayPwdTask(String pinResults) {
		LoadingDialog.showProgressDialog(mContext);
		// Reuses a task that is still referenced and only builds one when stopAllTask has cleared
		// it.
		if (mVerifyPaymentPwdTask == null) {
			mVerifyPaymentPwdTask = new VerifyPaymentPwdTask(mContext,
					mHandler);
		}
		mVerifyPaymentPwdTask.execute(pinResults);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm only shows a prompt, because verification is driven by onInputFinish.
		case R.id.btn_confirm:
			Toast.makeText(mContext,
					mContext.getString(R.string.settings_set_pay_input6),
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_drop:
			this.dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * Not called inside this class, so the owner must call it before show() for the grid to take
	 * focus on display.
	 */
	public void initShowListener() {
		OnShowListener l = new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				mGridPassword.forceInputViewGetFocus();
			}
		};
		setOnShowListener(l);
	}

}
