/*
 * Identity page for a user who has not joined a company. Its join button opens
 * CompanySearchActivity.
 */
package com.talletia.weidian.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talletia.weidian.R;

/**
 * 普通用户（未加入企业）的身份页面：可搜索企业并加入
 */
public class NormalUserActivity extends CompanyTmpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_normal_user);
		initTopView();
		findViewById(R.id.btn_join).setOnClickListener(this);
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		setTopViewTitleBack(getString(R.string.role_title));
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view are ignored.
		if (v.getId() == R.id.btn_join) {
			startActivity(new Intent(mContext, CompanySearchActivity.class));
		}
	}
}
