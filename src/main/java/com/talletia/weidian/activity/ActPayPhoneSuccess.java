/*
 * Shows the success screen for a phone-recharge payment, with the amount, order number and face
 * value taken from Intent extras. Its buttons either close the screen or open the recharge
 * records, setting static fields on the target first.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talletia.weidian.R;

/**
 * 支付成功界面
 */
public class ActPayPhoneSuccess extends BaseActivity {

	private Button bt_finish;

	private String orderAmount;
	private String orderNo;

	private TextView tv_Money;

	private TextView tv_top_title;
	private TextView tv_OrderNo;
	private TextView tv_productName;
	private TextView tv_content;
	private Button bt_detail; // 查看详情并刷新上一层的相关列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_phone_success);

		mContext = this;
		initTopView();
		initView();
	}

	@Override
	protected void initTopView() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setVisibility(View.VISIBLE);
		tv_top_title.setText(R.string.Pay_Success);
	}

	private void initView() {

		// A missing extra comes back as null and would then appear as "null" in the product text.
		String order_pervalue = getIntent().getStringExtra("order_pervalue");
		orderAmount = getIntent().getStringExtra("order_amount");
		orderNo = getIntent().getStringExtra("order_no");

		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(R.string.pay_result_ok);

		tv_Money = (TextView) findViewById(R.id.tv_Money);
		tv_Money.setText(getString(R.string.pay_money_unit) + this.orderAmount);

		tv_OrderNo = (TextView) findViewById(R.id.tv_OrderNo);
		tv_OrderNo.setText(orderNo);

		bt_finish = (Button) findViewById(R.id.bt_finish);
		bt_detail = (Button) findViewById(R.id.bt_detail);

		bt_finish.setOnClickListener(this);
		bt_detail.setOnClickListener(this);

		tv_productName = (TextView) findViewById(R.id.tv_productName);
		// The face value is put before the text the layout already holds, e.g. "50" + that text,
		// instead of replacing it.
		CharSequence ts = tv_productName.getText();
		String tss = order_pervalue + ts;
		tv_productName.setText(tss);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_finish: // 完成
			finish();
			break;

		case R.id.bt_detail: // 查看详情并刷新上一层的相关列表
			turnToActMyPhoneRecharge(); // 跳转到话费充值界面，显示充值记录
			break;

		default:
			break;
		}
	}

	/**
	 * 跳转到钱包界面
	 */
	private void turnToWalletFragment() {
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MainActivity.index = 2; // 把钱包的界面显示出来
		MainActivity.needRefresh = true; // 设置全局变量刷新列表
		startActivity(intent);
		finishWithAnim();
	}

	/**
	 * 跳转到话费充值界面，显示充值记录
	 */
	private void turnToActMyPhoneRecharge() {
		Intent intent = new Intent(ActPayPhoneSuccess.this,
				ActMyPhoneRecharge.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Index 1 here, while the failure screen uses 0. Both are set before startActivity so the
		// target reads them on start.
		ActMyPhoneRecharge.mIndex = 1; // 指定刷新列表
		ActMyPhoneRecharge.needRefresh = true; // 设置全局变量刷新列表
		startActivity(intent);
		finishWithAnim();
	}
}
