/*
 * Lets the user pick a top-up amount from a fixed grid and enter a phone number, then runs
 * TopUpPhoneTask and, when the server returns quote data, opens ActPayConfirm with it.
 * mTopUpPhoneTask doubles as a busy flag: onClick refuses to start while it is set, and every
 * handler message clears it through stopTask.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.TopUpPhoneTask;
import com.talletia.weidian.util.SharedPreferencesUtil;

/**
 * 话费充值：选择面额、输入手机号，取得充值报价后进入支付确认
 */
@SuppressLint("HandlerLeak")
public class ActRecharge extends BaseActivity {

	/** 可选充值面额（元） */
	private static final String[] PER_VALUES = { "10", "20", "30", "50", "100", "200", "300", "500" };

	private EditText et_phone;
	private GridView gridview;
	private TopUpPhoneTask mTopUpPhoneTask;

	/**
	 * Every message first dismisses the loading dialog and ends the task, so a new request can
	 * start whatever the outcome.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.dismissProgressDialog();
			stopTask();
			switch (msg.what) {
			case 0:
				showToast(R.string.common_network_timeout);
				break;
			case 2277:
				// Succeeds only when ResultCode is "1000" and Data is non-empty; otherwise
				// handleHttpResult2 shows the server Message and nothing opens.
				String data = handleHttpResult2(msg.obj, true, true) ? getServerData(msg.obj.toString()) : null;
				if (data != null) {
					// 报价即订单数据：确认页展示它，并原样提交给CommitTopUpPhone
					Intent intent = new Intent(mContext, ActPayConfirm.class);
					intent.putExtra("orderdata", data);
					intent.putExtra("json", data);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recharge);
		initTopView();
		// 右上角进入充值记录
		setTopViewTitleRight(getString(R.string.phone_recharge), getString(R.string.phone_recharge_orders), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				turnToActivity(ActMyPhoneRecharge.class, false);
			}
		});

		et_phone = getView(R.id.et_phone);
		et_phone.setText(SharedPreferencesUtil.getInstance(mContext).getStringValue("username"));
		gridview = getView(R.id.gridview);
		// Four columns lay the eight amounts out in two rows.
		gridview.setNumColumns(4);
		gridview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		String[] labels = new String[PER_VALUES.length];
		for (int i = 0; i < PER_VALUES.length; i++) {
			labels[i] = PER_VALUES[i] + getString(R.string.common_yuan);
		}
		gridview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, labels));
		// Preselects index 3, the 50 yuan amount, so a checked position exists before the first
		// click.
		gridview.setItemChecked(3, true);
		findViewById(R.id.btn_recharge).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ignores other views and any click while a request is in flight.
		if (v.getId() != R.id.btn_recharge || mTopUpPhoneTask != null) {
			return;
		}
		String phone = et_phone.getText().toString().trim();
		// Accepts exactly 11 digits beginning with 1; surrounding spaces were trimmed above.
		if (!phone.matches("1\\d{10}")) {
			showToast(R.string.RegActivity_input_right_phone);
			return;
		}
		// The grid index maps straight back into PER_VALUES, so labels and values must stay in the
		// same order.
		String perValue = PER_VALUES[gridview.getCheckedItemPosition()];
		LoadingDialog.showProgressDialog(mContext, mHandler);
		mTopUpPhoneTask = new TopUpPhoneTask(mContext, mHandler);
		// Parameters are the amount, the phone number and a description made of the amount
		// followed by the yuan and recharge strings.
		mTopUpPhoneTask.execute(perValue, phone, perValue + getString(R.string.common_yuan) + getString(R.string.phone_recharge));
	}

	/** 每条消息（含取消加载框的155）都结束当前请求 */
	private void stopTask() {
		if (mTopUpPhoneTask != null) {
			mTopUpPhoneTask.cancel(true);
			mTopUpPhoneTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels any pending request when the screen goes away.
		stopTask();
		super.onDestroy();
	}
}
