/*
 * Shows the gem balance passed in the intent plus the gem record list, by filling the hooks of
 * DisableMoneyDetailActivity: title, request path, header text and two text lines per record.
 */
package com.talletia.weidian.activity;

import android.widget.TextView;

import com.talletia.weidian.R;

import org.json.JSONObject;

/**
 * 我的钻石（福利豆）：钱包带来的数量和收支记录
 */
public class FinanceDiamond2Activity extends DisableMoneyDetailActivity {

	@Override
	protected int getTitleRes() {
		return R.string.diamond_detail;
	}

	@Override
	protected String getAction() {
		return "/FinanceServer/Finance/GainGemRecords";
	}

	@Override
	protected void showHeader(TextView header) {
		// A missing "gem_num" extra shows as 0 followed by the unit text.
		header.setText(getIntent().getIntExtra("gem_num", 0) + getString(R.string.unit_ge));
	}

	@Override
	protected String[] getItemTexts(JSONObject item) {
		return new String[] { item.optString("item_title") + "  " + item.optString("item_amount"), item.optString("trans_time") };
	}
}
