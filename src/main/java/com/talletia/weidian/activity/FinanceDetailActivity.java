/*
 * Shows a wallet's total, available and disabled money from a JSON extra, and sends taps on each
 * row or on the top-up button to the matching screen. initData parses the "financeDetail" extra
 * and reads two integer flags from SharedPreferencesUtil. onClick uses the available amount and
 * those flags to choose between the withdraw screen, a minimum-amount toast and
 * WithdrawFailActivity.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.ui.widget.ArrowItemView;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.ZteUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 零钱明细
 * 
 */
public class FinanceDetailActivity extends BaseActivity {
	private LinearLayout ll_back;
	private TextView tv_top_title;
	private ArrowItemView ll_total_money;
	private ArrowItemView ll_available_money;
	private ArrowItemView ll_disable_money;
	/** 可用资金 */
	private double available_money = 0;
	/** 是否提交身份认证 */
	private int isidentity = 0;
	/** 是否提交银行认证 */
	private int isbank = 0;
	private Button bt_topup_finance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_detail);
		mContext = this;
		initTopBar();
		initView();
		initData();
	}

	private void initData() {
		String financeJson = getIntent().getStringExtra("financeDetail");
		try {
			JSONObject jsonObject = new JSONObject(financeJson);
			ll_total_money.setMiddleText(ZteUtil.getUnitMoney(String
					.valueOf(jsonObject.getDouble("total_money"))));
			// The available amount goes through getUnitMoney before parseDouble, so that result
			// must be a numeric string; the parsed value is also what the withdraw screen
			// receives.
			available_money = Double.parseDouble(ZteUtil
					.getUnitMoney(jsonObject.getString("available_money")));
			ll_available_money.setMiddleText(ZteUtil
					.getUnitMoney(String.valueOf(available_money)));
			ll_disable_money.setMiddleText(ZteUtil.getUnitMoney(String
					.valueOf(jsonObject.getDouble("disable_money"))));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These reads come after the JSON block, so the flags still load when parsing fails.
		isbank = SharedPreferencesUtil.getInstance(mContext)
				.getIntegerValue("key_isbank");
		isidentity = SharedPreferencesUtil.getInstance(mContext)
				.getIntegerValue("key_isidentity");
	}

	private void initView() {
		ll_total_money = (ArrowItemView) findViewById(R.id.ll_total_money);
		ll_total_money.setOnClickListener(this);
		ll_available_money = (ArrowItemView) findViewById(R.id.ll_available_money);
		ll_available_money.setOnClickListener(this);
		ll_disable_money = (ArrowItemView) findViewById(R.id.ll_disable_money);
		ll_disable_money.setOnClickListener(this);
		bt_topup_finance = (Button) findViewById(R.id.bt_topup_finance);
		bt_topup_finance.setOnClickListener(this);
	}

	private void initTopBar() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		ll_back.setVisibility(View.VISIBLE);
		tv_top_title.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_top_title.setText(R.string.finance_datail);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_total_money:
			startActivity(new Intent(FinanceDetailActivity.this,
					FinanceRecordsActivity2.class));
			break;
		case R.id.ll_available_money:
			// Withdrawal opens only when key_isbank is 4 and key_isidentity is 2; any other pair
			// goes to WithdrawFailActivity whatever the amount.
			if (isbank == 4 && isidentity == 2) {
				// Example: 49.99 shows withdraw_less and leaves the switch through break; 50 or
				// more opens FinanceWithdrawCashActivity with the amount as a double extra.
				if (available_money < 50) {
					showToast(R.string.withdraw_less);
					break;
				}
				Intent intent = new Intent(FinanceDetailActivity.this,
						FinanceWithdrawCashActivity.class);
				intent.putExtra("available_money", available_money);
				startActivity(intent);
			} else {
				startActivity(new Intent(mContext, WithdrawFailActivity.class));
			}
			break;
		case R.id.ll_disable_money:
			Intent intentDisableMoney = new Intent(FinanceDetailActivity.this,
					DisableMoneyDetailActivity.class);
			startActivity(intentDisableMoney);
			break;
		case R.id.bt_topup_finance:
			startActivity(new Intent(FinanceDetailActivity.this,
					FinanceChooseTypeActivity.class));
			break;
		default:
			break;
		}
		super.onClick(v);
	}

}
