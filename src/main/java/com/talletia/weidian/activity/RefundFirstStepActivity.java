/*
 * Shows the first step of a refund request for one product of a finished order: the buyer picks a
 * refund type, a reason, an amount and optional photos. initValue fills the screen from two intent
 * extras and starts a background task that reports how many units were already refunded. The
 * handler then lowers count, which caps the amount field. On the next-step button, addIntentParam
 * packs the product JSON, the choices and the selected picture paths into an intent for
 * RefundSecondStepActivity, and this screen closes.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.OrderBean;
import com.talletia.weidian.bean.ProductBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.image.select.BaseSelectActivity;
import com.talletia.weidian.task.GainDrawBackGoodsCountTask;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class RefundFirstStepActivity extends BaseSelectActivity {

	private LinearLayout mBackBtn;
	private TextView tv_brand_name, tv_title, tv_specs, tv_count, tv_price,
	tv_only_refund, tv_goods_refund;
	private TextView tv_sel_reason;
	private EditText et_input_reason;
	private Button btn_submit_next;
	private ImageView iv_http_image, iv_phone_img;
	private ImageButton ib_reduce, ib_add;
	private EditText et_product_count;
	/**
	 * Upper limit for the refund amount: starts as the ordered quantity and is lowered by setCount
	 * once the server replies; the text watcher and the add button both check against it.
	 */
	private int count;
	private String imgUrl;
	/**
	 * Holds the label text of the selected refund-type tab until addIntentParam turns it into the
	 * code sent to the next step.
	 */
	private String refundType;
	private String selreason;
	ProductBean firstProduct;
	OrderBean bean;
	private String mOrderNo;
	private String mSkuId;
	/**
	 * Receives the result of GainDrawBackGoodsCountTask and closes the loading dialog for any
	 * message; only code 604 carries a reply to parse, and every other code shows the
	 * network-timeout toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			LoadingDialog.dismissProgressDialog();
			if (msg.what == 604) {
				setCount(msg.obj.toString());
			} else {
				// 连接失败，网络超时
				UiUtils.toastMessage(RefundFirstStepActivity.this, R.string.common_network_timeout);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the theme applies before any view is built.
		setTranslucentTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_firststep);
		mContext = this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// initView must run before initValue, because initValue writes into the views and fires
		// clicks on the refund-type tabs.
		initView();
		initValue();
	}

	/**
	 * Parses the task reply and subtracts its integer "Data" from count, never going below zero;
	 * for example, quantity 3 with Data 1 leaves count 2. Only the limit changes here, so tv_count
	 * keeps the ordered quantity.
	 */
	protected void setCount(String reply) {
		JSONObject json = JSON.parseObject(reply);
		int v = json.getIntValue("Data");
		String message = json.getString("Message");
		Log.d("RefunFirstAct", "v=" + v + ",Message=" + message);
		count = count - v;
		if (count < 0) {
			count = 0;
		}
	}

	private void initTitleBar() {
	}

	private void initValue() {
		try {
			String json = getIntent().getStringExtra("weidain_xml");
			//获得订单对象和产品对象
			String strDetail = getIntent().getStringExtra("detaildata");
			// The order is parsed with the finished-sale status, and the product comes from a
			// separate JSON extra; mOrderNo and mSkuId are kept for the task and for the next
			// step.
			bean = OrderBean.parsetoSellOrderBeanByOrderStatus(strDetail, Contents.OrderType.SELL_ALREADY_FINISHED);
			mOrderNo = bean.getOrderNo();
			firstProduct = JSON.parseObject(json, ProductBean.class);
			mSkuId = firstProduct.getSkuId();

			tv_brand_name.setText(bean.getBusinessName());

			tv_title.setText(firstProduct.getProductName());

			imgUrl = firstProduct.getProductImage_300_300();
			mImageLoader.displayImage(imgUrl, iv_http_image);
			String unitprice = firstProduct.getProductPrice();

			tv_price.setText("￥" + unitprice);
			count = (int) firstProduct.getQuantity();
			tv_count.setText("×"+count);
			String specs = firstProduct.getSpecs();
			if(TextUtils.isEmpty(specs)){
				tv_specs.setText("");
			}else {
				tv_specs.setVisibility(View.VISIBLE);
				tv_specs.setText(specs);
			}

			// The amount always starts at 1. The text watcher checks it against count, which at
			// this point still equals the ordered quantity.
			et_product_count.setText("1");
		} catch (Exception e) {

		}

		//如果是京东商品，直接跳到退货退款，且不需要手动点击
		if (firstProduct.getIsJDGoods() == 1) {
			tv_only_refund.setVisibility(View.GONE);
			// callOnClick runs the same onClick path as a tap, so changeSelStatus sets refundType
			// and the tab colours.
			tv_goods_refund.callOnClick();
		} else {
			tv_only_refund.setVisibility(View.VISIBLE);
			tv_only_refund.callOnClick();
		}

		// 进行网络请求
		runGainDrawBackGoodsCountTask(firstProduct.getId());

	}

	/**
	 * Shows the loading dialog, then starts the task with order number, goods id and SKU id; the
	 * handler dismisses the dialog once the reply comes.
	 */
	private void runGainDrawBackGoodsCountTask(String goodsId) {
		// 显示进度对话框
		LoadingDialog.showProgressDialog(this, handler);
		//开启异步任务
		GainDrawBackGoodsCountTask task = new GainDrawBackGoodsCountTask(this, handler);
		//参数：订单编号、商品编号、商品属性编号
		task.execute(new String[]{mOrderNo, goodsId, mSkuId});
	}

	private void showPopupWindow(View view) {

		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.item_stepone_select, null);

		ListView lv_select_reason = (ListView) contentView
				.findViewById(R.id.lv_select_reason);

		// The reason list is fixed in code; the text of the chosen row is copied straight into
		// tv_sel_reason.
		ArrayList<String> listdata = new ArrayList<String>();
		listdata.add("收到商品破损");
		listdata.add("商品错发/漏发");
		listdata.add("商品需要维修");
		listdata.add("发票问题");
		listdata.add("未收到货");
		listdata.add("假冒品牌");
		listdata.add("未按约定时间发货");

		// 创建一个PopupWindow对象
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);

		MySelectAdapter myadapter = new MySelectAdapter(listdata, mContext);
		lv_select_reason.setAdapter(myadapter);
		lv_select_reason.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				tv_sel_reason.setText(listdata.get(position));
				popupWindow.dismiss();

			}
		});
		myadapter.notifyDataSetChanged();
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		// A semi-transparent black background; the popup is given a non-null background before it
		// is shown.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		popupWindow.setBackgroundDrawable(dw);

		// 设置好参数之后再show
		popupWindow.showAsDropDown(view);
	}

	/**
	 * 初始化Views
	 */
	private void initView() {

		// Passes the grid to the inherited initSelect, which owns the photo selection whose paths
		// end up in mItems.
		initSelect((GridView) findViewById(R.id.select_grid));

		// 下一步按钮
		btn_submit_next = (Button) findViewById(R.id.btn_submit_next);
		btn_submit_next.setOnClickListener(this);

		tv_brand_name = (TextView) findViewById(R.id.tv_brand_name);

		tv_title = (TextView) findViewById(R.id.tv_product_name);

		tv_specs = (TextView) findViewById(R.id.tv_specs);

		tv_count = (TextView) findViewById(R.id.tv_count);

		tv_price = (TextView) findViewById(R.id.tv_price);

		tv_only_refund = (TextView) findViewById(R.id.tv_only_refund);
		// Starts refundType as the refund-only label, so a type exists even if no tab is ever
		// tapped.
		refundType = (String) tv_only_refund.getText();

		tv_goods_refund = (TextView) findViewById(R.id.tv_goods_refund);

		tv_only_refund.setOnClickListener(this);
		tv_goods_refund.setOnClickListener(this);

		tv_sel_reason = (TextView) findViewById(R.id.tv_sel_reason);
		tv_sel_reason.setOnClickListener(this);

		et_input_reason = (EditText) findViewById(R.id.et_input_reason);

		et_product_count = (EditText) findViewById(R.id.et_product_count);
		et_product_count.addTextChangedListener(new MyTextWatcher());

		iv_http_image = (ImageView) findViewById(R.id.iv_http_image);

		iv_phone_img = (ImageView) findViewById(R.id.iv_phone_img);
		iv_phone_img.setOnClickListener(this);

		ib_reduce = (ImageButton) findViewById(R.id.ib_reduce);
		ib_reduce.setOnClickListener(this);

		ib_add = (ImageButton) findViewById(R.id.ib_add);
		ib_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class gets each click before the cases below handle this screen's own views.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_phone_img:
			final String phone = bean.getBusinessPhone();
			// ACTION_CALL dials at once rather than opening the dialer, so it needs the CALL_PHONE
			// permission.
			Intent intent = new Intent(android.content.Intent.ACTION_CALL, Uri
					.parse("tel:" + phone));
			startActivity(intent);
			break;
		case R.id.tv_sel_reason:
			showPopupWindow(v);
			break;
		case R.id.btn_submit_next:
			Intent step2Intent = new Intent(this,
					RefundSecondStepActivity.class);
			// Must run before the reason check: addIntentParam is what copies tv_sel_reason into
			// selreason.
			addIntentParam(step2Intent);
			// The reason view still holding its placeholder text means no reason was picked, so
			// the step is blocked with a toast.
			if (selreason.equals("退款原因")) {
				LoadingDialog.dismissProgressDialog();
				UiUtils.toastMessage(RefundFirstStepActivity.this, "亲，请选择退款原因哦~");

			} else {
				startActivityForResult(step2Intent,
						7);
				finish();
			}

			break;
		case R.id.tv_only_refund:
			changeSelStatus(R.id.tv_only_refund);
			break;
		case R.id.tv_goods_refund:
			changeSelStatus(R.id.tv_goods_refund);
			break;
		case R.id.ib_reduce:
			// An empty field counts as 1, so pressing minus gives 0 and the toast; from "3" the
			// field becomes "2". The amount never drops below 1 this way.
			int mcountsub = TextUtils.isEmpty(et_product_count.getText()) ? 1
					: Integer.valueOf(et_product_count.getText().toString());

			mcountsub--;
			if (mcountsub == 0) {
				showToast(getString(R.string.only_one_not_reduce));

			} else {
				et_product_count.setText("" + mcountsub);

			}
			break;
		case R.id.ib_add:
			// An empty field counts as 0, so plus gives 1; with count 2 and "2" in the field, 3
			// exceeds count and only the toast shows.
			int mcountadd = TextUtils.isEmpty(et_product_count.getText()) ? 0
					: Integer.valueOf(et_product_count.getText().toString());

			mcountadd++;

			if (mcountadd > count) {

				showToast(getString(R.string.beyond_num_not_add));

			} else {

				et_product_count.setText("" + mcountadd);
			}
			break;
		case R.id.ll_back:
			this.finishWithAnim();
			break;
		default:
			break;

		}
	}

	private void addIntentParam(Intent step2Intent) {
		String refundnum = et_product_count.getText().toString();
		selreason = tv_sel_reason.getText().toString();
		String inputreason = et_input_reason.getText().toString();
		// Turns the tab label into the code the next step expects: refund only becomes "1", return
		// and refund becomes "0". Any other value, such as a code set by an earlier call, passes
		// through unchanged.
		if (refundType.equals("仅退款")) {
			refundType = "1";
		} else if (refundType.equals("退货退款")) {
			refundType = "0";

		}
		step2Intent.putExtra("weidain_xml", JSONObject.toJSONString(firstProduct));
		step2Intent.putExtra("refundtype", refundType);
		step2Intent.putExtra("refundnum", refundnum);
		step2Intent.putExtra("selreason", selreason);
		step2Intent.putExtra("inputreason", inputreason);
		step2Intent.putExtra("orderno", mOrderNo);
		step2Intent.putExtra("SkuId", mSkuId);
		// mItems holds the photo paths last returned by the image picker in onActivityResult.
		step2Intent.putStringArrayListExtra("picpaths", mItems);

		// 退款订单信息中姓名和电话
		step2Intent.putExtra("consignee", bean.getCustomer().getConsignee());
		step2Intent.putExtra("phoneNumber", bean.getCustomer().getPhoneNumber());
	}

	@SuppressLint("NewApi")
	private void changeSelStatus(int tvRefund) {
		switch (tvRefund) {
		case R.id.tv_only_refund:
			refundType = (String) tv_only_refund.getText();
			tv_only_refund.setTextColor(getResources().getColor(R.color.white));
			tv_only_refund.setBackground(getResources().getDrawable(
					R.drawable.ic_only_refund));
			tv_goods_refund.setTextColor(getResources().getColor(R.color.black));
			tv_goods_refund.setBackground(getResources().getDrawable(
					R.drawable.ic_goods_refund));
			break;

		case R.id.tv_goods_refund:

			refundType = (String) tv_goods_refund.getText();

			tv_goods_refund.setTextColor(getResources()
					.getColor(R.color.white));
			tv_goods_refund.setBackground(getResources().getDrawable(
					R.drawable.ic_only_refund));
			tv_only_refund.setTextColor(getResources().getColor(R.color.black));
			tv_only_refund.setBackground(getResources().getDrawable(
					R.drawable.ic_goods_refund));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 8 returns the picked image paths: they replace mItems and are passed to the
		// inherited adapter; the loop only builds a log line.
		if (requestCode == 8 && resultCode == RESULT_OK) {
			mItems = data.getStringArrayListExtra("select_result");
			mAdapter.add(mItems);
			StringBuilder sb = new StringBuilder();
			for (String p : mItems) {
				sb.append(p);
				sb.append("\n");
			}
			Log.e("onActivityResult", "StringBuilder===  " + sb.toString());
		}
		// A result of 1 for request 2 is passed on to this screen's caller, and this screen
		// closes.
		if (requestCode == 2 && resultCode == 1) {
			setResult(1);
			finish();
		}
	}

	class MyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
								  int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Clamps typed amounts into the range 1 to count. setText inside afterTextChanged
			// calls this watcher again, but the new text is already in range, so it stops. With
			// count 2, typing 5 becomes "2" with a toast. With count 0, any value above 0 becomes
			// "0".
			if (!et_product_count.getText().toString().equalsIgnoreCase("")) {
				int inputnum = Integer.valueOf(et_product_count.getText()
						.toString());
				if (inputnum <= 0 && count > 0) {
					et_product_count.setText("1");
					showToast(getString(R.string.number_not_less_one));
				}
				if (inputnum > count) {
					et_product_count.setText("" + count);
					showToast(getString(R.string.number_not_more) + count);
				}
			}
		}

	}

	/**
	 * View holder stored in each row's tag so getView can reuse a recycled row without calling
	 * findViewById again.
	 */
	class ItemView {
		TextView tv_sel_name;
	}

	/**
	 * Adapter for the reason list; getItem and getItemId return fixed values because the click
	 * listener reads the list directly by position.
	 */
	private class MySelectAdapter extends BaseAdapter {

		private ArrayList<String> seldata = new ArrayList<String>();

		private Context mContext;

		public MySelectAdapter(ArrayList<String> listdata, Context mContext) {
			seldata = listdata;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return seldata.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ItemView itemview;

			// A new row is inflated and tagged only when no recycled view is given; otherwise the
			// tagged holder is reused and only its text changes.
			if (convertView == null) {
				itemview = new ItemView();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_refund_drop, null);
				itemview.tv_sel_name = (TextView) convertView
						.findViewById(R.id.tv_sel_name);
				convertView.setTag(itemview);

			} else {
				itemview = (ItemView) convertView.getTag();
			}

			itemview.tv_sel_name.setText(seldata.get(position));
			return convertView;
		}

	}

}
