/*
 * A payment-password dialog that posts the entry itself through VolleyHelper, without a task or
 * Handler, and reports the outcome through a flag. The constructor binds views, builds the amount
 * summary and installs the show listener that focuses the grid. A full grid passes the password
 * through Base64Util.encodeStr and posts it. A result code of 1000 sets isVerifySuccess and
 * dismisses; any other reply shows a toast and leaves the dialog open. Closing with the drop
 * button leaves the flag false, so callers can read isVerifySuccess() after dismissal.
 */
package com.talletia.weidian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.pass.GridPasswordView;
import com.talletia.weidian.util.Base64Util;
import com.talletia.weidian.util.UiUtils;
import com.talletia.weidian.util.ZteUtil;

import java.util.HashMap;

/**
 * 验证支付密码窗口
 * 
 * 
 */
public class VerifyPayPwdDialog2 extends Dialog implements View.OnClickListener {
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
	private Boolean mIsWaitPay;

	public VerifyPayPwdDialog2(Context context, String gem, String finance,
							   boolean isWaitPay) {
		super(context, R.style.Dialog_common);
		setContentView(R.layout.dialog_verify_pay_pwd);
		ButterKnife.bind(this);

		this.mContext = context;
		this.mFinance = formatMoney(finance);
		this.mGem = formatMoney(gem);
		this.mIsWaitPay = isWaitPay;
		initView();
	}

	private String formatMoney(String money) {
		if (TextUtils.isEmpty(money)) {
			return "0.00";
		}
		return ZteUtil.getUnitMoney(money);
	}

	/**
	 * 验证成功后置为 true
	 */
	protected boolean isVerifySuccess = false;

	private void initView() {
		String content = "";
		if (mIsWaitPay) {
			content = mContext.getString(R.string.settings_set_pay_both2,
					mGem, mFinance);
		} else {
			content = mContext.getString(R.string.settings_set_pay_both, mGem,
					mFinance);
		}
		tv_financeDetail.setText(content);

		// Installed here in the constructor, so the grid gets focus on show without the caller
		// doing anything.
		initShowListener();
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
						runVerifyPayPwdTask(psw);
					}
				});

		btn_drop.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	/**
	 * 验证支付密码
	 */
	protected void runVerifyPayPwdTask(String pinResults) {
		// Passed twice to VolleyHelper.post, once for each of its first two arguments.
		final String functionName = "/FinanceServer/Finance/VerifyPaymentPwd";
		HashMap<String, String> hm = new HashMap<String, String>();
		String pwd  = Base64Util.encodeStr(pinResults);
		hm.put("paypwd",pwd);
		VolleyHelper.VolleyResponse response = new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				LoadingDialog.dismissProgressDialog();
				// An empty body goes through onFailed with an empty message, which shows the
				// company_verify_failure toast.
				if (TextUtils.isEmpty(result)) {
					onFailed("");
				} else {
					HttpResultBean httpResultBean = HttpResultBean.parse(result);
					// Any code other than 1000 shows the server's message, or the fallback toast
					// when that message is empty.
					if (httpResultBean.getResultCode() != 1000) {
						onFailed(httpResultBean.getMessage());
					} else {
						isVerifySuccess = true;
						dismiss();
					}
				}
			}

			@Override
			public void onFailed(String errorMsg) {
				LoadingDialog.dismissProgressDialog();
				if (TextUtils.isEmpty(errorMsg)) {
					UiUtils.toastMessage(getContext(), R.string.company_verify_failure);
				} else {
					UiUtils.toastMessage(getContext(), errorMsg);
				}
			}
		};
		// Shown before the post; both callbacks hide it first, so success and failure each close
		// it.
		LoadingDialog.showProgressDialog(getOwnerActivity());
		VolleyHelper.post(functionName, functionName, hm, response);

	}

	@Override
	public void onClick(View v) {
		// Confirm only prompts, because verification starts from onInputFinish when the grid is
		// full.
		switch (v.getId()) {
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

	public void initShowListener() {
		OnShowListener l = new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				mGridPassword.forceInputViewGetFocus();
			}
		};
		setOnShowListener(l);
	}

	/**
	 * Read this after dismissal: true only if the server returned 1000 during this dialog's life.
	 */
	public boolean isVerifySuccess() {
		return isVerifySuccess;
	}
}
