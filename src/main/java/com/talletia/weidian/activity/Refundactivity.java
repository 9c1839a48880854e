/*
 * Collects a refund application for an order and submits it. The order number, main order number
 * and amount come from the starting intent; the user picks a reason from a two-option popup and
 * may type more text. Submitting starts ApplyNewDrawBackSuspenseTask with the order number, both
 * reasons, the stored username and the main order number, and the reply returns through the
 * handler. A 602 success opens applysuccessactivity with the refund id and amount, then sets
 * result 100 and finishes this screen.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.ApplyNewDrawBackSuspenseTask;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请新的退款订单Activity
 * @Package com.talletia.weidian.activity
 * @fileName Refundactivity.java
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class Refundactivity extends BaseActivity {

	private LinearLayout mBackBtn; // 返回按钮
	private TextView mTopTitle;
	private TextView tv_sel_reason; // 选择退款原因
	private EditText et_input_reason; // 输入退款原因
	private Button btn_submit_apply; // 申请退款按钮

	// Non-null while an application is in flight, which keeps a second tap from sending again.
	private ApplyNewDrawBackSuspenseTask mApplyNewDrawBackSuspenseTask = null;

	// 订单号
	private String mOrderNo;
	private String mMainOrderNo;
	private int position;
	private String mOrderAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);

		mContext = this;
		initTitleBar();
		initView();
		initValue();
	}

	private void initView() {
		tv_sel_reason = (TextView) findViewById(R.id.tv_sel_reason);
		et_input_reason = (EditText) findViewById(R.id.et_input_reason);
		btn_submit_apply = (Button) findViewById(R.id.btn_submit_apply);
		tv_sel_reason.setOnClickListener(this);
		btn_submit_apply.setOnClickListener(this);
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
		mTopTitle.setText(getString(R.string.title_cancel_order));
		mBackBtn.setOnClickListener(this);
	}

	private void initValue() {
		try {
			Intent intent = getIntent();
			if (intent == null) {
				UiUtils.toastMessage(this, "参数传递错误.");
			} else {
				// Missing extras leave these fields null, and they are still sent if the user
				// submits.
				mOrderNo = intent.getStringExtra("orderNo");
				mMainOrderNo = intent.getStringExtra("mainOrderNo");
				mOrderAmount = intent.getStringExtra("order_amount");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UiUtils.toastMessage(this, "参数传递错误！");
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialog.dismissProgressDialog();
			try {
				// Any message with an object is checked first: a ResultCode other than 1000 shows
				// the server Message and returns before the switch, so no case below runs.
				if (msg.obj != null) {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject
							.getInt("ResultCode")!= 1000) {
						UiUtils.toastMessage(Refundactivity.this,jsonObject.getString("Message"));
						stopAllTask();
						return;
					}
				}
				// The finally block calls stopAllTask on every path, including the early return
				// above, so the task can be started again; a repeated call finds the task field
				// already null.
				switch (msg.what) {
				case 155:
					stopAllTask();
					break;
				case 0:
					stopAllTask();
					UiUtils.toastMessage(Refundactivity.this,getString(R.string.common_network_timeout));
					break;
				case 602:
					JSONObject json = new JSONObject(msg.obj.toString());
					onJsonProcessing(json);
					stopAllTask();
					break;

				}

			} catch (Exception e) {
				// A reply without ResultCode, text that is not JSON, or a 602 message without obj
				// all end here as a timeout toast.
				UiUtils.toastMessage(Refundactivity.this, getString(R.string.common_network_timeout));
			} finally {
				stopAllTask();
			}
		}
	};

	private void onJsonProcessing(JSONObject obj) {
		// Only a reply accepted by handleHttpResult2 continues; it must carry a Data object with
		// DrawbackId and TotalMoney.
		if (handleHttpResult2(obj, true, true)) {
			Log.e("JSONObject", "obj====" + obj);
			try {
				JSONObject value = obj.getJSONObject("Data");
				String drawbackId = value.getString("DrawbackId");
				String totalMoney = value.getString("TotalMoney");
				Log.e("JSONObject", "obj==== totalMoney="+totalMoney);
				Intent intent = new Intent(this, applysuccessactivity.class);
				intent.putExtra("totalMoney", totalMoney);
				intent.putExtra("drawbackId", drawbackId);
				// 退款类型区分
				String dawbackType = "仅退款";
				// The type label is fixed to the refund-only text for the success screen.
				intent.putExtra("dawbackType", dawbackType);
				startActivityForResult(intent, 7);
				// Result 100 is set before finish so the caller receives it; this screen closes
				// right after launching the success screen.
				setResult(100);
				finish();
			} catch (JSONException e) {
				// A missing field only prints the stack trace, and the screen stays open.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_sel_reason:
			// 选中取消原因
			showPopupWindow(v);
			break;
		case R.id.btn_submit_apply:
			// 提交申请
			if (mApplyNewDrawBackSuspenseTask == null) {
				// The reason view's current text is sent as is, so if no option was picked its
				// initial text goes out.
				String selReason = tv_sel_reason.getText().toString();
				String inputReason = et_input_reason.getText().toString();
				// The phone number sent is the username kept in shared preferences.
				String phoneNum = SharedPreferencesUtil.getInstance(mContext).getStringValue("username");
				LoadingDialog.showProgressDialog(this, handler);
				mApplyNewDrawBackSuspenseTask = new ApplyNewDrawBackSuspenseTask(this,handler);
				// Positional parameters: order number, picked reason, typed reason, phone number,
				// main order number.
				String[] params = { mOrderNo, selReason, inputReason, phoneNum, mMainOrderNo };
				mApplyNewDrawBackSuspenseTask.execute(params);// 执行后台定义的参数
			}
			break;
		}
	}
	private void showPopupWindow(View view) {
		// 获取自定义布局文件下的布局
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_refund_select, null);

		final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);

		// Each option copies its own label into the reason view and closes the popup.
		final TextView tv_long_not_deliver = (TextView) contentView.findViewById(R.id.tv_long_not_deliver);
		final TextView tv_buy_wrong = (TextView) contentView.findViewById(R.id.tv_buy_wrong);
		tv_long_not_deliver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_sel_reason.setText(tv_long_not_deliver.getText());
				popupWindow.dismiss();
			}
		});
		tv_buy_wrong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_sel_reason.setText(tv_buy_wrong.getText());
				popupWindow.dismiss();
			}
		});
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


	private void stopAllTask() {
		LoadingDialog.dismissProgressDialog();
		// Cancels and clears the application task so a later tap can submit again.
		if (mApplyNewDrawBackSuspenseTask != null) {
			mApplyNewDrawBackSuspenseTask.cancel(true);
			mApplyNewDrawBackSuspenseTask = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the request and result codes.
		Log.d("RefundaAct", "onActivityResult requestCode=" + requestCode + " ,resultCode=" + resultCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
