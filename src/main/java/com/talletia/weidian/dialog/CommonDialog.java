/*
 * A CommonTipDialog that uses its own layout and adds a title line plus a way to restyle the
 * positive button.
 */
package com.talletia.weidian.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.util.CommonTipDialog;

/**
 * 带标题的通用对话框（退出应用、退出登录等）
 */
public class CommonDialog extends CommonTipDialog {

	private TextView tvTitle;

	public CommonDialog(Context context) {
		super(context, R.layout.dialog_common);
		tvTitle = (TextView) findViewById(R.id.tv_title);
	}

	/**
	 * The title view is only made visible here, so a dialog that never calls this shows no title.
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
		tvTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * Relies on the parent's getPositiveBtn, so it applies to that button in this layout.
	 */
	public void setPositiveBtnBg(int resId) {
		getPositiveBtn().setBackgroundResource(resId);
	}
}
