/*
 * Reuses DisableMoneyDetailActivity's server list with the coupon list endpoint, no header and two
 * lines per coupon.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.util.ZteUtil;

import org.json.JSONObject;

/**
 * 我的卡券列表
 */
public class CouponActivity extends DisableMoneyDetailActivity {

	@Override
	protected int getTitleRes() {
		return R.string.coupon_title;
	}

	@Override
	protected String getAction() {
		return "/FinanceServer/FinanceCoupon/GainCouponList";
	}

	@Override
	protected void showHeader(TextView header) {
		header.setVisibility(View.GONE);
	}

	@Override
	protected String[] getItemTexts(JSONObject item) {
		// Second line is the amount converted by ZteUtil.getUnitMoney with the yuan unit, then the
		// expiry text with end_time.
		return new String[] { item.optString("coupon_name"),
				ZteUtil.getUnitMoney(item.optString("coupon_amount")) + getString(R.string.common_yuan) + "，有效期至" + item.optString("end_time") };
	}
}
