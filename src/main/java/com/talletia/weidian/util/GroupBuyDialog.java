/*
 * Shows the group price and the market price from the given JSON on two lines, and dismisses when
 * its button is tapped.
 */
package com.talletia.weidian.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talletia.weidian.R;

import org.json.JSONObject;

/**
 * 团购说明：团购价和原价
 */
public class GroupBuyDialog extends Dialog {

	public GroupBuyDialog(Context context, JSONObject groupBuyJson) {
		super(context, R.style.WeidianAlertDialogTheme);
		setContentView(R.layout.dialog_groupbuy);
		TextView tvPrice = (TextView) findViewById(R.id.tv_groupbuy_price_and_rebate);
		// optString gives an empty string for a missing key, so the label still shows, without a
		// number.
		tvPrice.setText(context.getString(R.string.groupbuy_money_unit) + groupBuyJson.optString("Group_Price") + "\n"
				+ context.getString(R.string.groupbuy_originprice) + groupBuyJson.optString("Article_Market_Price"));
		findViewById(R.id.btn_i_know).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
