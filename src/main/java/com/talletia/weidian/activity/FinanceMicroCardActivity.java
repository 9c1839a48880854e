/*
 * Shows the balance of the first micro card returned by GainShoppingcardListTask, which starts as
 * soon as the screen is created, and opens FinanceTopupMircoCardActivity from the next button. The
 * task posts its reply to mHandler, which dismisses the loading dialog, shows either the balance
 * or the server message, and clears the task in finally.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GainShoppingcardListTask;
import com.talletia.weidian.util.FontUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一微卡
 */
public class FinanceMicroCardActivity extends BaseActivity {
	private LinearLayout ll_back;
	private Button bt_next;
	private TextView tv_card_money;
	/**
	 * Non-null only while the list request runs, so runGainShoppingcardListTask starts at most one
	 * at a time.
	 */
	private GainShoppingcardListTask gainShoppingcardListTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_microcard);
		mContext = this;
		initTopBar();
		initView();
		initValue();
	}

	protected void stopAllTask() {
		if (gainShoppingcardListTask != null) {
			gainShoppingcardListTask.cancel(true);
			gainShoppingcardListTask = null;
		}
	}

	protected void handleResult(Object obj) {
		if (obj != null) {
			try {
				JSONObject jo = new JSONObject(obj.toString());
				// A reply is accepted only when ResultCode is "1000" and Data is not the text
				// "null" and is longer than six characters; otherwise the server Message is shown.
				if (jo.getString("ResultCode").equals("1000")&&!jo.getString("Data").equalsIgnoreCase("null")&&jo.getString("Data").length()>6) {
					// Only element 0 is read, and an empty array makes get(0) throw JSONException,
					// which is printed and leaves the old text; a balance of 12.5 shows as the
					// money unit followed by "12.5".
					JSONArray value = jo.getJSONArray("Data");
					tv_card_money.setText(getString(R.string.common_money_unit)
							+ String
									.valueOf(((JSONObject) value.get(0))
											.getDouble("balance")));
				} else {
					showToast(jo.getString("Message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * what 0 shows the timeout toast, what 308 hands msg.obj to handleResult, and any exception
	 * thrown while handling also shows the timeout toast.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				LoadingDialog.dismissProgressDialog();
				switch (msg.what) {
				case 0:
					FinanceMicroCardActivity.this
							.showToast(getString(R.string.common_network_timeout));
					break;
				case 308:
					handleResult(msg.obj);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				FinanceMicroCardActivity.this
						.showToast(getString(R.string.common_network_timeout));
				e.printStackTrace();
			} finally {
				stopAllTask();
			}
		}

	};

	private void initValue() {
		// The fetch starts in onCreate after initView, because the reply writes into
		// tv_card_money.
		runGainShoppingcardListTask();
	}

	private void runGainShoppingcardListTask() {
		if (gainShoppingcardListTask == null) {
			LoadingDialog.showProgressDialog(mContext, mHandler);
			gainShoppingcardListTask = new GainShoppingcardListTask(mContext,
					mHandler);
			gainShoppingcardListTask.execute();
		}
	}

	private void initView() {
		tv_card_money = (TextView) findViewById(R.id.tv_card_money);
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);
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
		tv_top_title.setText(R.string.wallet_microcard_title);
		FontUtil.setFont(tv_top_title, FinanceMicroCardActivity.this,
				"fonts/zhunyuan.ttf");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_next:
			startActivity(new Intent(mContext,
					FinanceTopupMircoCardActivity.class));
			break;
		default:
			break;
		}
		super.onClick(v);
	}
}
