/*
 * Shows the details of one order. The data comes either from order JSON passed in the launching
 * intent or, when that is absent, from a request that posts the order number to the order service.
 * Both paths feed the response's Data object to jsonFormatting, which builds an OrderBean, fills
 * the header and footer views through setData and hands the product list to the adapter. The order
 * type taken from the bean decides which status icon, express or profit bubble and payment row
 * appear. Footer actions start background tasks that report to the shared handler, which sets
 * RESULT_STATUS and calls finishAndBack; child-screen results and successful pay events reload the
 * order through refreshData.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.OrderInfoAdapter;
import com.talletia.weidian.adapter.holder.OrderItemButtonsHolder;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.bean.OrderBean;
import com.talletia.weidian.dialog.ChoosePaymentDialog;
import com.talletia.weidian.dialog.DeliveryTipDialog;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.onekeyshare.MySharePlatformView;
import com.talletia.weidian.onekeyshare.OnekeyShare;
import com.talletia.weidian.pay.PayEvent;
import com.talletia.weidian.pay.PayEventFactory;
import com.talletia.weidian.task.CloseOrderTask;
import com.talletia.weidian.task.ConfirmFullDeductionTask;
import com.talletia.weidian.task.ConfirmReceiptTask;
import com.talletia.weidian.task.DeleteOrderByNoTask;
import com.talletia.weidian.task.ExpeditePayTask;
import com.talletia.weidian.task.ExpediteTask;
import com.talletia.weidian.task.GainPayInfoTask;
import com.talletia.weidian.task.IsFullDeductionTask;
import com.talletia.weidian.task.OrderInfoTask;
import com.talletia.weidian.task.PayCallBackTask;
import com.talletia.weidian.util.CommonTipDialog;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;
import com.talletia.weidian.util.ZteUtil;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pull-to-refresh listener so that a pull reloads the order from the server;
 * onClick below overrides a method the base class declares, which is why the phone icon can
 * register this activity as its click listener.
 */
@SuppressLint({ "HandlerLeak", "InflateParams"})
public class OrderInfoDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{
	private static final String TAG = OrderInfoDetailActivity.class.getSimpleName();
	private final static int RESULT_UNIPAY = 10;
	// Request code checked in onActivityResult for the pay screen, whose pay extra 1 finishes as
	// paid and 2 reloads the order as not yet paid.
	private final static int RESULT_PAY = 11;
	// Starts as SELL_RESET in initValue and is replaced on every parse by the type the bean
	// derives, so the visibility branches in setData always see the freshly parsed type; its
	// ordinal is also returned to the caller.
	private Contents.OrderType mOrderType;
	/**
	 * title
	 */
	private TextView mTopTitle;
	/**
	 * 返回按钮
	 */
	private LinearLayout mBackBtn;
	
	/***********************************header begin***********************************************/
	/**
	 * 付款状态提示
	 */
	private TextView tv_paystate_tips;
	/**
	 * 付款状态icon
	 */
	private ImageView iv_paystate;
	/**
	 * 收货人姓名
	 */
	private TextView recipients;
	
	/**
	 * 收货人电话
	 */
	private TextView telephone;
	/**
	 * 收货人地址
	 */
	private TextView address;
	
	/**
	 * 供应商文字
	 */
	private TextView tv_store_name;
	/**
	 * 供应商/品牌电话
	 */
	private ImageView iv_phone_img;
	/**
	 * 供应商/品牌 1/2
	 */
	private ImageView iv_brand_img;
	/**
	 * 快递或取消气泡布局
	 */
	private LinearLayout ll_express;
	/**
	 * 抽成气泡布局
	 */
	private LinearLayout ll_profit;
	// Drawback title bubble, shown only for orders waiting for delivery whose drawBackType is
	// neither 0 nor 3.
	private LinearLayout ll_orderDrawBackTitle;
	/**
	 * 快递气泡
	 */
	private TextView tv_express;
	/**
	 * 抽成气泡
	 */
	private TextView tv_profit;
	private TextView tv_orderDrawBackTitle;
	
	/***********************************header end***********************************************/
	
	
	/***********************************footer begin***********************************************/
	/**
	 * 资金明细
	 */
	private LinearLayout ll_fund_details;
	/**
	 * 发票抬头
	 */
	private TextView invoice_title;
	/**
	 * 资金明细箭头
	 */
	private ImageView iv_fund_forward;
	
	/**
	 * 订单备注
	 */
	private TextView comm;
	/**
	 * 总价
	 */
	private TextView totalPrice;

	/**
	 * 订单号
	 */
	private TextView orderNum;
	/**
	 * 下单时间
	 */
	private TextView time;
	/**
	 * 支付方式
	 */
	private TextView tv_payment;
	private LinearLayout ll_payment;
	/**
	 * 实付
	 */
	private TextView tv_total_price;
	/**
	 * listview为空显示的view
	 */
	private TextView mEmptyView;
	/************************************************底部按钮****************************************************/
	private PullToRefreshListView mPullRefreshList;
	
	private TextView  tv_close,tv_pay_wait,tv_del_order,tv_delivery,tv_transport,tv_suredelivery,tv_pay;
	
	
	
	
	/***********************************footer end***********************************************/
	
	/**
	 * 订单状态链接
	 */
	private String orderStatusUrl;
	/**
	 * 订单号
	 */
	private String orderNo;
	/**
	 * 主订单号
	 */
	private String mainOrderNo;
	// Last parsed Data object; onCancel forwards it as a string to the first refund step screen.
	private JSONObject detailOrders;
	
