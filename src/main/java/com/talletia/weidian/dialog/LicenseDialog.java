/*
 * A one-button dialog that shows the registration agreement text set by the caller.
 */
package com.talletia.weidian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talletia.weidian.R;

/**
 * 注册协议对话框
 */
public class LicenseDialog extends Dialog {
	private TextView tvContent;
	private Button btnPositive;

	public LicenseDialog(Context context) {
		super(context, R.style.WeidianAlertDialogTheme);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_license, null);
		setContentView(dialogView);
		tvContent = (TextView) dialogView.findViewById(R.id.tv_tip_dialog_content);
		btnPositive = (Button) dialogView.findViewById(R.id.btn_tip_dialog_positive);
	}

	public void setOneContentViewText(String text) {
		tvContent.setText(text);
	}

	/**
	 * Nothing here dismisses the dialog, so the listener must close it.
	 */
	public void setPositiveBtnListener(View.OnClickListener lis) {
		btnPositive.setOnClickListener(lis);
	}
}
