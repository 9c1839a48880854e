/*
 * Dialog offering three choices: pick a local photo, take one with the camera, or cancel. Clicks
 * go to onClick, which forwards the first two choices to the static NameAuthActivity.instance and
 * then closes the dialog.
 */
package com.talletia.weidian.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.NameAuthActivity;

public class ShowSelectPhotoDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;
	private View mDialogView;
	private TextView tv_local_photo;
	private TextView tv_camera;
	private TextView tv_cancle;

	/**
	 * The view is inflated and set as content first, because findViewById on a Dialog searches
	 * that content and would find nothing before it.
	 */
	public ShowSelectPhotoDialog(Context context) {
		super(context, R.style.WeidianAlertDialogTheme);
		mDialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_select_photo, null);
		setContentView(mDialogView);
		this.context = context;
		tv_local_photo = (TextView) findViewById(R.id.tv_local_photo);
		tv_camera = (TextView) findViewById(R.id.tv_camera);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_local_photo.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Calls through NameAuthActivity.instance, not the context passed in, so that static field
		// has to point to a live page when the dialog is clicked.
		case R.id.tv_local_photo:
			// 点击选择图册
			NameAuthActivity.instance.onlySelectPhoto();
			dismiss();
			break;
		case R.id.tv_camera:
			// 点击拍照
			NameAuthActivity.instance.onCamera();
			dismiss();
			break;
		case R.id.tv_cancle:
			// 点击取消
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Dismisses first, then lets the base Dialog handle back as usual.
		dismiss();
		super.onBackPressed();
	}
}
