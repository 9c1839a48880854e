/*
 * Confirms a successful real-name submit by showing the name and the last four ID characters
 * passed as intent extras; its button records the verified state locally and then calls onFinish.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.util.SharedPreferencesUtil;

public class NameAuthDoneActivity extends BaseActivity {

	private TextView  tv_bank;
	private TextView  tv_bank_number;
	private Button  btn_commit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realname_authentication_done);
		mContext = this;
		
		initTopView();
		initView();
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		setTopViewTitleBack(mContext.getResources().getString(R.string.common_commit_succeed));
	}

	private void initView() {
		Intent mIntent = getIntent();
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_bank.setText(mIntent.getStringExtra("name"));
		tv_bank_number = (TextView) findViewById(R.id.tv_bank_number);
		
		// The "idNumber" extra holds only the last four characters, which are wrapped in the label
		// text.
		tv_bank_number.setText("后四位(" + mIntent.getStringExtra("idNumber") + ")");
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores 1 under "key_isidentity", the same value that NameAuthActivity treats as
				// verified, before calling onFinish.
				SharedPreferencesUtil.getInstance(mContext).putIntegerValue("key_isidentity", 1);
				onFinish();
			}
		});
	}
	
	
}
