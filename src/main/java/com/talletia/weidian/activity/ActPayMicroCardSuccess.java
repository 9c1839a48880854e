/*
 * Success page after a payment. It shows the amount and order number passed in the intent and
 * offers two exits: back to MainActivity with index 2 and a refresh flag, or on to
 * FinanceRecordsActivity2. Both exits finish this page first.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talletia.weidian.R;

public class ActPayMicroCardSuccess extends BaseActivity{
	
	private TextView tv_Money;
	private TextView tv_OrderNo;
	private Button bt_finish;
	private Button bt_detail;
	private TextView tv_top_title;
	private String orderNo;
	private String orderAmount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_microcard_success);
		mContext=this;

		initTopView();
		initView();
	}
	
	@Override
	protected void initTopView() {
		tv_top_title=(TextView)findViewById(R.id.tv_top_title);
		tv_top_title.setVisibility(View.VISIBLE);
		tv_top_title.setText(R.string.Pay_Success);
	}
	
	private void initView() {
    // Both values come straight from the order_amount and order_no intent extras; the amount is
    // shown after the pay_money_unit text.
    orderAmount=getIntent().getStringExtra("order_amount");
    orderNo=getIntent().getStringExtra("order_no");
		tv_Money=(TextView) findViewById(R.id.tv_Money);
		tv_Money.setText(getString(R.string.pay_money_unit)+orderAmount);
		
		tv_OrderNo=(TextView) findViewById(R.id.tv_OrderNo);
		tv_OrderNo.setText(orderNo);
		
		bt_finish=(Button)findViewById(R.id.bt_finish);
		bt_detail=(Button)findViewById(R.id.bt_detail);
		bt_finish.setOnClickListener(this);
		bt_detail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_finish:
			finish();
			turnToWalletFragment();
			break;
		case R.id.bt_detail:
			finish();
			Intent intent=new Intent(this,FinanceRecordsActivity2.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private void turnToWalletFragment() {
		Intent walletIntent = new Intent(mContext, MainActivity.class);
		walletIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The static fields are set before startActivity so MainActivity can read index and
		// needRefresh when it comes up. FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above
		// an existing MainActivity.
		MainActivity.index = 2;
		MainActivity.needRefresh = true;
		startActivity(walletIntent);
		finishWithAnim();
	}

}
