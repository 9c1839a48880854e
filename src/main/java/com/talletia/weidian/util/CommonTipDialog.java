/*
 * Builds a themed Dialog whose layout holds a head block with two text lines, a single content
 * line with a description, and positive and negative buttons. The constructor sets the layout and
 * caches each view; callers then choose a variant by setting the visibility of those parts and
 * fill in text, size, gravity and click listeners through the setters. Subclasses may pass their
 * own layout with the same ids and reach the positive button and the head lines through the
 * protected getters.
 */
package com.talletia.weidian.util;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talletia.weidian.R;

/**
 * 通用提示对话框：头部（图标+两行文字）或单独一行内容（可带说明），一个或两个按钮
 */
public class CommonTipDialog extends Dialog {

	private View llContainHead;
	private TextView tvFirstLine;
	private TextView tvSecondLine;
	private TextView tvContent;
	private TextView tvContentDesc;
	private Button btnPositive;
	private Button btnNegative;

	public CommonTipDialog(Context context) {
		this(context, R.layout.common_dialog_tip);
	}

	/** 子类用自己的布局，其中的控件id与common_dialog_tip相同 */
	protected CommonTipDialog(Context context, int layoutResId) {
		super(context, R.style.WeidianAlertDialogTheme);
		// Content must be set before findViewById; a layout missing one of these ids leaves that
		// field null, and its setter throws NullPointerException.
		setContentView(layoutResId);
		llContainHead = findViewById(R.id.ll_contain_head);
		tvFirstLine = (TextView) findViewById(R.id.tv_tipdialog_content1);
		tvSecondLine = (TextView) findViewById(R.id.tv_tipdialog_content2);
		tvContent = (TextView) findViewById(R.id.tv_tip_dialog_content);
		tvContentDesc = (TextView) findViewById(R.id.tv_tip_dialog_content_desc);
		btnPositive = (Button) findViewById(R.id.btn_tip_dialog_positive);
		btnNegative = (Button) findViewById(R.id.btn_tip_dialog_negative);
	}

	/**
	 * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE), as do the other ...Visi
	 * setters.
	 */
	public void setContainHeadVisi(int visibility) {
		llContainHead.setVisibility(visibility);
	}

	public void setFirstLineContent(String text) {
		tvFirstLine.setText(text);
	}

	public void setSecondLineContentVisi(int visibility) {
		tvSecondLine.setVisibility(visibility);
	}

	public void setOneContentViewVisi(int visibility) {
		tvContent.setVisibility(visibility);
	}

	public void setOneContentViewText(String text) {
		tvContent.setText(text);
	}

	/** 字号单位为sp */
	public void setOneContentViewTextSize(int size) {
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setOneContentDescViewVisi(int visibility) {
		tvContentDesc.setVisibility(visibility);
	}

	public void setOneContentDescViewText(String text) {
		tvContentDesc.setText(text);
	}

	public void setOneContentDescViewGravity(int gravity) {
		tvContentDesc.setGravity(gravity);
	}

	/** 1：只有确定按钮；2：取消和确定 */
	public void setButtonNum(int num) {
		// Any value other than 1 shows the negative button; this method never hides the positive
		// one.
		btnNegative.setVisibility(num == 1 ? View.GONE : View.VISIBLE);
	}

	public void setPositiveBtnStr(String text) {
		btnPositive.setText(text);
	}

	public void setNegativeBtnStr(String text) {
		btnNegative.setText(text);
	}

	/**
	 * The dialog does not dismiss itself on click; the listener must call dismiss if the dialog
	 * should close.
	 */
	public void setPositiveBtnListener(View.OnClickListener listener) {
		btnPositive.setOnClickListener(listener);
	}

	public void setNegativeBtnListener(View.OnClickListener listener) {
		btnNegative.setOnClickListener(listener);
	}

	protected Button getPositiveBtn() {
		return btnPositive;
	}

	protected TextView getFirstLineView() {
		return tvFirstLine;
	}

	protected TextView getSecondLineView() {
		return tvSecondLine;
	}
}
