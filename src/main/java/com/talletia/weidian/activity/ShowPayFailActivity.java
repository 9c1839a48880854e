/*
 * Shows a failed payment's amount, order number and payment method, all read from the launching
 * Intent. It offers three ways out: back to where the order began, to the buyer's order list, or
 * to pay again. Two helpers either fetch payment details or confirm a payment, through tasks that
 * post to one shared handler, and the handler stores the parsed reply in ORDER_PAY. Every handled
 * message, whether success or failure, ends by dismissing the loading dialog and dropping the
 * pay-info task.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.shoppingcart.ShoppingcartActivity;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.ConfirmPayOrderTask;
import com.talletia.weidian.task.GainPayInfoTask;
import com.talletia.weidian.util.UiUtils;

public class ShowPayFailActivity extends BaseActivity{
	
	private String mOrderNo, mOrderAmount, mPayFlowNo;
	private String show_order_no;
	private TextView tv_Money, tv_OrderNo,tv_paymentMode;
	private Button bt_finish, bt_detail, bt_continuePay;
	private String mOrderPayment,mOrderPaymentId,mOrderOrigin,mGoodsId;
	private TextView tv_top_title;

	/**
	 * Reused while non-null and cleared by stopAllTask, which the handler runs after every
	 * message.
	 */
	private GainPayInfoTask gainPayInfoTask = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_pay_fail);
		mContext = this;
		initTopView();
		initView();
	}

	@Override
	protected void initTopView() {
		tv_top_title = (TextView)findViewById(R.id.tv_top_title);
	    tv_top_title.setVisibility(View.VISIBLE);
	    tv_top_title.setText(R.string.Pay_Fail);
	}

	@SuppressLint("NewApi") private void initView() {
		Intent intent = getIntent();
		mPayFlowNo = intent.getStringExtra("pay_flow_no");
		mOrderAmount = intent.getStringExtra("order_amount");
		mOrderNo = intent.getStringExtra("order_no");
		
		// With no pay flow number in the Intent, the order number takes its place for the confirm
		// request.
		if(TextUtils.isEmpty(mPayFlowNo)){
			mPayFlowNo = mOrderNo;
		}
		
		show_order_no = intent.getStringExtra("show_order_no");
		
		// The displayed order number falls back to order_no the same way.
		if(TextUtils.isEmpty(show_order_no)){
			show_order_no = mOrderNo;
		}
		
		mOrderPaymentId = intent.getStringExtra("order_paymentId");
			
		Log.e("ShowPayFailAct", "initView paymentid="+mOrderPaymentId);
		// Only payment ids 97, 14 and 16 get a label; any other id leaves mOrderPayment null, and
		// the payment-method view then shows no text.
		if( TextUtils.equals(mOrderPaymentId,"97")){
			mOrderPayment ="银联支付 ";
		}
		if( TextUtils.equals(mOrderPaymentId,"14")){
			mOrderPayment ="支付宝支付";
		}
		if( TextUtils.equals(mOrderPaymentId,"16")){
			mOrderPayment ="微信支付";
		}			 				       
		mOrderOrigin = intent.getStringExtra("order_origin");
		// The default keeps mGoodsId an empty string when the goodsId extra is absent.
		mGoodsId = intent.getExtras().getString("goodsId","");
		
		Log.e("ShowPayFailAct", "initView mOrderOrigin="+mOrderOrigin);
		Log.e("ShowPayFailAct", "turnToShowPayFailActivity mOrderPaymentId=" + mOrderPaymentId);
		
		tv_top_title = (TextView)findViewById(R.id.tv_top_title);
		tv_top_title.setVisibility(View.VISIBLE);
		
		tv_Money = (TextView)findViewById(R.id.tv_Money);
		tv_Money.setText(getString(R.string.pay_money_unit)+mOrderAmount);
		tv_OrderNo = (TextView)findViewById(R.id.tv_OrderNo);
		tv_OrderNo.setText(show_order_no);

		bt_finish=(Button)findViewById(R.id.bt_finish);
		bt_detail=(Button)findViewById(R.id.bt_detail);
		bt_continuePay=(Button)findViewById(R.id.bt_continuePay);
		bt_finish.setOnClickListener(this);
		bt_detail.setOnClickListener(this);
		bt_continuePay.setOnClickListener(this);
		tv_paymentMode=(TextView)findViewById(R.id.tv_paymentMode);  
		tv_paymentMode.setText(mOrderPayment);
	}

    protected void startGainPayInfoTask(){
		if (gainPayInfoTask == null) {		
			gainPayInfoTask = new GainPayInfoTask(mContext, handler);
		}
		Log.e("ShowPayFailAct", "mOrderPaymentId="+mOrderPaymentId);
		LoadingDialog.showProgressDialog(mContext,handler);
		// The pay-info request sends the order number with the payment id, while
		// startConfirmPayTask sends the pay flow number instead.
		String[] par = { mOrderNo,mOrderPaymentId};
		gainPayInfoTask.execute(par);
    }
    
    protected void startConfirmPayTask(){
		// A new task is made on each call and no field holds it, so stopAllTask does not cancel
		// it.
		ConfirmPayOrderTask confirmPayOrderTask = new ConfirmPayOrderTask(mContext, handler);
		LoadingDialog.showProgressDialog(mContext,handler);
		String[] par = { mPayFlowNo,mOrderPaymentId };
		confirmPayOrderTask.execute(par);
    }
    
	Handler handler = new Handler() {
		@SuppressLint("NewApi") public void handleMessage(Message msg) {	   
			try {	
				Log.e("ShowPayFailAct", "msg.what="+msg.what); 
				// Code 539 stores the reply only when handleHttpResult2 accepts it, while 208
				// stores it without that check; a reply that is not JSON throws and shows the
				// timeout toast.
				switch (msg.what) {
					case 0:
						Toast.makeText(mContext, getString(R.string.common_network_timeout),Toast.LENGTH_SHORT).show();
						break;				
				
					case 539:// 从后台获得订单信息
						if (handleHttpResult2(msg.obj, true, true)) {
							ORDER_PAY = JSONObject.parseObject(msg.obj.toString());
						}
						break;
					case 208:// 获取支付信息
						stopAllTask();
						ORDER_PAY = JSONObject.parseObject(msg.obj.toString());
						break;		
						
				}	
			} catch (Exception e) { 
				UiUtils.toastMessage(mContext,getString(R.string.common_network_timeout));							
			}finally{
				// Runs after every message, so the loading dialog is dismissed and the pay-info
				// task is dropped even when no case matched.
				LoadingDialog.dismissProgressDialog();
				stopAllTask();
			}
		}
	};
	private JSONObject ORDER_PAY = null;


		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.bt_finish:
				finish();
				   // Origin 1 reopens the product's detail screen with the saved goods id, origin
				   // 2 the shopping cart; any other origin just closes this screen.
				   if(mOrderOrigin.equals("1"))
				   {
					   Intent intentFinish=new Intent(this,GoodsDetailActivity2.class);
					   intentFinish.putExtra("id", mGoodsId);
					   startActivity(intentFinish);
				   }else if(mOrderOrigin.equals("2"))
				   {
					   Intent intentFinish=new Intent(this,ShoppingcartActivity.class);
					   startActivity(intentFinish);
				   }
				break;
			case R.id.bt_detail:
				finish();
				turnToMyBuyFragment();
				break;
			case R.id.bt_continuePay:
				Log.d("ShowPayFail", "bt_continuePay mOrderOrigin="+mOrderOrigin);
				continuePay();
				break;
			}
		}
	    private void turnToMyBuyFragment() {
	  		// The index and refresh flag reach ActMyBuy as its static fields, set before it
	  		// starts, rather than through the Intent.
	  		ActMyBuy.mybuyindex = 1;
	  		ActMyBuy.needRefresh = true;
	  		Intent intent = new Intent(this, ActMyBuy.class);
	  		intent.putExtra("needDelivery", true);
	  		startActivity(intent);
	    }
	    
	    
		protected void continuePay(){
		 }

	
		private void stopAllTask() {
			
			if (gainPayInfoTask != null) {
				gainPayInfoTask.cancel(true);
				gainPayInfoTask = null;
			}
			
		}
}
