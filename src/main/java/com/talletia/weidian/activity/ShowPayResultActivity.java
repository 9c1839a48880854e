/*
 * Base for the payment-result screens. It keeps payResultCode, which starts as failed and is
 * replaced by the result of any request made with code 700. That code is reported through
 * setResult when the screen closes. A success result ends the screen at once.
 */
package com.talletia.weidian.activity;

import android.content.Intent;

public class ShowPayResultActivity extends BaseActivity {

	protected int payResultCode = PAY_RESULT_FAILED;
	public static final int PAY_RESULT_REQUEST = 700;
	public static final int PAY_RESULT_FAILED = 702;
	public static final int PAY_RESULT_SUCCESS = 701;
	protected static final int RESULT_UNIPAY = 10;

	// 支付成功回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (PAY_RESULT_REQUEST == requestCode){
			payResultCode = resultCode;
		}

		if (payResultCode == PAY_RESULT_SUCCESS) {
			setResult(payResultCode);
			finish();
		}

	}

	@Override
	protected void onFinish() {
		setResult(payResultCode);
		super.onFinish();
	}
	
	protected void turnToMyBuyFragment(int mybuyIndex){
		ActMyBuy.mybuyindex = mybuyIndex;
		ActMyBuy.needRefresh = true;

		Intent intent = new Intent(ShowPayResultActivity.this,ActMyBuy.class);
		intent.putExtra("needDelivery", true);
		startActivity(intent);
	}

}
