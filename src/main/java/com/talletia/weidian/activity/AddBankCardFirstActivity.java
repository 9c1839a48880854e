/*
 * Collects the cardholder name and card number, merges them into the bank JSON from the "bank"
 * extra, and hands the result to AddBankCardSecondActivity. Keys already in that JSON are kept, so
 * step two receives the earlier card data plus the new entries.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.talletia.weidian.R;
import com.talletia.weidian.ui.widget.TitleEditView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡第一步：持卡人姓名和卡号。"bank"为已绑卡的JSON（无卡时为"{}"），
 * 补充后传给第二步
 */
public class AddBankCardFirstActivity extends BaseActivity {

	private static final String TAG = "AddBankCardFirstActivity";

	private TitleEditView tev_bankcard_account;
	private TitleEditView tev_bankcard_number;
	private JSONObject mBankJO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_first);
		initTopView();
		setTopViewTitleBack(getString(R.string.bind_bank_add_first));

		tev_bankcard_account = getView(R.id.tev_bankcard_account);
		tev_bankcard_number = getView(R.id.tev_bankcard_number);
		tev_bankcard_number.setInputTypes(InputType.TYPE_CLASS_NUMBER);
		findViewById(R.id.btn_next).setOnClickListener(this);

		try {
			// A missing or malformed extra falls back to an empty object, so later reads and puts
			// never meet null.
			mBankJO = new JSONObject(getIntent().getStringExtra("bank"));
		} catch (Exception e) {
			mBankJO = new JSONObject();
		}
		// Prefills the number from any existing card; optString gives "" when the key is absent.
		tev_bankcard_number.setText(mBankJO.optString("bankCardcode"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_next) {
			return;
		}
		String accountholder = tev_bankcard_account.getText();
		String bankCardcode = tev_bankcard_number.getText();
		// Name is checked before number, so only the first empty field is reported.
		if (TextUtils.isEmpty(accountholder)) {
			showToast(R.string.bankcard_account_null);
		} else if (TextUtils.isEmpty(bankCardcode)) {
			showToast(R.string.bankcard_number_null);
		} else {
			try {
				mBankJO.put("accountholder", accountholder);
				mBankJO.put("bankCardcode", bankCardcode);
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
			Intent intent = new Intent(mContext, AddBankCardSecondActivity.class);
			intent.putExtra("bank", mBankJO.toString());
			startActivity(intent);
			// Finishing removes this step, so back from step two does not return here.
			finish();
		}
	}
}
