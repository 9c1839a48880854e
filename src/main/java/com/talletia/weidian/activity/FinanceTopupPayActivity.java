/*
 * Collects a top-up amount, sends it with the chosen pay mode through AccountFinanceTask, and on a
 * successful reply passes the returned Data object to onRunPayPhone. onCreate calls initTopBar,
 * which calls initView, so every view is set up by that one call. A click on the next button
 * starts the task with the shared handler, and the task's messages come back to that handler. The
 * mFinanceTask and amount fields carry state from the click to the reply.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.pay.BasePayPhoneActivity;
import com.talletia.weidian.task.AccountFinanceTask;
import com.talletia.weidian.ui.widget.TitleEditView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>
 * Description：充值支付页面 <br>
 */

@SuppressLint("HandlerLeak")
public class FinanceTopupPayActivity extends BasePayPhoneActivity {
	private TitleEditView mAmountEdit;
	private Button mNextBtn;
	/**
	 * Non-null while a request is running; a click in that state starts nothing and only dismisses
	 * the loading dialog, and the handler's finally block sets it back to null.
	 */
	private AccountFinanceTask mFinanceTask = null;
	/**
	 * Kept from the click so onJsonProcessing can pass the same amount on when the reply arrives.
	 */
	private String amount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_topup_pay);
		mContext = this;
		initTopBar();
	}

	private void initView() {
		mAmountEdit = (TitleEditView) findViewById(R.id.tev_topup_money);
		// Only the decimal flag is set, so text such as "12.5" is accepted as typed.
		mAmountEdit.setInputTypes(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mNextBtn = (Button) findViewById(R.id.bt_next);
		mNextBtn.setOnClickListener(this);
		initValue();
	}

	private void initValue() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_next:// 确认
			EditText text = mAmountEdit.getEditText();
			if (text != null) {
				// Trimmed before the empty check, so input of only spaces counts as empty and
				// shows the toast.
				amount = text.getText().toString().trim();
				if(TextUtils.isEmpty(amount)){
					showToast("请输入金额！");
					return;
				}
				if (mFinanceTask == null) {
					LoadingDialog.showProgressDialog(this, handler);
					mFinanceTask = new AccountFinanceTask(this, handler);
					// The task receives two strings in this order: the amount, then the pay mode
					// as text.
					String[] params = { String.valueOf(amount),
							String.valueOf(mPayMode) };
					mFinanceTask.execute(params);
				} else {
					LoadingDialog.dismissProgressDialog();
				}
			}
			break;
		}
	}

	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:// 网络超时
					showToast(getString(R.string.common_network_timeout));
					break;
				case 155: {
					// 关闭遮罩
					LoadingDialog.dismissProgressDialog();
					onStopTask();

				}
					break;
				// Message 2276 carries the reply text in msg.obj, which is parsed as JSON.
				case 2276: {
					onJsonProcessing(msg.obj.toString());
				}
					break;
				}
			} catch (Exception e) {
				// Also catches failures inside the cases, such as a null msg.obj, and appends the
				// exception message to the timeout text.
				showToast(getString(R.string.common_network_timeout)
						+ e.getMessage());
			} finally {
				// Runs after every message, including 0 and 2276, so the dialog closes and the
				// task is cleared, and the next click can start a new request.
				LoadingDialog.dismissProgressDialog();
				onStopTask();
			}
		}

		private void onJsonProcessing(String jsonStr) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				Log.e("", "JSONObject:    " + json);
				String code = json.getString("ResultCode");
				// "1000" is the only code that leads to payment; any other code shows Message
				// followed by the code, for example "… 1001".
				if (TextUtils.equals("1000", code)) {
					JSONObject orderPay = json.getJSONObject("Data");
					// ALIPAY passes 3, while UNIPAY and WEIXINPAY both pass 4; any other mode does
					// nothing.
					if (mPayMode == ALIPAY) {
						onRunPayPhone(amount, orderPay, 3);
					} else if (mPayMode == UNIPAY) {
						onRunPayPhone(amount, orderPay, 4);
					} else if (mPayMode == WEIXINPAY) {
						onRunPayPhone(amount, orderPay, 4);
					}

				} else {
					showToast(json.getString("Message") + " " + code);
				}
			} catch (JSONException e) {
				showToast(e.getMessage());
			}
		}

		private void onStopTask() {
			if (mFinanceTask != null) {
				mFinanceTask.cancel(true);
				mFinanceTask = null;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return to this screen after leaving it for payment.
		checkNeedWeixnPayCallBack();
	}

	private void initTopBar() {
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		ll_back.setVisibility(View.VISIBLE);
		tv_top_title.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFinish();
			}
		});
		tv_top_title.setText(R.string.wallet_topup);
		initView();
	}
}
