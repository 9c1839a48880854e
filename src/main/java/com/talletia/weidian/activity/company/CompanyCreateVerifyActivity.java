/*
 * Verifies a company email in two steps. The code button posts the email and type to URL_SEND and
 * shows the server's message. The next button also posts the trimmed code to URL_VERIFY and, on
 * success, returns RESULT_OK and closes. initTopView reads the extras and sets mType to "2" when
 * "createVerify" is true and "1" otherwise. It must run before the tip text in onCreate reads
 * mEmail.
 */
package com.talletia.weidian.activity.company;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper2;
import com.talletia.weidian.util.ToastUtils;

import java.util.HashMap;

/**
 * 企业邮箱验证：向extra "email"发送验证码，用户输入后校验，成功时返回RESULT_OK。
 * "createVerify"为true时是创建企业前的验证，否则是加入企业前的验证
 */
public class CompanyCreateVerifyActivity extends CompanyTmpActivity {

	/**
	 * Both URLs also serve as cancel tags for their requests.
	 */
	private static final String URL_SEND = "/CompanyServer/Company/SendEmailCode";
	private static final String URL_VERIFY = "/CompanyServer/Company/VerifyEmailCode";

	private EditText et_verifycode;
	private String mEmail;
	/** 1 加入企业，2 创建企业 */
	private String mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_verify);
		initTopView();
		TextView tv_tip = getView(R.id.tv_tip);
		// mEmail is set by initTopView just above. Moving this line earlier would format a null
		// email into the tip.
		tv_tip.setText(getString(R.string.company_verify_tip, mEmail));
		et_verifycode = getView(R.id.et_verifycode);
		findViewById(R.id.btn_get_verifycode).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		mEmail = getIntent().getStringExtra("email");
		boolean createVerify = getIntent().getBooleanExtra("createVerify", false);
		mType = createVerify ? "2" : "1";
		setTopViewTitleBack(getString(createVerify ? R.string.company_create : R.string.company_search_join));
	}

	@Override
	public void onClick(View v) {
		// Both buttons share email and type. Only verification adds the code.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", mEmail);
		params.put("type", mType);
		switch (v.getId()) {
		case R.id.btn_get_verifycode:
			post(URL_SEND, params, false);
			break;
		case R.id.btn_next:
			String code = et_verifycode.getText().toString().trim();
			// An empty code is rejected locally and no request is sent.
			if (TextUtils.isEmpty(code)) {
				ToastUtils.show(R.string.company_verify_hint);
				return;
			}
			params.put("code", code);
			post(URL_VERIFY, params, true);
			break;
		default:
			break;
		}
	}

	/**
	 * verify selects the success path: finish with RESULT_OK, or only show the server's message
	 * after sending a code.
	 */
	private void post(String url, HashMap<String, String> params, final boolean verify) {
		LoadingDialog.showProgressDialog(mContext);
		new VolleyHelper2<Object>().post(url, url, params, new VolleyHelper2.VolleyResponse<Object>() {
			@Override
			public void onSucceed(boolean isEmpty, Object data, String msg, int totalPage, int totalCount) {
				LoadingDialog.dismissProgressDialog();
				if (verify) {
					ToastUtils.show(R.string.company_verify_succeed);
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtils.show(msg);
				}
			}

			@Override
			public void onFailure(String msg) {
				LoadingDialog.dismissProgressDialog();
				// When the server gives no message, the generic verification-failure text is
				// shown.
				ToastUtils.show(TextUtils.isEmpty(msg) ? getString(R.string.company_verify_failure) : msg);
			}

			@Override
			public void onError(String error) {
				// A transport error shows the timeout toast whatever the error text is.
				LoadingDialog.dismissProgressDialog();
				ToastUtils.show(R.string.common_network_timeout);
			}
		}, Object.class);
	}

	@Override
	protected void onDestroy() {
		// Cancels by both tags, since either request may still be pending.
		super.onDestroy();
		VolleyHelper2.cancelRequest(URL_SEND);
		VolleyHelper2.cancelRequest(URL_VERIFY);
	}
}
