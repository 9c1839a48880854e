/*
 * Builds one red, padded TextView per shop label inside the dialog's container, and lets the
 * caller handle the close button.
 */
package com.talletia.weidian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.util.ZteUtil;

import java.util.List;

/**
 * 店铺标签对话框，每个标签一行
 */
public class ShopLabelDialog extends Dialog {

	private final LinearLayout llLabels;

	public ShopLabelDialog(Context context) {
		super(context, R.style.WeidianAlertDialogTheme);
		setContentView(R.layout.dialog_star_shop_label);
		llLabels = (LinearLayout) findViewById(R.id.ll_detail_label);
	}

	public void setLabelList(List<String> labels) {
		// Removing the old views first means a repeat call replaces the labels instead of adding
		// to them.
		llLabels.removeAllViews();
		// The 6dp padding is converted to pixels once and used on all four sides of every label.
		int pad = ZteUtil.dip2px(getContext(), 6);
		// A null list throws a NullPointerException here; an empty list leaves the container
		// empty.
		for (String label : labels) {
			TextView tv = new TextView(getContext());
			tv.setPadding(pad, pad, pad, pad);
			tv.setTextColor(Color.parseColor("#F3002B"));
			tv.setText(label);
			llLabels.addView(tv);
		}
	}

	public void setPositiveBtnListener(View.OnClickListener listener) {
		findViewById(R.id.btn_i_know_lable).setOnClickListener(listener);
	}
}
