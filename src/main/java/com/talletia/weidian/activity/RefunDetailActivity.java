/*
 * Shows the details of one refund and lets the user cancel it. onCreate binds the views, then
 * initValue reads the refund id from the launching Intent and runRefundDetailTask posts it behind
 * a progress dialog. onShowDetail parses the reply into bean and passes it to the show methods,
 * which fill labels, append fee rows, attach an image adapter and decide whether the cancel button
 * appears. Clicking the logistics row opens LogisticsActivity. Clicking cancel posts a second
 * request that, on success, closes this screen and returns to or opens ActMySell.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.order.LogisticsActivity;
import com.talletia.weidian.bean.FeeBean;
import com.talletia.weidian.bean.FeedBackBean;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.bean.RefunDetailInfoBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.helper.ImageLoaderHelper;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.task.GainRefundDetailTask;
import com.talletia.weidian.typeface.TypefaceHelper;
import com.talletia.weidian.ui.widget.ItemTopBarView;
import com.talletia.weidian.ui.widget.OrderInfoEntryItem;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;
import com.talletia.weidian.util.ZteUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 退款详情
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class RefunDetailActivity extends BaseActivity {
	private static final String TAG = RefunDetailActivity.class.getSimpleName();


	private GainRefundDetailTask mGainRefundDetailTask = null;

	@Bind(R.id.refund_state)TextView refund_state;//退款状态
	@Bind(R.id.tv_refund_money)TextView tv_refund_money;//退款金额
	@Bind(R.id.tv_handle_time)TextView tv_handle_time;//处理时间
	@Bind(R.id.tv_refund_type)OrderInfoEntryItem tv_refund_type;//退款类型
	@Bind(R.id.tv_return_type)OrderInfoEntryItem tv_return_type;//退货类型
	@Bind(R.id.tv_refund_money2)OrderInfoEntryItem tv_refund_money2;//退款金额
	@Bind(R.id.tv_refund_reason)OrderInfoEntryItem tv_refund_reason;//退款理由
	@Bind(R.id.tv_refund_message)OrderInfoEntryItem tv_refund_message;//退款留言
	@Bind(R.id.tv_refund_number)OrderInfoEntryItem tv_refund_number;//退款编号
	@Bind(R.id.tv_apply_date)OrderInfoEntryItem tv_apply_date;//申请日期
	@Bind(R.id.tv_goods_ship)OrderInfoEntryItem tv_goods_ship;//物流
	@Bind(R.id.ll_refund_imgs)LinearLayout ll_refund_imgs;//是否有 添加退款 图片
	@Bind(R.id.rv_refund_imgs)RecyclerView rv_refund_imgs;
	@Bind(R.id.tv_trade_number)OrderInfoEntryItem tv_trade_number;//交易号
	@Bind(R.id.view_top)ItemTopBarView view_top;//顶部标题栏
	@Bind(R.id.ll_return_details)LinearLayout ll_return_details;//退款明细

	private String mRefundMoney;// 退款金额
	private String mOrderNo;// 订单号
	private String mUpdatetime;// 退款时间
	private String mRefundNo;// 退款编号
	private String mFeeFlowNo;
	private String mPaymentName;// 支付方式
	private String mStoreLogo;
	private String mStoreName;// 店铺名称
	// Refund id taken from the Intent extra named orderNo and sent as DrawBackId by both the
	// detail request and the cancel request.
	private String mId;
	private String mdrawbackType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTranslucentTheme();
		super.onCreate(savedInstanceState);
		setContentView(TypefaceHelper.getInstance().setTypeface(this,
		                R.layout.activity_refund_detail, TypefaceHelper.FONT_NORMAL));
		mActivity = this;
		mContext = this;
		// initView runs first so the fields are bound before the response callbacks started by
		// initValue write to them.
		initView();
		initValue();
	}

	// Handles the raw body of the detail request. An empty body, a result code other than 1000, or
	// empty data each end in a toast and finish(), so the screen never stays open without data.
	protected void onShowDetail(String result) {

		if (TextUtils.isEmpty(result)) {
			UiUtils.toastMessage(this, R.string.common_network_timeout);
			finish();
		} else {

			HttpResultBean httpResultBean = HttpResultBean.parse(result);

			if (httpResultBean.getResultCode() == 1000 && !TextUtils.isEmpty(httpResultBean.getData())) {
				// Stored in the field as well as passed on, because onTransport reads it later
				// when the logistics row is clicked.
				bean = JSON.parseObject(httpResultBean.getData(), RefunDetailInfoBean.class);

				//显示退款信息
				showInfo1(bean);
				showInfo2(bean);
				//退款明细
				showFeeInfo(bean);
				//回馈信息 退款留言，图片
				showFeedBack(bean);
				showReturnType(bean);

				if(bean.getExt_type() == 1){//京东才显示取消维权
					//控制取消维权显示
					if(bean.getDrawback_state()  == 0 || bean.getDrawback_state()  == 1 || bean.getDrawback_state()  == 2 ){
						tv_cancel_rights.setVisibility(View.VISIBLE);
						tv_cancel_rights.setEnabled(true);
						tv_cancel_rights.setClickable(true);
					}else{
						tv_cancel_rights.setVisibility(View.GONE);
					}
				}else{
					tv_cancel_rights.setVisibility(View.GONE);
				}

			} else {
				UiUtils.toastMessage(this, httpResultBean.getMessage());
				finish();
			}
		}
	}

	private void showRefundPics(RefunDetailInfoBean bean) {
	}

	@Bind({R.id.tv_cancel_rights})
	View tv_cancel_rights;//取消维权


	RefunDetailInfoBean bean;
	// Picks a label from return_type; for 40 and 7, ext_type 1 selects the alternative wording.
	// Any other return_type leaves the label empty.
	private void showReturnType(RefunDetailInfoBean bean) {
		int ext_type = bean.getExt_type();
		int return_type = bean.getReturn_type();
		String returnTypeName = "";
		switch (return_type) {
			case 4:
				returnTypeName = "上门取件";
				break;
			case 40:
				if(ext_type == 1){
					returnTypeName = "客户发货";
				}else {
					returnTypeName = "快递至商家";
				}
				break;
			case 7:
				if(ext_type == 1){
					returnTypeName = "客户送货";
				}else {
					returnTypeName = "送货至自提点";
				}
				break;
			default:
				break;
		}
		tv_return_type.setRightText(returnTypeName);

		tv_return_type.setVisibility(View.GONE);
	}

	// The message text comes only from the last feedback entry, while the images are gathered from
	// all entries. With a null or empty list nothing is changed, and the image section keeps the
	// visibility set in the layout.
	private void showFeedBack(RefunDetailInfoBean bean) {

		List<FeedBackBean> feedBackList = bean.getFeedBackList();
		if(feedBackList == null || feedBackList.isEmpty()){
			return;
		}
		FeedBackBean feedback =
				feedBackList.get(feedBackList.size() -1);//显示最后一条 填写的退款内容

		String text = feedback.getFeedback();
		if(!TextUtils.isEmpty(text)){
			tv_refund_message.setRightText(text);
		}

		String attachment_url = getAttachmentUrl(feedBackList);
		if(!TextUtils.isEmpty(attachment_url)){
			String[] imageUrls = attachment_url.split(",");
			ll_refund_imgs.setVisibility(View.VISIBLE);
			RefeundImageAdapter adapter = new RefeundImageAdapter(this,imageUrls);
			rv_refund_imgs.setAdapter(adapter);
		}

	}

	// Joins the attachment_url of every entry with commas, skipping null or empty values so no
	// empty segment appears between entries. Example: "a.jpg", "" and "b.jpg,c.jpg" give
	// "a.jpg,b.jpg,c.jpg", which showFeedBack splits into three adapter items.
	private String getAttachmentUrl(List<FeedBackBean> feedBackList) {
		StringBuffer buffer = new StringBuffer();
		for(FeedBackBean feed:feedBackList ){
			String attachment_url = feed.getAttachment_url();
			if(!TextUtils.isEmpty(attachment_url)){
				if(buffer.length() > 0){
					buffer.append(",");
				}
				buffer.append(attachment_url);
			}
		}
		return buffer.toString();
	}

	// Adds one row per fee to ll_return_details: the currency name on the left, and on the right a
	// minus sign, the money unit and ZteUtil.getUnitMoney's rendering of total_money. Rows are
	// only appended and never cleared, so each call adds another full set.
	private void showFeeInfo(RefunDetailInfoBean bean) {

		if(bean.getFeeList() == null || bean.getFeeList().isEmpty()){
			return;
		}

		for(FeeBean fee : bean.getFeeList()){
			OrderInfoEntryItem item = new OrderInfoEntryItem(this);
			item.setLeftText(fee.getCurrencyname());//名称
			String totalMoney = "- "+getString(R.string.common_money_unit)+ ZteUtil.getUnitMoney(fee.getTotal_money());
			item.setRightText(totalMoney);// 退款金额
			item.showRightArrow(false);

			//添加到退货明细里
			ll_return_details.addView(item);
		}
	}

	private void showInfo2(RefunDetailInfoBean bean) {

		//退款类型：退货退款 ，仅退款
		if(bean.getDrawback_type()  == 0){
			tv_refund_type.setRightText("退货退款");
		}else{
			tv_refund_type.setRightText("仅退款");
		}

		//快递不能为空
		if(TextUtils.isEmpty(bean.getExpress_title()) || TextUtils.isEmpty(bean.getExpress_no())){
			tv_goods_ship.setVisibility(View.GONE);

		}else{
			tv_goods_ship.setVisibility(View.VISIBLE);
			tv_goods_ship.setEnabled(true);
			tv_goods_ship.setClickable(true);
			//快递名称
			tv_goods_ship.setRightText(bean.getExpress_title()+" - "+bean.getExpress_no());
			orderStatusUrl = Contents.url_express_http + bean.getExpress_code() + "/"
                    + bean.getExpress_no() + ".html";
		}

		//退款原因
		tv_refund_reason.setRightText(bean.getReson());
		//退款编号
		tv_refund_number.setRightText(bean.getDrawback_no());
		String addtime = convertTime(bean.getAddtime());
		tv_apply_date.setRightText(addtime);

	}

	// The same formatted amount fills both the header label and the detail row tv_refund_money2.
	private void showInfo1(RefunDetailInfoBean bean) {

		refund_state.setText(bean.getStatus());
		String refunamount = getString(R.string.common_money_unit) + ZteUtil.getUnitMoney(bean.getTotal_money());
		tv_refund_money.setText(refunamount);
		tv_refund_money2.setRightText(refunamount);

		//处理时间
		String updatetime = convertTime(bean.getUpdatetime());
		tv_handle_time.setText(updatetime);

		//显示交易号
		tv_trade_number.setRightText(bean.getSub_order_no());
	}

	private void initView() {
		ButterKnife.bind(this);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_refund_imgs.setLayoutManager(linearLayoutManager);
	}

	// A null Intent only shows a toast and no request is sent, so the screen stays open. An
	// exception thrown while reading the Intent is handled the same way.
	private void initValue() {
		try {
			Intent intent = getIntent();
			if (intent == null) {
				UiUtils.toastMessage(this,"参数传递错误.");
			} else{
				mId = intent.getStringExtra("orderNo");
				runRefundDetailTask();
			}
		} catch (Exception e) {
			e.printStackTrace();
			UiUtils.toastMessage(this, "参数传递错误！");
		}
	}

	// Both callbacks dismiss the dialog first. A failure toasts a timeout and finishes the screen;
	// a success goes through onShowDetail, which may also finish it.
	private void runRefundDetailTask() {
		final String action = "/api/DrawBack/CustomerGetDrawBackInfo";
		HashMap<String, String> hm = new HashMap<>();
		hm.put("DrawBackId", mId);

		LoadingDialog.showProgressDialog(this);

		VolleyHelper.postRefund(action,hm, new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				LoadingDialog.dismissProgressDialog();
				onShowDetail(result);
			}

			@Override
			public void onFailed(String error) {
				LoadingDialog.dismissProgressDialog();
				UiUtils.toastMessage(RefunDetailActivity.this,R.string.common_network_timeout);
				finish();
			}
		});
	}

	// Clears the reference after cancelling, so a second call leaves the task alone.
	private void stopAllTask() {
		LoadingDialog.dismissProgressDialog();

		if (mGainRefundDetailTask != null) {
			mGainRefundDetailTask.cancel(true);
			mGainRefundDetailTask = null;
		}
	}

	// Message 594 passes obj's text to onShowDetail, and message 0 toasts a timeout. Any
	// exception, including a null obj, becomes a timeout toast. The finally block dismisses the
	// dialog and stops tasks in every case.
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 594:
						stopAllTask();
						onShowDetail(msg.obj.toString());
						break;
					case 0:
						Toast.makeText(mContext,
						                getString(R.string.common_network_timeout),
						                Toast.LENGTH_SHORT).show();
						break;
				}
			} catch (Exception e) {
				UiUtils.toastMessage(mContext,
				                getString(R.string.common_network_timeout));
			} finally {
				LoadingDialog.dismissProgressDialog();
				stopAllTask();
			}
		}
	};

	private String orderStatusUrl;

	/**
	 * 查看物流
	 */
	@OnClick(R.id.tv_goods_ship)
	public void onGoodShipClicked(View v) {
		onTransport();

	}

	private void onTransport() {
		Intent intent = new Intent(mContext, LogisticsActivity.class);
		// bean is set only in onShowDetail, so this relies on a detail response having arrived.
		// The refund's drawback_no is sent under the extra name subOrderno.
		intent.putExtra("subOrderno", bean.getDrawback_no());
		startActivity(intent);
	}


	// Reformats the timestamp to minute precision, dropping seconds and fractions. Any parse
	// failure, including a null input, is swallowed and the input is returned unchanged.
	public String convertTime(String timestr) {

		try {
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS");
			SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = formatter1.parse(timestr);
			timestr = formatter2.format(date);
		}catch(Exception e ){
		}
		return timestr;
	}


	@OnClick(R.id.tv_cancel_rights)
	public void onCancelRightsClicked(View v){
		runCancelRightsTask();
	}

	// The server message is toasted whatever the result code, and only code 1000 leaves the
	// screen. If the request extra names ActMySell, result code 10 is returned to it. Otherwise
	// ActMySell is opened with refresh_index 5. On failure only a toast appears, and the screen
	// stays open.
	private void runCancelRightsTask() {
		final String action = "/api/DrawBack/CancelJDOrderDrawBack";
		HashMap<String, String> hm = new HashMap<>();
		hm.put("DrawBackId", mId);

		LoadingDialog.showProgressDialog(this);

		VolleyHelper.postRefund(action, hm, new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				LoadingDialog.dismissProgressDialog();

				if (TextUtils.isEmpty(result)) {
					UiUtils.toastMessage(RefunDetailActivity.this, R.string.common_network_timeout);
				} else {

					HttpResultBean httpresult = HttpResultBean.parse(result);
					UiUtils.toastMessage(RefunDetailActivity.this, httpresult.getMessage());

					if (httpresult.getResultCode() == 1000) {
						String requestActivity = getIntent().getStringExtra("request");
						if (TextUtils.equals("com.talletia.weidian.activity.ActMySell", requestActivity)) {
							setResult(10);
							finish();
						}else {
							Intent intent = new Intent(RefunDetailActivity.this, ActMySell.class);
							intent.putExtra("refresh_index", 5);
							startActivity(intent);
							finish();
						}
					}
				}
			}

			@Override
			public void onFailed(String error) {
				LoadingDialog.dismissProgressDialog();
				UiUtils.toastMessage(RefunDetailActivity.this,R.string.common_network_timeout);
			}
		});
	}


	//退款图片的适配器
	class RefeundImageAdapter extends RecyclerView.Adapter <ImageHolder>{

		Activity activity ;
		String [] imgUrls;
		LayoutInflater mInflater;

		public RefeundImageAdapter(Activity activity,String[] imgUrls) {
			this.activity = activity;
			this.imgUrls = imgUrls;
			mInflater = LayoutInflater.from(activity);
		}

		@Override
		public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false, so the RecyclerView adds the item itself while the parent's
			// layout params still apply.
			View view = mInflater.inflate(R.layout.item_refund_image,parent,false);

			return new ImageHolder(view);
		}

		@Override
		public void onBindViewHolder(ImageHolder holder, int position) {
			// position always lies between 0 and length minus 1, because getItemCount returns the
			// array length.
			String url = imgUrls[position];
			ImageLoaderHelper.getInstance().loadImagge(activity, url, holder.iv_refund_pic);
		}

		@Override
		public int getItemCount() {
			return imgUrls.length;
		}
	}
	class ImageHolder extends RecyclerView.ViewHolder {

		@Bind(R.id.iv_refund_pic) ImageView iv_refund_pic;

		public ImageHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this,itemView);
		}
	}
}
