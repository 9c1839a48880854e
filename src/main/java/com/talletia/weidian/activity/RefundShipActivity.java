/*
 * Lets the user record the return shipment for a refund: it shows the refund amount and handling
 * time passed in by the caller, fetches the express company list, lets one company be picked from
 * a drop-down popup, and submits it with the typed tracking number. Both requests run as
 * background tasks that report back through the one handler, whose message codes decide what
 * follows: 598 carries the company list, 596 the submit reply, 0 a timeout. Every handled message
 * runs stopAllTask, which clears the task fields so a request can be sent again. A 596 reply
 * closes the screen with a result carrying the list position received at start.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.DrawbackGoodBean;
import com.talletia.weidian.bean.DrawbackPageDataBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GainExpressListTask;
import com.talletia.weidian.task.SubmitDrawBackExpressTask;
import com.talletia.weidian.util.UiUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 退货物流信息Activity
 * @Package com.talletia.weidian.activity
 * @fileName RefundShipActivity.java
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class RefundShipActivity extends BaseActivity {

	private LinearLayout mBackBtn;
	private TextView mTopTitle;
	private TextView tv_refund_money, tv_handle_time;
	private EditText et_ship_num;
	private TextView tv_ship_company;
	private Button btn_core_submit;

	// Result code handed back in finishAndBack; it stays 0 unless a 596 submit reply arrives.
	private int RESULT_STATUS = 0;
	// List position received from the caller; it is passed back unchanged in the result so the
	// caller knows which row was handled.
	private int position = 0;

	// mOrderNo is sent as DrawBackId and mOrderStatus as State; mExpressNo holds the trimmed
	// tracking number from the last submit.
	private String mOrderNo, mOrderStatus, mExpressNo;

	// Non-null while a request of that kind is in flight; the null checks before each execute keep
	// a second request from starting.
	private SubmitDrawBackExpressTask mSubmitDrawBackExpressTask = null;
	private GainExpressListTask mGainExpressListTask = null;

	// Starts empty and is replaced by the Data array of an accepted 598 reply; each element is
	// read for its title and express_code.
	private JSONArray mExpressListArray = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_ship);

		mContext = this;
		// initView must run before initValue, which writes into the text views that initView looks
		// up.
		initTitleBar();
		initView();
		initValue();
	}

	/**
	 * 初始方法
	 */
	private void initView() {
		tv_refund_money = (TextView) findViewById(R.id.tv_refund_money);
		tv_handle_time = (TextView) findViewById(R.id.tv_handle_time);
		btn_core_submit = (Button) findViewById(R.id.btn_core_submit);
		btn_core_submit.setOnClickListener(this);
		et_ship_num = (EditText) findViewById(R.id.et_ship_num);
		et_ship_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_ship_num.setTextColor(Color.BLACK);
			}
		});
		tv_ship_company = (TextView) findViewById(R.id.tv_ship_company);
		tv_ship_company.setOnClickListener(this);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		findViewById(R.id.top_view).setVisibility(View.VISIBLE);
		mTopTitle = (TextView) findViewById(R.id.tv_top_title);
		mBackBtn = (LinearLayout) findViewById(R.id.ll_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mTopTitle.setVisibility(View.VISIBLE);
		mTopTitle.setText(getString(R.string.title_refund_ship));
		mBackBtn.setOnClickListener(this);
	}

	// Refund record passed as a serializable extra; onSubmitRefundShip reads the sub order number,
	// extension type and first goods id from it.
	DrawbackPageDataBean bean;

	/**
	 * 初始化数据
	 */
	private void initValue() {
		// Any exception while reading the extras, such as an intent started without them, lands in
		// the catch and shows the error toast; the company list is then not fetched.
		try {
			Intent intent = getIntent();
			if (intent == null) {
				UiUtils.toastMessage(this, "参数传递错误.");
			} else {
				//退货金额
				tv_refund_money.setText(getString(R.string.pay_money_unit) + intent.getExtras().getString("refund_amount"));
				//处理时间
				String handleTime = convertTime(intent.getExtras().getString("refund_time"));
				tv_handle_time.setText(handleTime);
				//退货单号
                mOrderNo = intent.getExtras().getString("orderNo");
                //退货订单代表的状态
                mOrderStatus = intent.getExtras().getString("orderStatus");
                //当前item的位置
                position = intent.getExtras().getInt("position");
                //退款退货的bean
                bean = (DrawbackPageDataBean)intent.getSerializableExtra("drawbackPageDataBean");
                //获取物流信息
				getExpressList();
			}
		} catch (Exception e) {
			e.printStackTrace();
			UiUtils.toastMessage(this, "参数传递错误！");
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 页面点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_ship_company:
			//填寫物流信息
			showPopupWindow(v);
			break;
		case R.id.btn_core_submit:
			onSubmitRefundShip();
			break;
		}
	}

	/**
	 * 获取物流信息
	 */
	private void getExpressList() {
		// stopAllTask clears this field after every handler message, so the company list can be
		// fetched again once a reply arrives.
		if (mGainExpressListTask == null) {
			LoadingDialog.showProgressDialog(this, handler);
			mGainExpressListTask = new GainExpressListTask(this, handler);
			mGainExpressListTask.execute();
		}
	}

	// Index into mExpressListArray of the chosen company; it stays 0 until the user picks one, so
	// a submit without a pick uses the first company in the list.
	private int mPosition;

	/**
	 * 提交退货物流信息
	 */
	private void onSubmitRefundShip() {
        // With no company list yet, the tap only starts a fetch and nothing is submitted; the user
        // must tap again after the reply.
        if (mExpressListArray == null || mExpressListArray.size() == 0) {
            getExpressList();
            return;
        }
        // This index matches the array because the popup builds its rows from the array in the
        // same order.
        JSONObject item = mExpressListArray.getJSONObject(mPosition);
        String expressCode = item.getString("express_code");
        String expressTitle = item.getString("title");
		mExpressNo = et_ship_num.getText().toString().trim();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DrawBackId", mOrderNo);
		map.put("State", mOrderStatus);
		map.put("ExpressCode", expressCode);
		map.put("ExpressTitle", expressTitle);
		map.put("ExpressNo", mExpressNo);
		map.put("SubOrderNo", bean.getDrawback().getSub_order_no());
		// Only the first goods entry of the refund is sent.
		map.put("GoodsId", ((DrawbackGoodBean) bean.getGoods().get(0)).getGoods_id());
		map.put("ExtType", bean.getDrawback().getExt_type());

		// The map is built on every tap but sent only when no submit is already running.
		if (mSubmitDrawBackExpressTask == null) {
			LoadingDialog.showProgressDialog(this, handler);
			mSubmitDrawBackExpressTask = new SubmitDrawBackExpressTask(this, handler);
			mSubmitDrawBackExpressTask.setMap(map);
			mSubmitDrawBackExpressTask.execute();
		}
	}

	/**
	 * 物流信息
	 * @param view
	 */
	private void showPopupWindow(View view) {
        final ArrayList<String> listdata = new ArrayList<String>();
		// 获取自定义布局文件下的布局
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_stepone_select, null);
		ListView lv_select_reason = (ListView) contentView.findViewById(R.id.lv_select_reason);
        // Row i of the popup shows element i's title, which is why the clicked row index can be
        // stored directly as mPosition.
        for(int i = 0; i < mExpressListArray.size(); i++) {
            JSONObject item = mExpressListArray.getJSONObject(i);
            String title = item.getString("title");
            listdata.add(title);
        }

		// The last argument makes the popup focusable, so it takes focus while shown.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		popupWindow.setTouchable(true);		
		MySelectAdapter myadapter = new MySelectAdapter(listdata, mContext);
		lv_select_reason.setAdapter(myadapter);
		
		lv_select_reason.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click's position parameter shadows the activity field of the same name; only
				// the shown company text and mPosition change here.
				tv_ship_company.setText(listdata.get(position));
				tv_ship_company.setTextColor(Color.BLACK);
				mPosition = position;
				popupWindow.dismiss();
			}
		});
		myadapter.notifyDataSetChanged();
		// 设置好参数之后再show
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");

				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss

				return false;

			}

		});

		ColorDrawable dw = new ColorDrawable(0xb0000000);

		// 设置SelectPicPopupWindow弹出窗体的背景
		popupWindow.setBackgroundDrawable(dw);

		popupWindow.showAsDropDown(view);
	}

	/**
	 * 停止所有请求任务
	 */
	private void stopAllTask() {
		// Only the submit task is cancelled; the list task field is just cleared, which lets
		// getExpressList start a new fetch.
		LoadingDialog.dismissProgressDialog();
		if (mSubmitDrawBackExpressTask != null) {
			mSubmitDrawBackExpressTask.cancel(true);
			mSubmitDrawBackExpressTask = null;
		}
		mGainExpressListTask = null;
	}

	/**
	 * Handler，用来处理请求后回调结果
	 */
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			try {
				LoadingDialog.dismissProgressDialog();
				switch (msg.what) {
				// Code 155 only clears the dialog and tasks; code 0 is also reported as a network
				// timeout.
				case 155:
					stopAllTask();
					break;
				case 0:
					Toast.makeText(mContext, RefundShipActivity.this.getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				case 598:
					// If handleHttpResult2 rejects the reply, the earlier company list is kept.
					JSONObject obj = JSON.parseObject(msg.obj.toString());
					if (handleHttpResult2(obj, true, true)) {
						Log.e("JSONObject", "obj====" + obj);
						mExpressListArray = obj.getJSONArray("Data");
					}
					stopAllTask();
					break;
				case 596:
					// Recorded before finishAndBack so the activity result carries 596 and the
					// position extra; the reply's Message is shown whatever it says.
					RESULT_STATUS = 596;
					Toast.makeText(mContext,
							JSON.parseObject(msg.obj.toString()).getString("Message"), Toast.LENGTH_SHORT).show();
					stopAllTask();
					finishAndBack();
					break;
				}

			} catch (Exception e) {
				// Any failure, such as a message without obj or a reply that is not JSON, is
				// reported as a timeout after the tasks are cleared.
				stopAllTask();
				Toast.makeText(mContext, RefundShipActivity.this.getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 带结果信息返回结束当前activity,执行退出时的动画
	 */
	private void finishAndBack() {
		Intent intent = new Intent();
		// Only status 596 adds the position; any other status returns an empty intent with result
		// code 0.
		switch (RESULT_STATUS) {
		case 596:
			intent.putExtra("position", position);
			break;
		}
		setResult(RESULT_STATUS, intent);
		finishWithAnim();
	}
	
	/**
	 * 转变时间格式
	 */
    public String convertTime(String timestr){
        try{
            // Parses text with a literal T between date and time plus a fractional seconds part,
            // and reformats it to date, hours and minutes, dropping the seconds. If parsing fails
            // for any reason, the original string is returned unchanged.
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS");
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = formatter1.parse(timestr);
            timestr = formatter2.format(date);
        }catch(Exception e){}
        return timestr;
    }
	
    /**
     * 优化listview
     *
     */
	static class ItemView {
		/**
		 * Holder kept on each row view through setTag so recycled rows skip the findViewById
		 * lookup.
		 */
		TextView tv_sel_name;
	}

	/** listview适配器 */
	private class MySelectAdapter extends BaseAdapter {

		/**
		 * Replaced in the constructor by the caller's list, so the rows show that same list.
		 */
		private ArrayList<String> seldata = new ArrayList<String>();
		private Context mContext;

		public MySelectAdapter(ArrayList<String> listdata, Context mContext) {
			this.seldata = listdata;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return seldata.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item and id 0; the popup's click listener reads the title list directly
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			final int position = index;
			ItemView itemview;
			// A row is inflated only when no recycled view is offered; otherwise its holder is
			// taken from the tag.
			if (convertView == null) {
				itemview = new ItemView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_refund_drop, null);
				itemview.tv_sel_name = (TextView) convertView.findViewById(R.id.tv_sel_name);
				convertView.setTag(itemview);
			} else {
				itemview = (ItemView) convertView.getTag();
			}
			itemview.tv_sel_name.setText(seldata.get(position));
			return convertView;
		}

	}

}
