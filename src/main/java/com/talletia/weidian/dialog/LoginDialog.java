/*
 * A three-button dialog built on the dialog_login layout. The constructor inflates the layout,
 * caches each child view in a field and applies the xiyuan font to the text widgets. Callers then
 * use setters that pass text, visibility, gravity, a head image and click listeners straight to
 * those cached views. After the user acts, they read the checkbox state back. Every setter
 * dereferences a field filled by findViewById, so a layout lacking one of the looked-up ids makes
 * the matching setter throw a NullPointerException.
 */
package com.talletia.weidian.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.util.FontUtil;

/**
 * Suppresses the lint API-level warning raised by calls such as View.setBackground in
 * setHeadImage.
 */
@SuppressLint("NewApi")
public class LoginDialog extends Dialog {
	public static final int BUTTON_ONE = 1;
	public static final int BUTTON_TWO = 2;
	/**
	 * Root of the inflated layout; it is both the content view and the source of every view lookup
	 * below.
	 */
	private View mDialogView;
	private TextView tvContent;
	private Button bt_resetpassword;
	private Button bt_verifycode;
	private Button bt_cancel;
	/**
	 * Kept so changeFont and setHeadImage can reach assets and resources after construction.
	 */
	private Context context;
	private TextView tvContent1;
	private TextView tvContent2;
	private ImageView ivHead;
	private CheckBox checkbox_remind;
	private LinearLayout llcontainhead;

	public LoginDialog(Context context) {
		super(context, R.style.WeidianAlertDialogTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null parent, then handed to setContentView, so the dialog window becomes
		// its parent.
		mDialogView = inflater.inflate(R.layout.dialog_login, null);
		setContentView(mDialogView);
		this.context = context;
		tvContent1 = (TextView) mDialogView.findViewById(R.id.tv_tipdialog_content1);
		tvContent2 = (TextView) mDialogView.findViewById(R.id.tv_tipdialog_content2);
		tvContent = (TextView) mDialogView.findViewById(R.id.tv_tip_dialog_content);
		bt_resetpassword = (Button) mDialogView.findViewById(R.id.btn_tip_dialog_1);
		bt_verifycode = (Button) mDialogView.findViewById(R.id.btn_tip_dialog_2);
		bt_cancel = (Button) mDialogView.findViewById(R.id.btn_tip_dialog_3);
		ivHead = (ImageView) mDialogView.findViewById(R.id.iv_tip_head);
		checkbox_remind = (CheckBox) mDialogView.findViewById(R.id.cb_checkbox_remind);
		llcontainhead = (LinearLayout) mDialogView.findViewById(R.id.ll_contain_head);
		// Must run after the lookups above, because it works only on the cached fields.
		changeFont();
	}

	/**
	 * Applies one asset path to the seven text-bearing widgets; the image and the head container
	 * have no text and are left out.
	 */
	private void changeFont() {
		FontUtil.setFont(tvContent1, context, "fonts/xiyuan.ttf");
		FontUtil.setFont(tvContent2, context, "fonts/xiyuan.ttf");
		FontUtil.setFont(tvContent, context, "fonts/xiyuan.ttf");
		FontUtil.setFont(bt_resetpassword, context, "fonts/xiyuan.ttf");
		FontUtil.setFont(bt_verifycode, context, "fonts/xiyuan.ttf");
		FontUtil.setFont(bt_cancel, context, "fonts/xiyuan.ttf");
		FontUtil.setFont(checkbox_remind, context, "fonts/xiyuan.ttf");
	}

	public void setHeadImage(int bg) {
		// bg must be a drawable resource id. It is resolved through the context's resources and
		// set as the background, not as the image source.
		ivHead.setBackground(context.getResources().getDrawable(bg));
	}

	/**
	 * vis takes View.VISIBLE, View.INVISIBLE or View.GONE, as do the other int visibility setters.
	 */
	public void setOneContentViewVisi(int vis) {
		tvContent.setVisibility(vis);
	}

	public void setOneContentViewGravity(int gravity) {
		tvContent.setGravity(gravity);
	}

	public void setOneContentViewText(String text) {
		tvContent.setText(text);
	}

	public void setContainHeadVisi(int visi) {
		llcontainhead.setVisibility(visi);
	}

	/**
	 * false maps to GONE rather than INVISIBLE, so a hidden checkbox gives up its space in the
	 * layout.
	 */
	public void setCheckBoxVisible(boolean visi) {
		if (visi)
			checkbox_remind.setVisibility(View.VISIBLE);
		else
			checkbox_remind.setVisibility(View.GONE);
	}

	public void setHeadVisi(int visi) {
		ivHead.setVisibility(visi);
	}

	public void setFirstLineContent(String fl) {
		tvContent1.setText(fl);
	}

	public void setSecondLineContent(String sl) {
		tvContent2.setText(sl);
	}

	public void setSecondLineContentVisi(int vis) {
		tvContent2.setVisibility(vis);
	}

	/**
	 * Buttons 1, 2 and 3 map to btn_tip_dialog_1, _2 and _3; the caller supplies their text
	 * whatever the field names suggest.
	 */
	public void setBtnStr1(String str) {
		bt_resetpassword.setText(str);
	}

	public void setBtnStr2(String str) {
		bt_verifycode.setText(str);
	}

	public void setBtnStr3(String str) {
		bt_cancel.setText(str);
	}

	/**
	 * Nothing in this class dismisses the dialog on a button click, so a listener must call
	 * dismiss() itself when the dialog should close.
	 */
	public void setBtn1Listener(View.OnClickListener lis) {
		bt_resetpassword.setOnClickListener(lis);
	}

	public void setBtn2Listener(View.OnClickListener lis) {
		bt_verifycode.setOnClickListener(lis);
	}

	public void setBtn3Listener(View.OnClickListener lis) {
		bt_cancel.setOnClickListener(lis);
	}

	public void setCheckBoxChecked(boolean checked) {
		checkbox_remind.setChecked(checked);
	}

	/**
	 * Reads the live checked state, so call it before the dialog's views are discarded.
	 */
	public boolean getCheckBoxChecked() {
		return checkbox_remind.isChecked();
	}
}
