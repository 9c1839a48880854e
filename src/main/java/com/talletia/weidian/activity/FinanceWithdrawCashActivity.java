/*
 * Withdraws money to a bank card. The available amount comes from the intent, and
 * GainFinanceBalance is called to fill in the bank type and the card's last four digits. On
 * confirm, checkValiableMoney reads and checks the amount and stores it in money. Then either
 * VerifyPayPwdDialog is shown (handed mHandler and money) or WithdrawaBalanceTask runs at once.
 * Both tasks report back through mHandler. stopAllTask cancels and clears both task fields, and a
 * field must be null before its task can start again. A result code of "1000" from the withdrawal
 * opens WithDrawCashDoneActivity.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.dialog.VerifyPayPwdDialog;
import com.talletia.weidian.task.GainFinanceBalance;
import com.talletia.weidian.task.WithdrawaBalanceTask;
import com.talletia.weidian.util.FontUtil;
import com.talletia.weidian.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现页面
 * 
 */
public class FinanceWithdrawCashActivity extends BaseActivity {

	private LinearLayout ll_back;
	private TextView tv_top_title;
	private TextView tv_bank_type;
	private TextView tv_bank;
	private TextView tv_withdraw_crash;
	private EditText et_withdraw_money;
	private Button bt_confirm_withdraw_cash;
	/**
	 * The available amount from the intent extra "available_money"; it is 0 when the extra is
	 * absent, so every amount of 50 or more is then rejected as too much.
	 */
	private double finance;
	private WithdrawaBalanceTask withdrawaBalanceTask;
	private GainFinanceBalance gainFinanceBalance;
	/**
	 * Stays "0000" unless the balance reply contains both bank_cardno and bank_name, and it is
	 * sent as-is to the done screen.
	 */
	private String cardLastNumbers = "0000";
	/**
	 * Set by checkValiableMoney on every confirm click, before it is sent to the dialog or the
	 * withdrawal task.
	 */
	private String money;
	private JSONObject json;
	private String TAG = "FinanceWithdrawCashActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_withdraw_cash);
		mContext = this;
		initTopBar();
		initView();
		initData();
	}

	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				LoadingDialog.dismissProgressDialog();
				switch (msg.what) {
				// Message 541 is the balance reply, 306 is the withdrawal reply, and 0 is a
				// timeout; each of these first cancels and clears both tasks.
				case 541:
					stopAllTask();
					handleGainFinanceBalance(msg.obj);
					break;
				case 306:
					stopAllTask();
					handleResult(msg.obj);
					break;
				case 593:
					// 593 starts the withdrawal without clearing tasks; runWithdrawaBalanceTask
					// does nothing if a withdrawal is already running.
					runWithdrawaBalanceTask();
					break;
				case 0:// 网络超时
					stopAllTask();
					showToast(getString(R.string.common_network_timeout));
					break;
				}
			} catch (Exception e) {
				showToast(getString(R.string.common_network_timeout));
				e.printStackTrace();
			}
		}
	};

	protected void handleResult(Object obj) {
		if(obj != null){
			JSONObject jo;
			try {
				jo = new JSONObject(obj.toString());
				if (!jo.getString("ResultCode").equals("1000")) {
					
					showToast(jo.getString("Message"));
				} else {
					if (jo.getString("ResultCode").equals("1000")) {
						// Passes the card's last four digits and the checked amount, so the done
						// screen shows the values from this attempt.
						Intent intent = new Intent(mContext, WithDrawCashDoneActivity.class);
						intent.putExtra("cardLastNumbers", cardLastNumbers);
						intent.putExtra("crashAmount", money);
						startActivity(intent);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	
	protected void handleGainFinanceBalance(Object obj) {
		// The JSON below is only parsed when this base-class check returns true.
		boolean handleHttpResult = handleHttpResult2(obj, true, true);//false 时不需要再往下走
		if(handleHttpResult){
		JSONObject jo;
		try {
			jo = new JSONObject(obj.toString());
			if (!jo.getString("ResultCode").equals("1000")) {
				Toast.makeText(mContext, jo.getString("Message"), Toast.LENGTH_SHORT).show();
			} else {
				json = jo.getJSONObject("Data");
				if (json.toString().contains("bankType")) {
					tv_bank_type.setText(json.getString("bankType"));
				}

				if (json.toString().contains("bank_cardno") && json.toString().contains("bank_name")) {
					String bankCardNo = json.getString("bank_cardno");
					// Keeps the last four characters, for example "6222021234" gives "1234"; a
					// card number shorter than four characters throws, the generic catch handles
					// it, and the bank label is not updated.
					cardLastNumbers = bankCardNo.substring(bankCardNo.length() - 4, bankCardNo.length());
					tv_bank.setText(json.getString("bank_name") + "(尾号" + cardLastNumbers + ")");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	}

	protected void stopAllTask() {
		if (withdrawaBalanceTask != null) {
			withdrawaBalanceTask.cancel(true);
			withdrawaBalanceTask = null;
		}

		if (gainFinanceBalance != null) {
			gainFinanceBalance.cancel(true);
			gainFinanceBalance = null;
		}
	}

	private void initData() {
		finance = getIntent().getDoubleExtra("available_money", 0);
		tv_withdraw_crash.setText(finance + "元");
		// Sent with an empty parameter array; the result comes back to mHandler as message 541.
		runGainFinanceBalance();
	}

	private void initView() {
		tv_bank_type = (TextView) findViewById(R.id.tv_bank_type);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_withdraw_crash = (TextView) findViewById(R.id.tv_withdraw_crash);
		et_withdraw_money = (EditText) findViewById(R.id.et_withdraw_money);
		et_withdraw_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		bt_confirm_withdraw_cash = (Button) findViewById(R.id.bt_confirm_withdraw_cash);
		bt_confirm_withdraw_cash.setOnClickListener(this);
	}

	private void initTopBar() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		ll_back.setVisibility(View.VISIBLE);
		tv_top_title.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinanceWithdrawCashActivity.this.finish();
			}
		});
		tv_top_title.setText(R.string.withdraw_cash_claim);
		FontUtil.setFont(tv_top_title, this, "fonts/zhunyuan.ttf");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm_withdraw_cash:
			if(!checkValiableMoney()){
				break;
			}else{
				if (isSetPassword()) {
					verifyPayPwd();
				} else {
					runWithdrawaBalanceTask();
				}
			}
			break;
		}
		// The base class sees the click only after the withdrawal handling has run.
		super.onClick(v);
	}

	protected boolean isSetPassword() {
		// Reads a stored flag; when it is true, the payment password dialog runs before the
		// withdrawal.
		return SharedPreferencesUtil.getInstance(mContext).getBooleanValue("IsSetPaymentPwd");
	}

	/**
	 * 验证支付密码
	 */
	protected void verifyPayPwd() {
		VerifyPayPwdDialog mDialog = new VerifyPayPwdDialog(mContext, null, money, mHandler, false);
		mDialog.show();
	}

	private void runWithdrawaBalanceTask() {
		if (withdrawaBalanceTask == null) {
			// The loading dialog opens only when a new task starts, and mHandler closes it when
			// any message arrives.
			LoadingDialog.showProgressDialog(mContext, mHandler);
			String par[] = new String[] { money };
		withdrawaBalanceTask = new WithdrawaBalanceTask(mContext, mHandler);
			withdrawaBalanceTask.execute(par);
		}
	}

	private boolean checkValiableMoney() {
		money = et_withdraw_money.getText().toString();
		Boolean ischeckPackable = false;
		try {
			// Only whole numbers parse. A digits-only string that still fails, for example
			// "99999999999", is too large for an int and shows withdraw_more; empty text, "12.5"
			// or "abc" shows withdraw_less.
			Integer.parseInt(money);
		} catch (NumberFormatException e) {
			showToast(money.matches("\\d+") ? R.string.withdraw_more : R.string.withdraw_less);
			return false;
		}
		// With finance 120.0, "30" fails here with withdraw_less, "130" fails the next check with
		// withdraw_more, and "100" passes both.
		if(!TextUtils.isEmpty(money) && Integer.parseInt(money) >= 50){
			ischeckPackable = true;
		}else{
			ischeckPackable = false;
			showToast(R.string.withdraw_less);
			return ischeckPackable;
		}

		if(!TextUtils.isEmpty(money) && !(Integer.parseInt(money)>finance)){
			ischeckPackable = true;
		}else{
			ischeckPackable = false;
			showToast(R.string.withdraw_more);
			return ischeckPackable;
		}
		return ischeckPackable;
	}

	private void runGainFinanceBalance() {
		if (gainFinanceBalance == null) {
			gainFinanceBalance = new GainFinanceBalance(mContext, mHandler);
			String par[] = new String[] {};
			gainFinanceBalance.execute(par);
		}
	}

}
