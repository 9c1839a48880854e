/*
 * Checks the card number and password typed by the user, posts them to the card info endpoint, and
 * on an accepted reply opens FinanceCommitMicroCardActivity with the server data and the password.
 * The action path is also the Volley request tag, so onDestroy can cancel a pending lookup with
 * the same string. A progress dialog is shown before the post and dismissed in both callbacks.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;

import java.util.HashMap;

/**
 * 统一微卡充值：输入卡号和密码，查到卡余额后进入提交页
 */
public class FinanceTopupMircoCardActivity extends BaseActivity {

	private static final String ACTION = "/FinanceServer/Finance/GainShoppingcardInfo";

	private EditText card_num;
	private EditText card_pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_topup_microcard);
		initTopView();
		setTopViewTitleBack(getString(R.string.wallet_microcard_title));
		card_num = getView(R.id.card_num);
		card_pass = getView(R.id.card_pass);
		findViewById(R.id.bt_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.bt_next) {
			return;
		}
		String cardNo = card_num.getText().toString().trim();
		// Final because the success callback forwards it to the next screen. Both fields are
		// trimmed, so input made only of spaces counts as empty.
		final String cardPass = card_pass.getText().toString().trim();
		if (TextUtils.isEmpty(cardNo)) {
			showToast(R.string.card_number_input);
			return;
		}
		if (TextUtils.isEmpty(cardPass)) {
			showToast(R.string.card_passwprd_input);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cardno", cardNo);
		params.put("cardpass", cardPass);
		LoadingDialog.showProgressDialog(mContext);
		VolleyHelper.post(ACTION, ACTION, params, new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				LoadingDialog.dismissProgressDialog();
				// handleHttpResult2 decides whether the reply counts as success, and its two true
				// flags are passed as they stand. Only then is the server data extracted. A null
				// result means the screen does not move on.
				String data = handleHttpResult2(result, true, true) ? getServerData(result) : null;
				if (data != null) {
					Intent intent = new Intent(mContext, FinanceCommitMicroCardActivity.class);
					intent.putExtra("microcard_json", data);
					// The password is sent as its own extra, next to the JSON from the lookup.
					intent.putExtra("cardpass", cardPass);
					startActivity(intent);
				}
			}

			@Override
			public void onFailed(String error) {
				LoadingDialog.dismissProgressDialog();
				// A transport failure shows the generic timeout text and leaves the form filled,
				// so the user can tap next again.
				showToast(R.string.common_network_timeout);
			}
		});
	}

	@Override
	protected void onDestroy() {
		VolleyHelper.cancelRequest(ACTION);
		super.onDestroy();
	}
}
