/*
 * Shows the app's version name and lets the user start an update check at once. The check button
 * first writes a "usercheck" flag to the download preferences, then runs a new UpdateOperation's
 * immediate check. onDestroy hands the activity and three of its views to VpAux.destroyView.
 */
package com.talletia.weidian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.download.DownloadSharedPreferences;
import com.talletia.weidian.typeface.TypefaceHelper;
import com.talletia.weidian.util.UpdateOperation;
import com.talletia.weidian.util.VpAux;
import com.talletia.weidian.util.WeiApplication;

public class UpdateActivity extends BaseActivity {
	
	private TextView version_view;
	private Button btn_check;
	
	@Override
	protected void onCreate(Bundle bundle) {
		// Runs before super.onCreate, so the theme is set before any layout is inflated.
		setTranslucentTheme();
		super.onCreate(bundle);
		setContentView(TypefaceHelper.getInstance().setTypeface(UpdateActivity.this, R.layout.activity_about, TypefaceHelper.FONT_NORMAL));
		initView();
		initValue();
	}
	
	private void initView() {
		btn_check = (Button) findViewById(R.id.btn_check);
		version_view = (TextView) findViewById(R.id.about_version);
		// Only the check button gets this listener here. The ll_back case in onClick runs only if
		// that view is wired to this listener as well.
		btn_check.setOnClickListener(this);
	}
	
	private void initValue() {
		// The label is the version string resource followed directly by the version name, with no
		// separator added.
		version_view.setText(getString(R.string.common_version)
				+ WeiApplication.getInstance().getVersionName(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.btn_check:
			DownloadSharedPreferences.getInstance(this).putBooleanValue("usercheck", true);
			new UpdateOperation(UpdateActivity.this).checkUpdateNow();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		destoryImageBackGround();
		super.onDestroy();
	}
	
	
	private void destoryImageBackGround() {
		VpAux.destroyView(this);
		VpAux.destroyView(findViewById(R.id.ll_about));
		VpAux.destroyView(findViewById(R.id.aboutapp_app_icon));
		VpAux.destroyView(findViewById(R.id.btn_check));
	}
	
}
