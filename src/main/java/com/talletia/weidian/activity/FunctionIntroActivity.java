/*
 * Static screen that inflates the feature introduction layout and sets a back-enabled title; it
 * sends no requests.
 */
package com.talletia.weidian.activity;

import android.os.Bundle;

import com.talletia.weidian.R;

/**
 * 功能介绍（设置页进入），静态文字
 */
public class FunctionIntroActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_introduce);
		initTopView();
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		setTopViewTitleBack(getString(R.string.myinfo_introduce));
	}
}