	// Pay link from the order data, used as the share target by shareOrder.
	private String payurl;
	
	// Business phone from the order data; when it is non-empty it becomes the phone icon's tag,
	// which onClick dials.
	private String mPhoneNumber;
	
	// Built by jsonFormatting on each parse and handed to the button bar holder, which reads it
	// when its buttons are pressed.
	OrderBean orderBean;
	/**
	 * OrderInfoTask任务
	 */
	private OrderInfoTask mInfoTask=null;
	
    /**
     * 判断是否满减
     */
	private IsFullDeductionTask mIsFullDeductionTask=null;
	
	private ConfirmFullDeductionTask mConfirmFullDeductionTask=null;
	
	/**
	 * 适配器
	 */
	private OrderInfoAdapter mAdapter=null;
	
	/**
	 * 联系人信息
	 */
	private JSONObject CUSTOMER_INFO=null;
	/**
	 *  支付信息
	 */
	private JSONObject ORDER_PAY=null;
	
	/**
	 * 关闭订单任务
	 */
	private CloseOrderTask closeOrderTask=null;
	private DeleteOrderByNoTask deleteOrderByNoTask=null;
	private ExpediteTask expediteTask=null;
	
	private ConfirmReceiptTask confirmReceiptTask=null;
	private GainPayInfoTask gainPayInfoTask=null;
	private PayCallBackTask payCallBackTask=null;
	private ExpeditePayTask expeditePayTask=null;
	
	
	// Products of the last parse, rebuilt item by item in jsonFormatting; shareOrder reads only
	// its first entry.
	private JSONArray mJsonArray=null;
	
