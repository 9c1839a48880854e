/*
 * Shows a micro card's remaining balance and, when the button is pressed, submits the card number
 * and password through CommitShopingcartBalanceTask, then opens the payment success screen. The
 * card data comes from the launching Intent as a JSON string, with the password in a separate
 * extra. The task reports back through mHandler, which dismisses the loading dialog and clears the
 * task in its finally block, so a later click can start a new submission. A successful reply
 * stores the order number and money and passes them to ActPayMicroCardSuccess.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.CommitShopingcartBalanceTask;
import com.talletia.weidian.typeface.TypefaceHelper;
import com.talletia.weidian.ui.widget.TitleEditView;
import com.talletia.weidian.util.FontUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交统一微卡
 */
@SuppressLint("HandlerLeak")
public class FinanceCommitMicroCardActivity extends BaseActivity {
	private final static String TAG = "FinanceCommitMicroCardActivity";
	private LinearLayout ll_back;
	private TitleEditView tev_money_number;
	private Button bt_commit_microcard;
	/**
	 * Non-null only while a submission is running; runCommitShopingcartBalanceTask checks it so
	 * repeated clicks do not start a second task.
	 */
	private CommitShopingcartBalanceTask gainShopingcartBalanceTask;

	private String cardNo;
	private String cardPwd;
	private String mOrderNo;
	private String mMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(TypefaceHelper.getInstance().setTypeface(this,
				R.layout.activity_finance_commit_microcard,
				TypefaceHelper.FONT_NORMAL));
		mContext = this;
		initTopBar();
		initView();
		// initValue must come after initView, because it writes into tev_money_number.
		initValue();
	}

	private void initValue() {
		Intent intent = getIntent();
		String microcard_json = intent.getStringExtra("microcard_json");
		String cardpass = intent.getStringExtra("cardpass");
		try {
			// A missing or malformed extra throws JSONException, which is only printed, so cardNo
			// stays null and the amount field stays empty.
			JSONObject jsonObject = new JSONObject(microcard_json);
			cardNo = jsonObject.getString("cardno");
			cardPwd = cardpass;
			tev_money_number.setText(jsonObject.getString("remaining_sum"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void stopAllTask() {
		if (gainShopingcartBalanceTask != null) {
			gainShopingcartBalanceTask.cancel(true);
			gainShopingcartBalanceTask = null;
		}
	}

	protected void handleResult(Object obj) {
		if (obj != null) {
			try {
				JSONObject jo = new JSONObject(obj.toString());
				// Success needs ResultCode "1000" and a Data string that is not the text "null"
				// and is longer than six characters; for example Data "{}" has length 2, so it
				// falls to the else branch and shows Message.
				if (jo.getString("ResultCode").equals("1000")&&!jo.getString("Data").equalsIgnoreCase("null")&&jo.getString("Data").length()>6) {
					if (jo.getString("ResultCode").equals("1000")) {
						JSONObject value = jo.getJSONObject("Data");
						mOrderNo = value.getString("OrderNo");
						mMoney = value.getString("Money");
						turnToPayMicroCardSuccessActivity();
						// Runs after startActivity, so the success screen has already been
						// launched.
						onFinish();
					}
				} else {
					showToast(jo.getString("Message"));
				}
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	/**
	 * Runs on the main thread: what 0 shows the network timeout toast, what 307 parses the reply
	 * in msg.obj, and any exception thrown while handling also shows the timeout toast.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				LoadingDialog.dismissProgressDialog();
				switch (msg.what) {
				case 0:
					FinanceCommitMicroCardActivity.this
							.showToast(getString(R.string.common_network_timeout));
					break;
				case 307:
					handleResult(msg.obj);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				FinanceCommitMicroCardActivity.this
						.showToast(getString(R.string.common_network_timeout));
				e.printStackTrace();
			} finally {
				// Clearing the task here on every path makes the null check in
				// runCommitShopingcartBalanceTask pass again.
				stopAllTask();
			}
		}

	};

	private void initView() {
		tev_money_number = (TitleEditView) findViewById(R.id.tev_money_number);
		// The amount is read-only and shows the remaining_sum value from the Intent.
		tev_money_number.getEditText().setEnabled(false);
		bt_commit_microcard = (Button) findViewById(R.id.bt_commit_microcard);
		bt_commit_microcard.setOnClickListener(this);
	}

	private void initTopBar() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		ll_back.setVisibility(View.VISIBLE);
		tv_top_title.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_top_title.setText(R.string.wallet_choose);
		FontUtil.setFont(tv_top_title, FinanceCommitMicroCardActivity.this,
				"fonts/zhunyuan.ttf");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_commit_microcard:
			runCommitShopingcartBalanceTask();
			break;
		default:
			break;
		}
		// Every click is passed on to BaseActivity.onClick after the local switch.
		super.onClick(v);
	}

	private void runCommitShopingcartBalanceTask() {
		if (gainShopingcartBalanceTask == null) {
			LoadingDialog.showProgressDialog(mContext, mHandler);
			// The task receives the card number first and the password second, as its execute
			// parameters.
			String[] par = { cardNo, cardPwd };
			gainShopingcartBalanceTask = new CommitShopingcartBalanceTask(
					mContext, mHandler);
			gainShopingcartBalanceTask.execute(par);
		}
	}

	private void turnToPayMicroCardSuccessActivity() {
		Intent intent = new Intent(mContext, ActPayMicroCardSuccess.class);
		intent.putExtra("order_amount", mMoney);
		intent.putExtra("order_no", mOrderNo);
		startActivity(intent);
	}
}
