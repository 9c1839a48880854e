/*
 * Lists the payment methods returned by the top-up pay-type endpoint and opens
 * FinanceTopupPayActivity for the tapped one.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.pay.BasePayPhoneActivity;

import org.json.JSONObject;

/**
 * 余额充值：选择服务器提供的支付方式，进入充值支付页
 */
public class FinanceChooseTypeActivity extends DisableMoneyDetailActivity {

	@Override
	protected int getTitleRes() {
		return R.string.wallet_topup;
	}

	@Override
	protected String getAction() {
		return "/FinanceServer/Finance/GainTopupPayType";
	}

	@Override
	protected void showHeader(TextView header) {
		header.setVisibility(View.GONE);
	}

	@Override
	protected String[] getItemTexts(JSONObject item) {
		// Blank second line, so each row shows only the method name.
		return new String[] { item.optString("name"), "" };
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items are the JSON objects, so the cast holds.
		JSONObject item = (JSONObject) parent.getItemAtPosition(position);
		Intent intent = new Intent(mContext, FinanceTopupPayActivity.class);
		// optInt gives 0 when "payment" is absent.
		intent.putExtra(BasePayPhoneActivity.PAY_MODE, item.optInt("payment"));
		startActivity(intent);
	}
}