	// Code of the last finished action. finishAndBack attaches the position and type extras only
	// for 279, 539, 542, 276 and 570, and leaves the result intent empty for any other value,
	// including the starting 0.
	private int RESULT_STATUS=0;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 // Theme changes only take effect if made before the window content is inflated, so this
		 // runs ahead of super.onCreate and setContentView.
		 setTranslucentTheme();
		 super.onCreate(savedInstanceState);
	 	 setContentView(R.layout.fragment_order_details);
	     // Dialogs, tasks and toasts below all use mContext, so it must be set before initValue
	     // can start a load.
	     this.mContext=this;
	     initTitleBar();
	     // Must follow initTitleBar, because jsonFormatting writes into the header and footer
	     // views and into the button holder created there.
	     initValue();
	 }
	
	// Binds the list, inflates the header and footer layouts and finds their views, builds the
	// bottom button holder and attaches the adapter.
	private void initTitleBar(){
		mEmptyView = (TextView) findViewById(R.id.empty_view);
		mPullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshList.getRefreshableView().setEmptyView(mEmptyView);
		mPullRefreshList.setOnRefreshListener(this);
		LayoutInflater layoutInflater=LayoutInflater.from(this);
		View header=layoutInflater.inflate(R.layout.layout_info_header, null);
		tv_paystate_tips=(TextView)header.findViewById(R.id.tv_paystate_tips);
		iv_paystate=(ImageView)header.findViewById(R.id.iv_paystate);
		/***********************************************收货信息***********************************************/
		recipients=(TextView)header.findViewById(R.id.recipients_name);
		telephone=(TextView)header.findViewById(R.id.recipients_tel);
		address=(TextView)header.findViewById(R.id.recipients_address);
		/*********************************************供应商信息************************************************/
		tv_store_name=(TextView)header.findViewById(R.id.tv_store_name);
		iv_phone_img=(ImageView)header.findViewById(R.id.iv_phone_img);
		iv_brand_img=(ImageView)header.findViewById(R.id.iv_brand_img);
		/*********************************************快递，取消或抽佣气泡*******************************************/
		ll_express=(LinearLayout)header.findViewById(R.id.ll_express);
		ll_profit=(LinearLayout)header.findViewById(R.id.ll_profit);
		ll_orderDrawBackTitle=(LinearLayout)header.findViewById(R.id.ll_orderDrawBackTitle);
		tv_express=(TextView)header.findViewById(R.id.tv_express);
		tv_profit=(TextView)header.findViewById(R.id.tv_profit);
		tv_orderDrawBackTitle=(TextView)header.findViewById(R.id.tv_orderDrawBackTitle);
		
		//以下赋值
		View footer = layoutInflater.inflate(R.layout.layout_info_footer,null);
		/*******************************************资金明细*******************************************************/
		ll_fund_details=(LinearLayout)footer.findViewById(R.id.ll_fund_details);
		iv_fund_forward=(ImageView)footer.findViewById(R.id.iv_fund_forward);
		/********************************************发票*************************************************************/
		invoice_title=(TextView)footer.findViewById(R.id.invoice_title);
		/********************************************买家留言***********************************************************/
		comm = (TextView)footer.findViewById(R.id.commet_txt);
		/*********************************************支付方式,抽成等提示*****************************************************/
		totalPrice = (TextView)footer.findViewById(R.id.total_price);
		/*********************************************订单信息*************************************************************/
		orderNum = (TextView)footer.findViewById(R.id.order_num);
		time = (TextView)footer.findViewById(R.id.order_time);
		tv_total_price=(TextView)footer.findViewById(R.id.tv_total_price);
		tv_payment=(TextView)footer.findViewById(R.id.tv_payment);
		ll_payment=(LinearLayout)footer.findViewById(R.id.ll_payment);
		/*******************************************功能按钮**************************************************************/
		buttonfooter = findViewById(R.id.order_details_footer_button);
        // The handler is an instance field initializer, so it already exists when onCreate runs;
        // the button holder gets the same handler that the task methods below pass to their tasks.
        Log.d(TAG, "handler="+handler);
		buttonsHodler=new OrderItemButtonsHolder(this, buttonfooter, handler);
		
		mAdapter = new OrderInfoAdapter(this);
		// Header and footer are added before setAdapter, which ListView required on older platform
		// versions.
		mPullRefreshList.getRefreshableView().addHeaderView(header);
		mPullRefreshList.getRefreshableView().addFooterView(footer);
		mPullRefreshList.setAdapter(mAdapter);
	}
	// List position of this order in the caller, read from the intent and sent back by
	// finishAndBack.
	private int position=0;
	// RealAmount from the last parse.
	private double order_amount=0.00;
	// Chooses between two ways of loading: parse order JSON handed over in the intent, or fetch
	// the order by number.
	private void initValue(){
		try {
			Intent intent = getIntent();
			if(intent == null){
				UiUtils.toastMessage(this,"参数传递错误.");
			}else{
				mOrderType = Contents.OrderType.SELL_RESET;
				// An intent without extras throws here, and the catch below then shows the
				// parameter error toast.
				position=intent.getExtras().getInt("position");
				String data = intent.getExtras().getString("order_info");
				// With inline JSON no request is made and mOrderAmount stays empty, so the bean
				// gets an empty amount; only the fetch path reads order_amount from the intent.
				if (data != null) {
					jsonFormatting(new JSONObject(data));
				}else{
					orderNo = intent.getStringExtra("orderNo");
					mainOrderNo = intent.getStringExtra("mainOrderNo");
					mOrderAmount = intent.getStringExtra("order_amount");
					runOrderInfoData();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			UiUtils.toastMessage(this, "参数传递错误！");
		}
		
	}
	/**
	 * 获取数据,并填充视图
	 */
	private void runOrderInfoData(){
		String action = "/OrderServer/Order/GainOrder";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderNo", orderNo);
		VolleyHelper.VolleyResponse response = new VolleyHelper.VolleyResponse(){
			@Override
			public void onSucceed(String result) {
				LoadingDialog.dismissProgressDialog();
				// An empty body is handled as a failure and shows the network timeout toast.
				if (TextUtils.isEmpty(result)) {
					this.onFailed("");
					return;
				}
				HttpResultBean resultBean = HttpResultBean.parse(result);
				// A code other than 1000 only shows the server message; parsing still goes on, and
				// a reply without Data then fails inside jsonFormatting, which catches it and
				// shows its own toast.
				if (resultBean.getResultCode() != 1000) {
					UiUtils.toastMessage(OrderInfoDetailActivity.this, resultBean.getMessage());
				}

				try {
					jsonFormatting(new JSONObject(result));
				} catch (Exception e) {
					// Only a body that is not valid JSON gets here, because jsonFormatting catches
					// its own exceptions.
					e.printStackTrace();
					this.onFailed(e.getMessage());
					return;
				}
			}

			@Override
			public void onFailed(String error) {
				LoadingDialog.dismissProgressDialog();
				UiUtils.toastMessage(OrderInfoDetailActivity.this, R.string.common_network_timeout);
			}
		};

		LoadingDialog.showProgressDialog(this);
		VolleyHelper.post(action, action, params, response);
	}
	
	// Always sets result code 100. The extras are added only for the listed status codes; for
	// example, after a confirmed receipt RESULT_STATUS is 279, so the intent carries position and
	// the type ordinal. finish() below can still replace the 100 with a code saved from a child
	// screen.
	private void finishAndBack(){
		Intent intent=new Intent();
		switch(RESULT_STATUS){
		case 279:// 确认收货成功
		case 539://支付成功
		case 542://继续支付
		case 276://延长收货
		case 570://申请退款成功
			intent.putExtra("position", position);
			intent.putExtra("isAllOrders", mOrderType.ordinal());
			break;
		}
		setResult(100, intent);
		
		finishWithAnim();
	}
	
	@Override
	public void onBackPressed() {
		finishAndBack();
		super.onBackPressed();
	}
	// Payment text as shown in the footer.
	String mPayment="";
	// Payment id from the order data; it may be a name or a number.
	String mPaymentId="";
	// Amount passed in the intent on the fetch path; it stays empty when the order came as inline
	// JSON.
	String mOrderAmount="";
	int mIsFullDeduction=0;//是否是满增优惠
	/**
	 * 将json数据处理，并填充
	 * @param jsonObject
	 */
	private void jsonFormatting(JSONObject jsonObject) {
		// Parsing, view filling and adapter update share one try block, so any missing key stops
		// the rest and shows the timeout toast instead.
		try {
			// A fresh array on every call, so a refresh never appends products to those of an
			// earlier parse.
			mJsonArray=new JSONArray();
			JSONObject  object = jsonObject.getJSONObject("Data");
            Log.d(TAG, "jsonFormatting object ="+object);
			// The bean is parsed with the current type, which is a reset value after refreshData,
			// and the type the bean derives then replaces it before setData reads it.
			orderBean = OrderBean.parsetoSellOrderBeanByOrderStatus(object.toString(), mOrderType);
			orderBean.setOrder_amount(mOrderAmount);
			orderBean.setMainOrderNo(mainOrderNo);
			buttonsHodler.setOrderBean(orderBean, "5");
			mOrderType = orderBean.getOrderType();
			detailOrders=object;
			
			JSONArray temp = object.getJSONArray("productList");
			if(temp.length() > 0){
				for(int i = 0; i < temp.length(); i++){
					mJsonArray.put(temp.getJSONObject(i));
				}
			}
			Log.d(TAG, "jsonFormatting ordetType="+mOrderType);

			// setData runs before the adapter update, so if it throws, the product rows of the
			// previous load stay on screen.
			setData(object);
			mAdapter.addJsonArray(mJsonArray, mOrderType);
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(this, this.getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
		} finally {
			/**
			 * 关闭所有任务
			 */
			this.stopAllTask();
		}
	}
	/**
	 * 从jsonobject里面取出要用的数据，并填充到视图上
	 * @param data
	 * @throws Exception
	 */
	private void setData(JSONObject data) throws Exception{
		/**
		 * 设置快递物流link
		 */
		orderStatusUrl = data.getString("orderStatusUrl");
		// Replaces the order number with the server's value; the copy action, the dialogs and
		// later refreshes all use this one.
		orderNo=data.getString("orderNo");
		orderNum.setText(data.getString("orderNo"));
		
		// Long-pressing the order number copies orderNo as plain text; returning false leaves the
		// long click unconsumed.
		orderNum.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("simple text",orderNo);
				cm.setPrimaryClip(clip);
				Toast.makeText(OrderInfoDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
				return false;
			}
		});
		time.setText(data.getString("orderedTime"));
		// getString throws when a key is missing, which stops setData and reaches the catch in
		// jsonFormatting.
		mPayment=data.getString("PaymentTerms");
		mPaymentId=data.getString("PaymentId");
		payurl=data.getString("payurl");
		
		//contact 信息解析出来
		CUSTOMER_INFO=data.getJSONObject("customer");
		//发票
		String invoicetitle=data.getString("invoicetitle");
		// An empty invoice title shows the no-invoice text instead.
		if(TextUtils.isEmpty(invoicetitle)){
			invoice_title.setText("不需要发票");
		}else{
			invoice_title.setText(invoicetitle);
		}
		//买家留言
		String commv=CUSTOMER_INFO.getString("buyerRemark");
		if(TextUtils.isEmpty(commv)){
			comm.setText("您没有留言");
		}else{
			comm.setText(commv);
		}
		
		//收货人信息
		recipients.setText("收货人: "+CUSTOMER_INFO.getString("consignee"));
		telephone.setText(CUSTOMER_INFO.getString("phoneNumber"));
		address.setText("收货地址: "+CUSTOMER_INFO.getString("deliveryAddress"));
		
		//供应商
		tv_store_name.setText(data.getString("businessName"));
		// Only the first product's flag is checked, and the value 1 picks the alternate brand
		// logo; an empty productList throws here.
		if(data.getJSONArray("productList").getJSONObject(0).getInt("IsJDGoods")==1){
			iv_brand_img.setImageResource(R.drawable.brand_logo_jd);
		}else{
			iv_brand_img.setImageResource(R.drawable.brand_logo);
		}
		
    	mPhoneNumber = data.getString("businessPhone");
    	// The click listener is registered only for a non-empty phone number, so onClick always
    	// finds a tag to dial.
    	if (!"".equals(mPhoneNumber)) {
	        iv_phone_img.setTag(mPhoneNumber);
	        iv_phone_img.setOnClickListener(this);
    	} 
		
		//显示状态
		tv_paystate_tips.setText(data.getString("orderTitle")+"\n\n"+data.getString("orderSecondTitle"));
		tv_payment.setText(mPayment);
		
		Log.d(TAG, "setData orderType=" + mOrderType);
		// Each status method tests mOrderType by itself, while setOrderDetails runs for every
		// type.
		showWaittingPay(data);
		showDeliveryButton(data);
		setDeliverStatus(data);
		setProfitStatus(data);
		setOrderDetails(data);
		
	}
	
	/**
	 * 待发货显示
	 * @throws JSONException 
	 */
	 
	@SuppressLint("NewApi")
	private void showDeliveryButton(JSONObject data) throws JSONException{
		// Read before the type check, so a missing drawBackType key throws even for orders in
		// other states.
		int drawBackType= data.getInt("drawBackType");
			if (Contents.OrderType.BUY_WAIT_DELIVER==mOrderType || Contents.OrderType.SELL_WAIT_DELIVER==mOrderType ){
				Drawable img = getResources().getDrawable( R.drawable.ic_delivery);
	        	// Drawn as the view background rather than its image; setBackground needs a newer
	        	// API level, hence the NewApi suppression.
	        	iv_paystate.setBackground(img);
	        	if(drawBackType!=0&&drawBackType!=3){
	        		ll_orderDrawBackTitle.setVisibility(View.VISIBLE);
	        		tv_orderDrawBackTitle.setText(data.getString("orderDrawBackTitle"));
	        	}
	        	ll_payment.setVisibility(View.GONE);
			}
		
	}

	/**
	 * 等待付款
	 * @throws JSONException
	 */
	private void showWaittingPay(JSONObject data) throws JSONException{
	    // Status 1 selects the waiting-for-payment icon.
	    if (mOrderType.getOrderStatus() == 1) {
	    	iv_paystate.setImageResource(R.drawable.ic_waitpay);
	    }
	}
    /**
     * 已发货
     */
	@SuppressLint("NewApi")
	private void setDeliverStatus(JSONObject data)throws JSONException {
		if (Contents.OrderType.BUY_ALREADY_DELIVER==mOrderType || Contents.OrderType.SELL_ALREADY_DELIVER==mOrderType ){
	    	ll_express.setVisibility(View.VISIBLE);
	    	String expressno=data.getString("orderExpressTitle");
	    	// The express title is replaced only when the value is neither empty nor the literal
	    	// text null; otherwise the layout's text stays.
	    	if(!"".equals(expressno)&&!"null".equals(expressno)){
		    	tv_express.setText(expressno);
	    	}
	    	ll_express.setOnClickListener(new View.OnClickListener() {
				 @Override
				  public void onClick(View view) {
				        try{
				    		// Opening the logistics view is left to the button holder; exceptions
				    		// are only printed.
				    		buttonsHodler.onTransportClicked(view);
				    	}catch(Exception e){
				    		e.printStackTrace();
				    	}
				 }
			});
	    	iv_paystate.setImageResource(R.drawable.ic_deliverstatus);
	    	ll_payment.setVisibility(View.GONE);
	    	
	    }
	}
	/**
	 * 已完成
	 */
	@SuppressLint("NewApi")
	private void setProfitStatus(JSONObject data) throws JSONException {
		if (Contents.OrderType.BUY_ALREADY_FINISHED == mOrderType
				|| Contents.OrderType.SELL_ALREADY_FINISHED == mOrderType
				) {
			ll_express.setVisibility(View.VISIBLE);
	    	String expressno=data.getString("orderExpressTitle");
	    	if(!"".equals(expressno)&&!"null".equals(expressno)){
		    	tv_express.setText(expressno);
	    	}
	    	ll_express.setOnClickListener(new View.OnClickListener() {
				 @Override
				  public void onClick(View view) {
				        try{
				    		buttonsHodler.onTransportClicked(view);
				    	}catch(Exception e){
				    		e.printStackTrace();
				    	}
				 }
			});
		    	// The finished icon goes into the background layer, while showWaittingPay uses the
		    	// image layer.
		    	iv_paystate.setBackground(getResources().getDrawable(R.drawable.ic_finished));	    		
	    	String profit=data.getString("orderMyTitle");
	    	// The profit bubble is shown only for a title that is neither empty nor the literal
	    	// text null.
	    	if(!"".equals(profit)&&!"null".equals(profit)){
			    tv_profit.setText(profit);
			    ll_profit.setVisibility(View.VISIBLE);
	    	}
			ll_payment.setVisibility(View.GONE);
		}
		// Category 0 hides the profit bubble for any type, overriding the branch above: a finished
		// order of category 0 with a profit title is first shown and then hidden.
		if (mOrderType.getCategory() ==0) {
			ll_profit.setVisibility(View.GONE);
		}
	}
	
	
	
	// Fills the amount row and makes the fund details row open the payment details screen for this
	// order.
	private void setOrderDetails(JSONObject data)throws JSONException{
		tv_total_price.setText(getString(R.string.order_amount));
		// The amount shown is RealAmount, formatted by ZteUtil.getUnitMoney; it is also kept in
		// order_amount.
		order_amount = data.getDouble("RealAmount");
		totalPrice.setText(ZteUtil.getUnitMoney(order_amount));
		iv_fund_forward.setVisibility(View.VISIBLE);
		ll_fund_details.setEnabled(true);
		ll_fund_details.setClickable(true);
		ll_fund_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try{
				    	Intent webIntent=new Intent();
				    	webIntent.setClass(OrderInfoDetailActivity.this, ActOrderPayDetails.class);
				    	webIntent.putExtra("orderNo",  orderNo);
				        boolean isWaitPay=true;
					    // Status values 5, 2 and 3 set isWaitPay to false and then fall through to
					    // the empty default; any other value keeps true, so status 2 sends false
					    // and status 1 sends true.
					    switch(mOrderType.getStatusValue()) {    
							case 5:
						case 2:
						case 3:
							    //已发货、已完成、买家申请退货  
								isWaitPay=false;
						default:
							break;
					    }
					    webIntent.putExtra("isWaitPay", isWaitPay);
				    	startActivity(webIntent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		// Dispatches clicks by view id.
		switch(v.getId()){
		case R.id.iv_phone_img:
        	Intent intent = new Intent();
        	intent.setAction(Intent.ACTION_DIAL);
        	// The tag is the business phone stored in setData, so the dialer opens with that
        	// number filled in.
        	intent.setData(Uri.parse("tel:" + v.getTag()));
        	startActivity(intent);
			 break;
		 /**
         * 退货取消订单
         */
        case R.id.cancel_btn:
        	try {
				// The cancel button's tag must be a JSONObject; any failure is only printed.
				onCancel((JSONObject)v.getTag());
			} catch (Exception e) {
				e.printStackTrace();
			}
        	break;
		/**
		 * 申请退款 ，还有关闭订单
		 */
		case R.id.tv_close:
			// For orders waiting for delivery this button opens the refund screen with request
			// code 1; for any other type it asks to close the order.
			if (Contents.OrderType.BUY_WAIT_DELIVER==mOrderType || Contents.OrderType.SELL_WAIT_DELIVER==mOrderType ){
				Intent intentRefund = new Intent(mContext, Refundactivity.class);
				intentRefund.putExtra("orderNo", orderNo);
				intentRefund.putExtra("order_amount", mOrderAmount);
				intentRefund.putExtra("mainOrderNo", mainOrderNo);
				startActivityForResult(intentRefund, 1);
			}else{
				showDelDialog(orderNo);
			}
			break;
		//继续支付
		case R.id.tv_pay_wait:
			// The continue-pay button shares the pay link instead of paying in this screen.
			shareOrder();
			break;
		// 删除
		case R.id.tv_del_order:
			showDeleteDialog(orderNo);
			break;
		//提醒发货	
		case R.id.tv_delivery:
			showDeliveryDialog(orderNo);
			break;
		//查看物流	
		case R.id.tv_transport:
		// Both ids open the logistics web page.
		case R.id.cancelprogress_btn:
			onTransport();
			break;
		//确认收货
		case R.id.tv_suredelivery:
			showSureDeliveryDialog(orderNo);
			break;
		//返回	
		case R.id.ll_back:
			// Closes directly without finishAndBack, so result code 100 is not set on this path.
			finishWithAnim();
			break;
		}
	}
	
	// Passes the item JSON from the button tag and the whole order data to the first refund step;
	// request code 1 is the same one the refund screen uses, so both results go to case 1 in
	// onActivityResult.
	private void onCancel(JSONObject jo) throws Exception{
		Intent intent=new Intent();
		intent.setClass(this, RefundFirstStepActivity.class);
		intent.putExtra("weidain_xml", jo.toString());
		intent.putExtra("detaildata", detailOrders.toString());
		startActivityForResult(intent,1);
	}
	
	
	/**
	 * 关闭所有任务
	 */
	private void stopAllTask(){
		// Also called after a load from intent JSON, where ending the refresh animation does
		// nothing.
		LoadingDialog.dismissProgressDialog();
		mPullRefreshList.onRefreshComplete();
		// Each task is cancelled with interruption and its field cleared; runSureDeliveryTask
		// starts a new task only while its field is null, so clearing here lets it start again.
		if(null!=mInfoTask){
			mInfoTask.cancel(true);
			mInfoTask=null;
		}
		if(null!=closeOrderTask){
			closeOrderTask.cancel(true);
			closeOrderTask=null;
		}
		if(null!=deleteOrderByNoTask){
			deleteOrderByNoTask.cancel(true);
			deleteOrderByNoTask=null;
		}
		if(null!=expediteTask){
			expediteTask.cancel(true);
			expediteTask=null;
		}
		if(null!=confirmReceiptTask){
			confirmReceiptTask.cancel(true);
			confirmReceiptTask=null;
		}
		if(null!=expeditePayTask){
			expeditePayTask.cancel(true);
			expeditePayTask=null;
		}
		if(null!=gainPayInfoTask){
			gainPayInfoTask.cancel(true);
			gainPayInfoTask=null;
		}
		if(null!=payCallBackTask){
			payCallBackTask.cancel(true);
			payCallBackTask=null;
		}
	}
	
	/**
	 * 重写Handler方法，处理网络请求失败或超时
	 */
	Handler handler = new Handler(){ 
	    // Tasks report through this handler; msg.obj holds a JSON reply, and msg.what picks the
	    // action.
	    @Override 
	    public void handleMessage(Message msg) { 
	        //处理消息
	    	  Log.d(TAG, "handleMessage msg="+msg.what);
	        super.handleMessage(msg);
	        
			LoadingDialog.dismissProgressDialog();
	        
	        JSONObject jsonObject = null;
	        try {
	        	// A message without obj skips the result code check and leaves jsonObject null.
	        	if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
					int result_code = jsonObject.getInt("ResultCode");
					// Any code other than 1000 shows the server message and returns; the finally
					// block then stops the tasks again.
					if (result_code != 1000) {
						UiUtils.toastMessage(OrderInfoDetailActivity.this, jsonObject.getString("Message"));
						OrderInfoDetailActivity.this.stopAllTask();
						return;
					}
	        	}
	        	switch (msg.what) {
				case 0: 
					OrderInfoDetailActivity.this.stopAllTask();
					UiUtils.toastMessage(OrderInfoDetailActivity.this, 
							OrderInfoDetailActivity.this.getString(R.string.common_network_timeout));
					break;
				case 155:
					OrderInfoDetailActivity.this.stopAllTask();
					break;
	            //订单基本信息
				case 235:
					jsonFormatting(jsonObject);
					break;
				//延长收货
	            case 276:
	            	RESULT_STATUS=276;
	            	UiUtils.toastMessage(mContext, jsonObject.getString("Message"));
	            	finishAndBack();
	            	break;
				//确认收货
	            case 279:
	            	RESULT_STATUS=279;
	            	// Only this case checks for a missing obj; in cases 276, 302 and 304 a null
	            	// obj throws, and the catch shows the timeout toast.
	            	if (jsonObject != null) {
	            		Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
	            	}
	            	finishAndBack();
	            	break;
				case 302:
					Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
	                break;
	            case 304:
	            	Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
	                break;
				//申请退款成功
	            case 570:
	            	RESULT_STATUS=570;
	            	finishAndBack();
	            	break;
	            default: 	
	                break; 
	        	}
			} catch ( Exception e) {
				e.printStackTrace();
				UiUtils.toastMessage(OrderInfoDetailActivity.this, 
						OrderInfoDetailActivity.this.getString(R.string.common_network_timeout));
			}
	        finally {
				// Runs after every message, including the early return above.
				OrderInfoDetailActivity.this.stopAllTask();
	        }	
	    } 
	};

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-to-refresh always fetches by orderNo, even when the screen was first filled from
        // intent JSON; setData has set orderNo by then.
        mJsonArray = new JSONArray();
		runOrderInfoData();
	}
	
	// Bottom button bar holder created in initTitleBar; it receives each new bean from
	// jsonFormatting.
	OrderItemButtonsHolder buttonsHodler;
	View buttonfooter;
	
	/**
	 * dialog
	 */
	private void showDelDialog(final String order_No){
		// Confirmation for closing the order; the positive button dismisses the dialog and then
		// starts the close task.
		final CommonTipDialog mDialog=new CommonTipDialog(mContext);
		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewText(getString(R.string.Order_cancel_dialog_mes));
		mDialog.setNegativeBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setPositiveBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDialog!=null){
					mDialog.dismiss();
					runCloseOrderTask(order_No);
				}
			}
		});
		mDialog.show();
	}
	
	/**
	 * 关闭订单
	 * @param order_No
	 */
	private void runCloseOrderTask(String order_No){
		// The progress dialog is dismissed when the handler processes the task's message, because
		// both handleMessage and stopAllTask dismiss it.
		LoadingDialog.showProgressDialog(mContext, handler);
		closeOrderTask=new CloseOrderTask(mContext, handler);
		String[]params={order_No};
		closeOrderTask.execute(params);
	}
	
	private void showDeleteDialog(final String order_No){
		final CommonTipDialog mDialog=new CommonTipDialog(mContext);
		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewText(getString(R.string.Order_del_dialog_mes));
		mDialog.setNegativeBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setPositiveBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDialog!=null){
					mDialog.dismiss();
					runDeleteOrderTask(order_No);
				}
			}
		});
		mDialog.show();
	}
	
	/**
	 * 删除订单
	 * @param order_No
	 */
	private void runDeleteOrderTask(String order_No){
		LoadingDialog.showProgressDialog(mContext, handler);
		deleteOrderByNoTask=new DeleteOrderByNoTask(mContext, handler);
		String[]params={order_No};
		deleteOrderByNoTask.execute(params);
	}
	/**
	 * 提醒发货
	 * @param order_No
	 */
	private void showDeliveryDialog(final String order_No){
		// Reminder dialog for asking the seller to ship; the positive button text is picked at
		// random on each display.
		final DeliveryTipDialog mDialog=new DeliveryTipDialog(mContext);
		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewText(getString(R.string.delivery_tips));
		String positiveStr=getRandomTips();
		mDialog.setPositiveBtnStr(positiveStr);
		mDialog.setNegativeBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setPositiveBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDialog!=null){
					mDialog.dismiss();
					runDeliveryTask(order_No);
				}
			}
		});
		mDialog.show();
	}
	
	/**
	 * 随机提醒发货按钮文字
	 * 
	 * @return
	 */
	private String getRandomTips() {
		String tips = "";
		// nextInt(4) returns 0 to 3, one per case, and the default branch repeats the first text.
		int r = new Random().nextInt(4);
		switch (r) {

		case 0:
			tips = getString(R.string.delivery_tips_r1);
			break;
		case 1:
			tips = getString(R.string.delivery_tips_r2);
			break;
		case 2:
			tips = getString(R.string.delivery_tips_r3);
			break;
		case 3:
			tips = getString(R.string.delivery_tips_r4);
			break;
		default:
			tips = getString(R.string.delivery_tips_r1);
			break;
		}

		return tips;
	}
	
	/**
	 * 提醒发货
	 * @param order_No
	 */
	private void runDeliveryTask(String order_No) {
		LoadingDialog.showProgressDialog(mContext, handler);
		expediteTask=new ExpediteTask(mContext, handler);
		String[]params={order_No};
		expediteTask.execute(params);
	}
	
	/**
	 * 查看物流
	 */
	private void onTransport(){
    	// Opens a web page at orderStatusUrl from the last setData, titled as a logistics query.
    	Intent webIntent=new Intent();
    	webIntent.setClass(mContext, WebActivity.class);
    	webIntent.putExtra("title", "物流查询");
    	webIntent.putExtra("url", orderStatusUrl);
    	startActivity(webIntent);
	}
	
	/**
	 * 确认收货
	 * @param order_No
	 */
	private void showSureDeliveryDialog(final String order_No){
		final CommonTipDialog mDialog=new CommonTipDialog(mContext);
		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewText(getString(R.string.confirm_receipt_tips));
		mDialog.setNegativeBtnStr(getString(R.string.waitting_for_receipt));
		mDialog.setPositiveBtnStr(getString(R.string.confirm_receipt));
		mDialog.setNegativeBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setPositiveBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDialog!=null){
					mDialog.dismiss();
					runSureDeliveryTask(order_No);
				}
			}
		});
		mDialog.show();
	}
	
	/**
	 * 确认收到
	 * @param order_No
	 */
	private void runSureDeliveryTask(final String order_No) {
		// A second confirmation is ignored while a receipt task is still held; stopAllTask clears
		// the field once the handler gets a message.
		if(null==confirmReceiptTask){
			LoadingDialog.showProgressDialog(mContext, handler);
			final String[]params={order_No};
			confirmReceiptTask=new ConfirmReceiptTask(mContext, handler);
			confirmReceiptTask.execute(params);
		}
	}
	
	private void onPayWait(String order_No){
		if(null==expeditePayTask){
			LoadingDialog.showProgressDialog(mContext, handler);
			final String[]params={order_No};
			expeditePayTask=new ExpeditePayTask(mContext, handler);
			expeditePayTask.execute(params);
		}
	}
    
    // Builds a share message from the consignee and the first product's name and image, with
    // payurl as the link.
    private void shareOrder() { 
    	MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener=new MySharePlatformView.ShareDialogOnClickListener(){
			@Override
			public void onClick(int itembtn) {
			}
		};
		
		// Before any data has loaded CUSTOMER_INFO is null, and that failure, like a missing key,
		// is only printed.
		try {
			String consignee = CUSTOMER_INFO.getString("consignee");
			String product = "";
			String img = "";
			// With no products the name and image stay empty strings.
			if (mJsonArray.length() > 0) {
				JSONObject jo = mJsonArray.getJSONObject(0);
				product = jo.getString("productName");
				img = jo.getString("productImage_300_300");
			}
			String title = consignee + ",您在中兴微品会购买了商品：" + product + "，请支付!：";
			OnekeyShare oks = setShareParam(title, "", img, payurl, shareDialogOnClickListener, true, "", "", "", "", "");
			oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
			setShareFrameBtnVisibility(oks, false, false,false,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * 支付或选择支付方式
	 */
	private void onPayOrChoosePayType(){
		if(mPaymentId.equals("支付宝支付")){
			mPaymentId="14";
		}else 
		if(mPaymentId.equals("银联支付")){
			mPaymentId="97";
		}else 
		if(mPaymentId.equals("微信支付")){
			mPaymentId="16";
		}

		if("0".equals(mPaymentId)){
			gotoChoosePayTypeActivity(orderNo, order_amount);
		}else{
			startGainPayInfoTask(orderNo, mPaymentId);
		}
	}
	
	/**
	 * 开启提取支付数据的网络请求线程
	 * @param orderNo
	 * @param mPaymentId
	 */
	private void startGainPayInfoTask(final String orderNo,final String mPaymentId){
		LoadingDialog.showProgressDialog(mContext, handler);
		new Thread(){
			@Override
			public void run() {
				GainPayInfoTask gainPayInfoTask=new GainPayInfoTask(mContext, handler);
				String[]par={orderNo,mPaymentId};
				gainPayInfoTask.execute(par);
			};
		}.start();
	}
    
	/**
	 * 跳转到支付方式选择
	 * @param order_amount
	 */
	private void gotoChoosePayTypeActivity(final String orderNo ,Double order_amount){
		ChoosePaymentDialog dialog = new ChoosePaymentDialog(this);
        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int value = (Integer)v.getTag();
                mPaymentId = String.valueOf(value);
                startGainPayInfoTask(orderNo, mPaymentId);
            }
        };
        dialog.setOKButtonListener(l);
        dialog.show();
	}
	/**
	 * 支付成功，并且finish当前activity
	 */
	private void paySuccessAndFinished(){
		// Marks the order as paid and closes with the position and type extras.
		RESULT_STATUS=539;
		finishAndBack();
	}
	
	@Override  
    public void finish() {
		Log.d(TAG, "onActivityResult onFinish request="+getRequestedOrientation()+",resultCode="+resultCode);
        // When onActivityResult stored a child's code in resultCode, that code replaces any result
        // set earlier, including the 100 from finishAndBack.
        if (resultCode != 0) {
            setResult(resultCode);
        }
        super.finish();  
    }
	// Zero until a child screen returns a result that onActivityResult accepts; a non-zero value
	// makes finish() replace the result. For example, a refund screen returning 5 sets this to 5,
	// so closing later returns 5 instead of 100.
	int resultCode;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG,"onActivityResult requestCode="+requestCode+" ,resultCode="+resultCode);

	    // A union pay callback that was handled ends processing here, and super.onActivityResult
	    // is then not called.
	    if (PayEventFactory.checkAndRunCurrentUnionPayCallback(requestCode, data)) {
            // 银联支付回调已处理
        } else {
            switch (requestCode) {
                case RESULT_PAY:
                {
    				if(resultCode==RESULT_OK && data != null){
    					int payResult = data.getIntExtra("pay", 0);
    					// Pay result 1 finishes as paid; 2 reloads the order as not paid and sets
    					// 542; any other value, or a missing extra read as 0, is ignored.
    					if(payResult == 1){
    						paySuccessAndFinished();
    					}else if (payResult == 2){
    					    RESULT_STATUS=542;
    					    // The not-paid type is set before the reload so the bean is parsed
    					    // with it; jsonFormatting creates a new product array after mJsonArray
    					    // is nulled.
    					    mOrderType=Contents.OrderType.SELL_NOT_PAY;
                            mJsonArray = null;
                            runOrderInfoData();
    					}
    				}
                    break;
                }
                case ShowPayResultActivity.PAY_RESULT_REQUEST:
                {
                    // Only the success code from the pay result screen is stored and triggers a
                    // reload.
                    if (resultCode == ShowPayResultActivity.PAY_RESULT_SUCCESS) {
                        setResult(resultCode);
                        this.resultCode=resultCode;
                        refreshData();
					}
                    break;
                }
                case 1:
                {
                	// RESULT_OK is -1 and cancel is 0, so only positive custom codes from the
                	// refund screens are stored and trigger a reload.
                	if(resultCode>0){
                		setResult(resultCode);
                		this.resultCode=resultCode;
                		refreshData();
                	}
                	break;
                }
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
	}
	
	// Resets the type to the buying or selling reset value by category before fetching, since the
	// bean is parsed with this type; category 0 gives BUY_RESET and any other gives SELL_RESET.
	public void refreshData() {
	    if (mOrderType.getCategory() == 0) {
            mOrderType = Contents.OrderType.BUY_RESET;
        } else {
            mOrderType = Contents.OrderType.SELL_RESET;
        }
        runOrderInfoData();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Checks on every resume, so a successful pay event from another screen reloads this
    	// order.
    	handlePayResult();
    }

    private void handlePayResult() {
        PayEvent event = PayEventFactory.getCurrentPayEvent();
        if (event != null && event.isPaySuccessful()) {
            refreshData();
        }
    }
}
