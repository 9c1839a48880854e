/*
 * Shows the payment-failure screen. onCreate applies the translucent theme, inflates the layout
 * and binds the views, then fills them from the launching intent's order number and PayOrder. The
 * finish button simply closes the screen. Continue-pay asks the current pay event to fetch the
 * order information and pay again, then closes. Detail either returns to an order detail screen
 * that requested the payment or opens a new one for the order number. Binding must come before
 * initData, because initData writes into the bound TextViews.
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
import com.talletia.weidian.pay.OrderPayUtils;
import com.talletia.weidian.pay.PayEventFactory;
import com.talletia.weidian.pay.PayOrder;

public class ShowPayFailActivity3 extends ShowPayResultActivity {
	@Bind(R.id.bt_finish)
	Button bt_finish;
	@Bind(R.id.bt_detail)
	Button bt_detail;
	@Bind(R.id.bt_continuePay)
	Button bt_continuePay;
	@Bind(R.id.tv_Money)
	TextView tv_Money;
	@Bind(R.id.tv_OrderNo)
	TextView tv_OrderNo;
	@Bind(R.id.tv_paymentMode)
	TextView tv_paymentMode;

	private String mOrderNo;
	private String mOrderAmount;
	private String mOrderPayment;
	private String mOrderOrigin;
	private String mOrderPaymentId;
	private String mPayFlowNo;
	private String mGoodsId;
	boolean isContinuePay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so that it is in effect
		// when the layout is inflated.
		setTranslucentTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pay_fail2);
		mContext = this;
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		if(intent != null)
		{
			mOrderNo = intent.getStringExtra("order_no");
			PayOrder payOrder = (PayOrder)intent.getSerializableExtra("pay_order");
			if (payOrder == null) { // 全额抵扣失败时还没有支付单
				// With a freshly built order, the amount and payment lookups below run on an empty
				// order instead of dereferencing null.
				payOrder = new PayOrder();
			}
			tv_OrderNo.setText(mOrderNo);
			tv_Money.setText(getString(R.string.pay_money_unit)+String.valueOf(payOrder.getPayAmount()));
			// A payment value matching none of the three cases leaves tv_paymentMode showing
			// whatever text the layout gives it.
			switch(payOrder.getPayment())
			{
			case OrderPayUtils.ALIPAY:
			tv_paymentMode.setText("支付宝支付 ");
			break;
			case OrderPayUtils.WEIXINPAY:
			tv_paymentMode.setText("微信支付 ");
			break;
			case OrderPayUtils.UNIPAY:
			tv_paymentMode.setText("银联支付 ");
			break;
			default:
			break;
			}
		}
	}

	@OnClick(R.id.bt_continuePay) public void onContinuePayClicked(View v){
		isContinuePay = true;
		// When no pay event is current, this button only closes the screen.
		if(PayEventFactory.getCurrentPayEvent()!=null)
			PayEventFactory.getCurrentPayEvent().gainPayOrderInfoAndPay();
		finish();
	}
	

	@OnClick(R.id.bt_finish) public void onFinishClicked(View v){
		finish();
	}


	@OnClick(R.id.bt_detail) public void onDetailClicked(View v){
		// If the pay flow was started from OrderInfoDetailActivity, finishing returns to that
		// screen rather than stacking a second copy of it.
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



	@Override
	protected void onResume() {
		super.onResume();

	}

}
