/*
 * Specialises the tip dialog with its own layout and two text setters, one for the prompt and one
 * for the update notes.
 */
package com.talletia.weidian.util;

import android.content.Context;
import android.widget.TextView;

import com.talletia.weidian.R;

/**
 * 版本更新对话框：第一行为提示，第二行为更新日志
 */
public class VersionUpdateDialog extends CommonTipDialog {

	public VersionUpdateDialog(Context context) {
		super(context, R.layout.dialog_version_update);
	}

	public void setContent1(String text) {
		getFirstLineView().setText(text);
	}

	public void setContent2(String text) {
		getSecondLineView().setText(text);
	}

	/**
	 * Returns the same view that setContent2 writes to.
	 */
	public TextView getTvContent2() {
		return getSecondLineView();
	}
}
