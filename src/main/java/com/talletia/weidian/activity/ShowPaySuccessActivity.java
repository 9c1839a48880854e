/*
 * Shows the payment-success screen, with the amount and order number taken from intent extras, and
 * marks the wallet for refresh. Both buttons are handled by the activity's own onClick. Finish
 * closes the screen and, depending on the order origin, reopens either the goods detail page or
 * the shopping cart. Detail closes the screen and opens ActMyBuy at index 2 with needDelivery set.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.shoppingcart.ShoppingcartActivity;

public class ShowPaySuccessActivity extends BaseActivity {

	private TextView tv_Money;
	private TextView tv_OrderNo;
	private Button bt_finish;
	private String mOrderAmount;
	private String mOrderNo;
	private String show_order_no;
	private String mOrderOrigin;
	private String mGoodsId;
	private Button bt_detail;
	private TextView tv_top_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The wallet refresh flag is set as soon as this screen is created, before any extras are
		// read.
		WalletFragment.needRefresh = true;
		setContentView(R.layout.activity_show_pay_success);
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

	@SuppressLint("NewApi")
	private void initView() {
		mOrderAmount = getIntent().getStringExtra("order_amount");// 总价格
		mOrderNo = getIntent().getStringExtra("order_no");

		show_order_no = getIntent().getStringExtra("show_order_no");
		// Falls back to the internal order number when show_order_no is absent or empty; for
		// example, with order_no "A1" and no show_order_no, tv_OrderNo shows "A1".
		if (TextUtils.isEmpty(show_order_no)) {
			show_order_no = mOrderNo;
		}
		// The empty default keeps mOrderOrigin non-null for the equals checks in onClick; any
		// origin other than "1" or "2" makes bt_finish only close the screen.
		mOrderOrigin = getIntent().getExtras().getString("order_origin", "");// 判断是否直接购买、或者是购物车
		mGoodsId = getIntent().getExtras().getString("goodsId", "");

		tv_Money = (TextView) findViewById(R.id.tv_Money);
		tv_Money.setText(getString(R.string.pay_money_unit) + mOrderAmount);
		tv_OrderNo = (TextView) findViewById(R.id.tv_OrderNo);
		tv_OrderNo.setText(show_order_no);

		bt_finish = (Button) findViewById(R.id.bt_finish);
        bt_detail = (Button) findViewById(R.id.bt_detail);

		// The activity itself is the listener; onClick tells the buttons apart by view id.
		bt_finish.setOnClickListener(this);
		bt_detail.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bt_finish:

			// finish only marks the activity to close, so the startActivity that follows still
			// launches the next screen.
			finish();
			if (mOrderOrigin.equals("1")) {// 单独购买
				intent = new Intent(ShowPaySuccessActivity.this,
						GoodsDetailActivity2.class);
				intent.putExtra("id", mGoodsId);
				startActivity(intent);

			} else if (mOrderOrigin.equals("2")) {// 购物车购买
				intent = new Intent(ShowPaySuccessActivity.this,
						ShoppingcartActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.bt_detail:

			finish();
			turnToMyBuyFragment();
			break;
		default:
			break;
		}

	}
	/**
	 * Unlike the base-class version, this one always opens ActMyBuy at index 2.
	 */
	private void turnToMyBuyFragment(){
		ActMyBuy.mybuyindex = 2;
		ActMyBuy.needRefresh = true;
		Intent intent = new Intent(ShowPaySuccessActivity.this,ActMyBuy.class);
		intent.putExtra("needDelivery", true);
		startActivity(intent);
	}
}
