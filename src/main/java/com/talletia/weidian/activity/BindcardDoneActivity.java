package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.util.SharedPreferencesUtil;

/**
 * 银行卡绑定完成
 * 
 */
public class BindcardDoneActivity extends BaseActivity {

	private Button btn_commit;
	private TextView tv_bank, tv_bank_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindcard_done);
		mContext = this;
		initTopView();
		initView();
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		setTopViewTitleBack(mContext.getResources().getString(
				R.string.common_commit_succeed));
	}

	private void initView() {
		Intent mIntent = getIntent();
		SharedPreferencesUtil.getInstance(mContext).putIntegerValue(
				"key_isbank", 1);// 已绑过卡
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_bank.setText(mIntent.getStringExtra("bankName"));
		tv_bank_number = (TextView) findViewById(R.id.tv_bank_number);
		// bankNumber holds only the last four digits passed by BindcardActivity.
		tv_bank_number.setText("后四位("+mIntent.getStringExtra("bankNumber")+")");
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The bound flag is written when this screen opens and again on this confirm. The bind
				// and list screens read it to decide whether to load an existing card.
				SharedPreferencesUtil.getInstance(mContext).putIntegerValue(
						"key_isbank", 1);// 已绑过卡
				turnToActivity(BindCardManageActivity.class,true);
			}
		});
	}

}
