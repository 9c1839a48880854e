/*
 * Shows a payment confirmation screen for one order: the order number and amount come from the
 * launching intent, the user picks WeChat, UnionPay or Alipay, and the pay button hands the order
 * to a PayEvent from PayEventFactory. The screen closes when that event reports success on resume,
 * or when onActivityResult lets the factory handle a UnionPay result. A second path starts from a
 * server order response in handler: it stores the response in ORDER and runPay opens the SDK for
 * the method named in its "Data" object. Alipay results return through pay_handler, are reported
 * with a PayCallBackTask, and lead to the success or failure screen. Back navigation asks for
 * confirmation unless mBack is set.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.pay.OrderPayUtils;
import com.talletia.weidian.pay.PayEvent;
import com.talletia.weidian.pay.PayEventFactory;
import com.talletia.weidian.pay.PayOrder;
import com.talletia.weidian.pay.PayType;
import com.talletia.weidian.pay.ZTEPayFactory;
import com.talletia.weidian.task.ConfirmPayOrderTask;
import com.talletia.weidian.task.PayCallBackTask;
import com.talletia.weidian.util.CommonTipDialog;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.FontUtil;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.ZteUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPayActivity extends BaseActivity {
	
	/**
	 * Each row's click checks its own box, clears the other two and stores that method's code in
	 * payment.
	 */
	LinearLayout ll_weixin;
	LinearLayout ll_unpay;
	LinearLayout ll_alipay; 
	
	/**
	 * The boxes only mirror the choice; the code used for payment is the payment field.
	 */
	CheckBox iv_weixin;
	CheckBox iv_unpay;
	CheckBox iv_alipay;
	
	Button btn_pay_bill;// 立即购买
	
	LinearLayout ll_info;
	TextView tv_order; // 订单号
	TextView tv_amount;// 订单金额
	TextView tv_pay; // 还需支付
	
	TextView tvPrice; //立即支付价格
	
	/**
	 * Server order response; runPay and the callbacks read payOrdeNo, tn, payAmount, payment and
	 * ExtendData from its "Data" object, so it must be set before they run, or the resulting
	 * exception is caught and only logged or shown as a toast.
	 */
	JSONObject ORDER=null;
	
	String mProductId; //商品编号
	
	/**
	 * Starts at the WeChat code, so pressing the pay button before tapping any row still passes
	 * the check in onClick and pays by WeChat.
	 */
	int payment=OrderPayUtils.WEIXINPAY;
	/**
	 * Copied from the intent extras in initValue2 and passed on unchanged to the success and
	 * failure screens.
	 */
	String orderAmount;
	String orderNo; // 订单编号
	String show_order_no; // 订单显示号
	String orderOrigin;
	
	/**
	 * Both tasks are cancelled and cleared by stopAllTask.
	 */
	ConfirmPayOrderTask confirmPayOrderTask=null;
	private PayCallBackTask payCallBackTask=null;
	
	private static final String TAG = "ConfirmPayActivity";
	private static final int RESULT_UNIPAY = 10;
	JSONObject ADDRESS=null;
	/**
	 * Returned as the "pay" extra when back is allowed; set to 2 once an order confirmation
	 * response is accepted.
	 */
	int mPayResult=0;
	/**
	 * Method label and code sent to the failure screen; they are set just before navigating.
	 */
	String mPayment;
	String mPaymentId;
	/**
	 * When true, back returns a result at once; when false, back opens the cancel confirmation
	 * dialog.
	 */
	boolean mBack=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_pay);
		// mContext must be set before initTopView and initView, because their FontUtil calls use
		// it.
		mContext=this;
		initTopView();
		initView();
		// Runs after initView because it writes into the views that initView looks up.
		initValue2();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		// Checked on every resume, so coming back from an outside payment app closes this screen
		// once the current event reports success.
		handlePayResult();
	}
	
	
	/**
	 * 处理支付结果
	 */
	private void handlePayResult() {
		PayEvent event = PayEventFactory.getCurrentPayEvent();
		if(event != null && event.isPaySuccessful()) {
			// The event is ended before finishing, so the success is handled only once.
			PayEventFactory.endCurrentPayEvent();
			finish();
		}
	}
	
	protected void initTopView() {
		// The cancel area goes through onClick to onBackPressed, so it also shows the confirmation
		// dialog.
		findViewById(R.id.ll_cancel).setOnClickListener(this);
		findViewById(R.id.ll_cancel).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tv_top_title)).setText(getString(R.string.pay_confirm2));
		FontUtil.setFont((TextView)findViewById(R.id.tv_top_title),mContext,"fonts/zhunyuan.ttf");
	}
	
	private void initView() {
		ll_weixin= (LinearLayout) findViewById(R.id.ll_weixin);
		ll_unpay= (LinearLayout) findViewById(R.id.ll_unpay);
		ll_alipay= (LinearLayout) findViewById(R.id.ll_alipay);
		
		ll_info= (LinearLayout) findViewById(R.id.ll_info);
		
		tv_order= (TextView) findViewById(R.id.tv_order);
		tv_amount= (TextView) findViewById(R.id.tv_amount);
		tv_pay= (TextView) findViewById(R.id.tv_pay);
		
		iv_weixin= (CheckBox) findViewById(R.id.iv_weixin);
		iv_unpay= (CheckBox) findViewById(R.id.iv_unpay);
		iv_alipay= (CheckBox) findViewById(R.id.iv_alipay);
		
		ll_weixin.setOnClickListener(this);
		ll_unpay.setOnClickListener(this);
		ll_alipay.setOnClickListener(this);
		// The bottom bar is looked up only to apply the font to it.
		LinearLayout viewBottom=(LinearLayout) findViewById(R.id.view_shopping_choise);
		
		btn_pay_bill=(Button) findViewById(R.id.btn_pay_bill);
		btn_pay_bill.setText(getString(R.string.Pay_Confirm));
		btn_pay_bill.setOnClickListener(this);
		
		tvPrice = (TextView) findViewById(R.id.tv_price);
		
		FontUtil.setFont(ll_weixin, mContext,"fonts/xiyuan.ttf");
		FontUtil.setFont(ll_unpay, mContext,"fonts/xiyuan.ttf");
		FontUtil.setFont(ll_alipay, mContext,"fonts/xiyuan.ttf");
		FontUtil.setFont(tv_order, mContext,"fonts/zhunyuan.ttf");
		FontUtil.setFont(tv_amount, mContext,"fonts/zhunyuan.ttf");
		FontUtil.setFont(viewBottom, mContext,"fonts/zhunyuan.ttf");
	}

	@SuppressLint("NewApi")
	private void initValue2() {
		// getStringExtra gives null for a missing key, and string concatenation below then shows
		// the text "null".
		show_order_no = getIntent().getStringExtra("show_order_no");
		orderNo = getIntent().getStringExtra("order_no");
		orderAmount = getIntent().getStringExtra("order_amount");
		orderOrigin=getIntent().getStringExtra("order_origin");
		// getExtras returns null for an intent with no extras, so this line needs at least one
		// extra; a missing goodsId becomes an empty string.
		mProductId=getIntent().getExtras().getString("goodsId", "");
		
		tv_order.setText("订单号:  "+show_order_no);
		tv_amount.setText("订单金额:  "+getString(R.string.SortSaleActivity_unit_yuan)+orderAmount);
		// HTML colours the label grey and the amount red.
		tv_pay.setText(Html.fromHtml("<font color=#4a4a4a>还需支付:  </font> <font color=#ff0000>"+getString(R.string.SortSaleActivity_unit_yuan)+orderAmount+"</font>"));
		
		tvPrice.setText("应付:"+getString(R.string.SortSaleActivity_unit_yuan)+orderAmount);
	}
	
	private void initValue() {
		try {	
			ORDER=new JSONObject(this.getIntent().getStringExtra("order"));
			ADDRESS= new JSONObject(this.getIntent().getStringExtra("address"));
			
			System.out.println("ORDER="+ORDER);
			System.out.println("ADDRESS="+ADDRESS);
			
			tv_order.setText("待支付订单号:  "+ORDER.getJSONObject("Data").getString("payOrdeNo"));
			tv_amount.setText("待支付订单金额:  "+getString(R.string.SortSaleActivity_unit_yuan)+ORDER.getJSONObject("Data").getDouble("payAmount")/100);
			tv_pay.setText(Html.fromHtml("<font color=#4a4a4a>还需支付:  </font> <font color=#ff0000>"+getString(R.string.SortSaleActivity_unit_yuan)+ORDER.getJSONObject("Data").getDouble("payAmount")/100+"</font>"));
			
			tvPrice.setText("应付:"+getString(R.string.SortSaleActivity_unit_yuan)+ORDER.getJSONObject("Data").getDouble("payAmount")/100);
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_weixin:
			System.out.println("ll_weixin");
			// The three boxes act as a single choice: each branch sets exactly one box and one
			// payment code.
			iv_weixin.setChecked(true);
			iv_unpay.setChecked(false);
			iv_alipay.setChecked(false);
			payment=OrderPayUtils.WEIXINPAY;
			break;		
		case R.id.ll_unpay:
			System.out.println("ll_unpay");
			iv_weixin.setChecked(false);
			iv_unpay.setChecked(true);
			iv_alipay.setChecked(false);
			payment=OrderPayUtils.UNIPAY;
			break;
		case R.id.ll_alipay:
			System.out.println("ll_alipay");
			iv_weixin.setChecked(false);
			iv_unpay.setChecked(false);
			iv_alipay.setChecked(true);
			payment=OrderPayUtils.ALIPAY;
			break;
		case R.id.btn_pay_bill: // 立即购买
			// Only the three known method codes may start a payment; any other value shows a
			// warning instead.
			if (payment != OrderPayUtils.WEIXINPAY && payment != OrderPayUtils.ALIPAY && payment != OrderPayUtils.UNIPAY) { // 97：银联支付 14：支付宝 16：微信支付
				Toast.makeText(mContext, getString(R.string.ConfirmOrderActivity_nopayment_warning), Toast.LENGTH_SHORT).show();
			} else {
				runConfirmPayOrderTask();
				// The button is disabled after the event starts, to block a second payment from
				// repeated taps.
				ZteUtil.disabledView(v);
			}
			break;
		case R.id.img_top_back_back:
		case R.id.ll_cancel:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 支付
	 */
	private void runConfirmPayOrderTask() {
		// The event gets the display number, the order number, the chosen method code and this
		// activity; its result is read back in handlePayResult and onActivityResult.
		PayEvent payEvent = PayEventFactory.createBuyNowPayEvent(show_order_no, orderNo, payment, this);
		payEvent.gainPayOrderInfoAndPay();
	}

	
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			try {
				// The loading dialog is closed first for every message, whatever its code.
				LoadingDialog.dismissProgressDialog();
				switch (msg.what) {
				// Code 0 is a network timeout.
				case 0:
					Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					break;
				case 539: {// 待支付订单确认回调
					// The response text is parsed twice; ORDER is replaced and payment launched
					// only when handleHttpResult accepts it. Text that fails to parse ends in the
					// catch and shows the Pay_None toast.
					if (handleHttpResult(new JSONObject(msg.obj.toString()), true, true)) {
						ORDER = new JSONObject(msg.obj.toString());
						mPayResult = 2;
						runPay();
					}
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
				Toast.makeText(mContext, getString(R.string.Pay_None), Toast.LENGTH_SHORT).show();
				return;
			} finally {
				// Both tasks are cancelled after every message, including after a payment has just
				// been launched.
				stopAllTask();
			}
		}
	};

	
	private void runAliPayCallBack(Message msg) {
		try {
			// Status "1" is success and "2" failure, as in the server callback; arg2 equal to 9000
			// gives "1", any other value gives "2".
			String status = "2";
			if(msg.arg2==9000)
				status="1";
			
			JSONObject value = ORDER.getJSONObject("Data");
			
			payCallBackTask = new PayCallBackTask();
			
			// Argument order: payOrdeNo, tn, payOrdeNo again, status, payAmount, payment code,
			// local time as yyyy-MM-dd HH:mm:ss, an empty string, and the raw result text from
			// msg.obj.
			String[] par = new String[] { value.getString("payOrdeNo"),value.getString("tn"),
					value.getString("payOrdeNo"), status,value.getString("payAmount"),
					value.getString("payment"),new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString(),"",
					msg.obj.toString() };
			
			payCallBackTask.execute(par);
        	
        	// Set before navigating, because the failure screen reads these two fields.
        	mPayment="支付宝支付";
        	mPaymentId=value.getString("payment");
        	
            if(status=="1"){
            	turnToShowPaySuccessActivity();
            } else {
            	turnToShowPayFailActivity();
            }
        	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Gets the Alipay result through the weak reference passed in runPay; messages with any code
	 * other than 100 are ignored.
	 */
	Handler pay_handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 100: {
					runAliPayCallBack(msg);
					break;
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	
	private void runPay() {
		try {
			JSONObject value = ORDER.getJSONObject("Data");
			// Relabels the button once a confirmed order is being paid.
			btn_pay_bill.setText(getString(R.string.Pay));
			
			// payAmount is divided by 100 before it goes into PayOrder, so 1999 becomes 19.99. The
			// type given here is replaced in the UnionPay branch.
			PayOrder orderInfo = new PayOrder(value.getString("payOrdeNo"), 
					value.getString("payTitle"), 
					value.getDouble("payAmount")/100, 
					value.getString("payReamrk"), 
					"", 
					PayType.ALIPAY, 
					value.getString("tn"),
					value.getString("backUrl"),
					value.getString("frontUrl"));
			
			
			// The order's own "payment" field picks the SDK, not the method ticked on screen.
			int type =value.getInt("payment"); //97：银联支付 14：支付宝 16:微信支付
			if(type==OrderPayUtils.ALIPAY){
				orderInfo.setPayType(PayType.ALIPAY);
				// Alipay gets ExtendData as a string and a weak reference to pay_handler, so its
				// result comes back to this screen without the SDK holding it strongly.
				ZTEPayFactory.getPay(PayType.ALIPAY).pay(this,
						new WeakReference<Handler>(pay_handler), value.getString("ExtendData"), false);
			}else if(type==OrderPayUtils.UNIPAY){
				// UnionPay starts only with a non-empty tn; otherwise the server's payReamrk text
				// is shown. A missing key throws JSONException, which the catch below shows as
				// Pay_None.
				if (value.getString("tn")!=null && value.getString("tn").length()>0) {
					   orderInfo.setPayType(PayType.UNIONPAY);
						ZTEPayFactory.getPay(PayType.UNIONPAY).pay(this, null, orderInfo, false);
				} else {
					Toast.makeText(mContext,value.getString("payReamrk"), Toast.LENGTH_SHORT).show();
				}
				
			} else if (type==OrderPayUtils.WEIXINPAY){
				// For WeChat, ExtendData must be a JSON object, while the Alipay branch reads it
				// as a string.
				sendPayReq(value);
			} else {
				Toast.makeText(mContext, getString(R.string.Pay_None), Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, getString(R.string.Pay_None), Toast.LENGTH_SHORT).show();
		}
	
	}

	private void turnToShowPaySuccessActivity() {
		// The original extras are passed on so the result screen shows the same order, and finish
		// removes this screen from the back stack.
		Intent intent = new Intent(this, ShowPaySuccessActivity.class);
		intent.putExtra("order_amount", orderAmount);
		intent.putExtra("order_no", orderNo);
		intent.putExtra("show_order_no", show_order_no);
		intent.putExtra("order_origin", orderOrigin);
		intent.putExtra("goodsId", mProductId);
		startActivity(intent);
		finish();
	}
	
	private void turnToShowPayFailActivity() {
		// Same as the success path, plus the method label and code set by the caller.
		Intent intent = new Intent(this, ShowPayFailActivity.class);
		intent.putExtra("order_amount", orderAmount);
		intent.putExtra("order_no", orderNo);
		intent.putExtra("show_order_no", show_order_no);
		intent.putExtra("order_payment", mPayment);
		intent.putExtra("order_paymentId", mPaymentId);
		intent.putExtra("order_origin", orderOrigin);
		intent.putExtra("goodsId", mProductId);
		startActivity(intent);
		finish();
	}
	
	
    private void	sendPayReq(JSONObject json) throws JSONException
    {
    	JSONObject jsonParams = json.getJSONObject("ExtendData"); // 微信
    	// The API is created and registered with the same Contents.PW_ID before sending.
    	IWXAPI weixinapi = WXAPIFactory.createWXAPI(this, Contents.PW_ID);
    	weixinapi.registerApp(Contents.PW_ID);
    	
        PayReq req = new PayReq();
        // Every signed field comes straight from the server's ExtendData; a missing key throws to
        // runPay, which shows Pay_None and sends nothing.
        req.appId = jsonParams.getString("appid");
        req.partnerId = jsonParams.getString("partnerid");
        req.prepayId = jsonParams.getString("prepayid");
        req.nonceStr = jsonParams.getString("noncestr");
        req.timeStamp = jsonParams.getString("timestamp");
        req.packageValue = jsonParams.getString("package");
        req.sign = jsonParams.getString("sign");
        
        weixinapi.sendReq(req);
    }
	
	private void runUnionPayCallBack(String data) {
		// 回调服务器的状态 status :1.成功；2.失败
		try {
			String msg = "";
			String status = "2";
			if (data == null) {
				msg=getString(R.string.Pay_Fail);
			} else if (data.equalsIgnoreCase("success")) {
				msg=getString(R.string.Pay_Success);
				status = "1";
			} else if (data.equalsIgnoreCase("fail")) {
				msg=getString(R.string.Pay_Fail);
			} else if (data.equalsIgnoreCase("cancel")) {
				msg=getString(R.string.Pay_Cancel);
			}

			JSONObject value = ORDER.getJSONObject("Data");

			payCallBackTask = new PayCallBackTask();

			String[] par = new String[] { value.getString("payOrdeNo"),
					value.getString("tn"), value.getString("payOrdeNo"),
					status, value.getString("payAmount"),
					value.getString("payment"), new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new Date())
							.toString(), "", msg };

			payCallBackTask.execute(par);

			mPayment="银联支付";
			mPaymentId = value.getString("payment");

			if (status == "1") {
				turnToShowPaySuccessActivity();
			} else {
				turnToShowPayFailActivity();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each task is cancelled with interruption and its field cleared, so a later call finds
	 * nothing to cancel.
	 */
	private void stopAllTask() {
		if (payCallBackTask != null) {
			payCallBackTask.cancel(true);
			payCallBackTask = null;
		}
		if(confirmPayOrderTask!=null){
			confirmPayOrderTask.cancel(true);
			confirmPayOrderTask = null;
		}
	}
	
	// 检查是否需要微信支付回调 (判断标识 "weixinErrCode" 是否置1)
	private void checkNeedWeixnPayCallBack() {
		Log.i("weixin dk", "weixinErrCode = "
				+ SharedPreferencesUtil.getInstance(this).getIntegerValue(
						"weixinErrCode"));
		if (SharedPreferencesUtil.getInstance(this).getIntegerValue(
				"weixinErrCode") != 1) {
			runWeixinPayCallBack(SharedPreferencesUtil.getInstance(this)
					.getIntegerValue("weixinErrCode"));// 微信支付回调

			SharedPreferencesUtil.getInstance(this).putIntegerValue(
					"weixinErrCode", 1);
		}
	}

	private void runWeixinPayCallBack(int weixinErrCode) {
		try {
			
			Log.i("weixin", "runWeixinPayCallBack weixinErrCode = "+weixinErrCode);
			String status = "2";
			if(weixinErrCode==0)
				status="1";
			
			JSONObject value = ORDER.getJSONObject("Data");
			
			payCallBackTask = new PayCallBackTask();
			
			payCallBackTask.execute(value.getString("payOrdeNo"), value.getString("tn"),
        			value.getString("payOrdeNo"),
        			status, value.getString("payAmount"),
        			value.getString("payment"),
        			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString(),"",
        			value.toString());
        	
        	mPayment="微信支付";
        	mPaymentId=value.getString("payment");
        	
            if(status=="1"){
            	turnToShowPaySuccessActivity();
            } else {
            	turnToShowPayFailActivity();
            }
        	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PayEventFactory handles the result first; if it takes the result, neither the branch
		// below nor super runs.
		if (!PayEventFactory.checkAndRunCurrentUnionPayCallback(requestCode,data)) {
			switch (requestCode) {
				case ShowPayResultActivity.PAY_RESULT_REQUEST:{
					// A success result from the result screen also closes this screen.
					if(resultCode==ShowPayResultActivity.PAY_RESULT_SUCCESS){
						finish();
					}
					break;
				}
				default: break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// With mBack set, back returns RESULT_OK with the "pay" extra holding mPayResult.
		if (mBack) {
			Intent intent=new Intent();
			intent.putExtra("pay", mPayResult);
	        setResult(RESULT_OK,intent);
			super.onBackPressed();
		} else {
			 showDeletePayDialog();
		}

	}

	private void showDeletePayDialog(){
		final CommonTipDialog mDialog=new CommonTipDialog(mContext);
		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewText(getString(R.string.pay_cancel_dialog_mes));
		mDialog.setOneContentViewTextSize(16);
		mDialog.setOneContentDescViewVisi(View.VISIBLE);
		mDialog.setOneContentDescViewGravity(Gravity.LEFT);
		mDialog.setOneContentDescViewText(getString(R.string.pay_cancel_dialog_des));
		// "Continue paying" only closes the dialog, and the user stays on this screen.
		mDialog.setNegativeBtnStr("继续支付");
		mDialog.setPositiveBtnStr("放弃付款");
		mDialog.setNegativeBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// "Give up payment" closes the dialog and finishes without calling setResult.
		mDialog.setPositiveBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mDialog!=null) {
					mDialog.dismiss();
					finish();
				}
			}
		});
		mDialog.show();
	}
	
	private void turnToMyPayFragment() {
		Intent intent = new Intent(this, ActMyBuy.class);
		intent.putExtra("needPay", true);
		startActivity(intent);
	}
}
