/*
 * Shows the newer payment-success screen. onCreate calls super, applies the translucent theme,
 * inflates the layout and binds the views, then initData fills the order number and the amount
 * from the intent's PayOrder. Finish just closes the screen. Detail either returns to an order
 * detail screen that requested the payment or opens a new one for this order number.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talletia.weidian.R;
import com.talletia.weidian.pay.PayEventFactory;
import com.talletia.weidian.pay.PayOrder;

public class ShowPaySuccessActivity3 extends BaseActivity {
	@Bind(R.id.tv_Money)
	TextView tv_Money;
	@Bind(R.id.tv_OrderNo)
	TextView tv_OrderNo;
	@Bind(R.id.bt_finish)
	Button bt_finish;
	@Bind(R.id.bt_detail)
	Button bt_detail;

	private String mOrderNo;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentTheme();
		setContentView(R.layout.activity_show_pay_success2);
		mContext = this;
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		if(intent != null)
		{
			mOrderNo = getIntent().getStringExtra("order_no");
			// The amount shown comes from the serialized PayOrder, not from a separate amount
			// extra.
			PayOrder payOrder = (PayOrder)intent.getSerializableExtra("pay_order");
			tv_OrderNo.setText(mOrderNo);
			tv_Money.setText(getString(R.string.pay_money_unit)+String.valueOf(payOrder.getPayAmount()));
		}
	}


	@OnClick(R.id.bt_finish) public void onFinishClicked(View v){
		finish();
	}

	@OnClick(R.id.bt_detail) public void onDetailClicked(View v){
		// When the payment was requested from OrderInfoDetailActivity, finishing returns to it
		// instead of opening a duplicate.
		if(PayEventFactory.getCurrentPayEvent()!=null && PayEventFactory.getCurrentPayEvent().getRequestActivity() instanceof OrderInfoDetailActivity)
		{
			finish();
		}else{
			Intent intent = new Intent(this,OrderInfoDetailActivity.class);
			intent.putExtra("orderNo", mOrderNo);
			startActivity(intent);
			finish();
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		ButterKnife.bind(this);
	}

}
