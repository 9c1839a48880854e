/*
 * A two-button reminder dialog whose content text, button labels, click listeners and header
 * visibility are all set by the caller.
 */
package com.talletia.weidian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.weidian.R;

/**
 * 提醒发货确认框
 */
public class DeliveryTipDialog extends Dialog {
	private TextView tvContent;
	private Button btnPositive;
	private Button btnNegative;
	private LinearLayout llcontainhead;

	public DeliveryTipDialog(Context context) {
		super(context, R.style.WeidianAlertDialogTheme);
		// The inflated root is kept so views are looked up on it directly. Inflating with a null
		// parent means the layout's own root layout params are not applied.
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_delivery_tip, null);
		setContentView(dialogView);
		tvContent = (TextView) dialogView.findViewById(R.id.tv_tip_dialog_content);
		btnPositive = (Button) dialogView.findViewById(R.id.btn_tip_dialog_positive);
		btnNegative = (Button) dialogView.findViewById(R.id.btn_tip_dialog_negative);
		llcontainhead = (LinearLayout) dialogView.findViewById(R.id.ll_contain_head);
	}

	/**
	 * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE), passed straight to the header
	 * container.
	 */
	public void setContainHeadVisi(int visi) {
		llcontainhead.setVisibility(visi);
	}

	/**
	 * Same contract as setContainHeadVisi, but for the content text view.
	 */
	public void setOneContentViewVisi(int vis) {
		tvContent.setVisibility(vis);
	}

	public void setOneContentViewText(String text) {
		tvContent.setText(text);
	}

	public void setPositiveBtnStr(String str) {
		btnPositive.setText(str);
	}

	public void setNegativeBtnStr(String str) {
		btnNegative.setText(str);
	}

	/**
	 * Neither button dismisses the dialog in this class, so each listener should call dismiss
	 * itself.
	 */
	public void setPositiveBtnListener(View.OnClickListener lis) {
		btnPositive.setOnClickListener(lis);
	}

	public void setNegativeBtnListener(View.OnClickListener lis) {
		btnNegative.setOnClickListener(lis);
	}
}
