/*
 * Lets the user enter or edit a bank card for receiving payments and submit it to the server. On
 * creation, if the stored bound flag is nonzero, it fetches the saved card by its stored id and
 * fills the form. Otherwise the form starts empty with id 0. Submitting reads every field, checks
 * that none is empty and sends them as one JSON request; a successful result opens the completion
 * screen with the bank name and last four digits. Both network tasks report back through mHandler,
 * which dismisses the loading dialog and then clears both tasks so either can be started again.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.ChoiseAreaDialog;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GainBindBankByIdTask;
import com.talletia.weidian.task.SetBindBankTask;
import com.talletia.weidian.ui.widget.TitleEditView;
import com.talletia.weidian.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡
 * 
 */
public class BindcardActivity extends BaseActivity {
	protected static final String TAG = "BindcardActivity";
	/*
	 * 控件
	 */
	private TitleEditView tev_bankcard_account;// 账户持有人姓名
	private TitleEditView tev_bankcard_type;// 银行卡类型
	private TitleEditView tev_bankcard_number;// 银行卡号
	private TitleEditView tev_bankcard_start;// 开户行
	private TitleEditView tev_bankcard_address;// 银行卡所在地
	private TitleEditView tev_bankcard_branch;// 支行
	private Button btn_commit;// 提交按钮
	/*
	 * 变量
	 */
	private int id = 0;// 主键id
	/**
	 * Filled from the form in commitBankCard just before submitting, then read by
	 * runSetBindBankTask and refreshSetBindBank.
	 */
	private String accountholder = "";// 账户持有人姓名
	private String bankType = "";// 银行卡类型
	private String bankCardcode = "";// 银行卡号
	private String bankName = "";// 开户行
	private String bankSubbranch = "";// 支行
	/**
	 * province, city and area are shared by three paths: the fetch result sets them, the address
	 * dialog starts from and overwrites them, and the submit request sends them.
	 */
	private String province = "";// 省
	private String city = "";// 市
	private String area = "";// 区县
	private String bankAddress = "";// 银行卡所在地
	/*
	 * 网络请求task定义
	 */
	private SetBindBankTask setBindBankTask = null;
	/**
	 * Each task field is non-null only while its request is pending, and the run methods use that
	 * to refuse a second start.
	 */
	private GainBindBankByIdTask gainBindBankByIdTask = null;

	/*
	 * Handle定义
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any exception from the result handlers, such as a malformed response, falls to the
			// catch and shows the timeout toast instead of crashing.
			try {
				LoadingDialog.dismissProgressDialog();
				switch (msg.what) {
				/* 接受任务 */
				case 0:
					// Message code 0 is treated as a network failure and only shows a toast.
					showToast(getString(R.string.common_network_timeout));
					break;
				// Codes 401 and 402 route the fetch and submit results, carried in msg.obj, to
				// their refresh methods.
				case 401:
					refreshGainBindBankById(msg.obj);
					break;
				case 402:
					refreshSetBindBank(msg.obj);
					break;
				}
			} catch (Exception e) {
				showToast(getString(R.string.common_network_timeout));
				Log.e(TAG, e.toString());
			} finally {
				// Runs after every message, whatever its code, so both task fields end up null and
				// a later tap or reload can start a new request.
				stopAllTask();
			}
		}

		private void refreshGainBindBankById(Object obj) {
			if (handleHttpResult2(obj, false, true)) {// 判断是否返回为空，进行网络请求判断
				JSONObject json;
				try {
					// The card sits under the response's "Data" object; a missing key throws
					// JSONException, which keeps the fields filled so far and skips the rest.
					json = new JSONObject(obj.toString()).getJSONObject("Data");
					tev_bankcard_account.setText(json
							.getString("accountholder"));
					tev_bankcard_type.setText(json.getString("bankType"));
					tev_bankcard_number.setText(json.getString("bankCardcode"));
					tev_bankcard_start.setSelectContent(json
							.getString("bankName"));
					tev_bankcard_branch.setText(json
							.getString("bankSubbranch"));
					province = json.getString("province");
					city = json.getString("city");
					area = json.getString("Area");
					// Shown as the three parts joined by single spaces, the same format the
					// address dialog writes.
					tev_bankcard_address.setText(province + " " + city + " "
							+ area);

				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	};

	/**
	 * 绑定银行卡任务
	 */
	private void runSetBindBankTask() {
		// Guard against a second submit while one is pending; the field is cleared again by
		// stopAllTask when the result message arrives.
		if (setBindBankTask == null) {
			LoadingDialog.showProgressDialog(mContext, mHandler);
			setBindBankTask = new SetBindBankTask(mContext, mHandler);
			JSONObject jsonObject = new JSONObject();
			try {
				// id is 0 when no card was bound before, or the stored card id when editing one.
				jsonObject.put("id", id);// 主键id
				jsonObject.put("accountholder", accountholder);// 账户持有人姓名
				jsonObject.put("bankType", bankType);// 银行卡类型
				jsonObject.put("bankCardcode", bankCardcode);// 银行卡号
				jsonObject.put("bankName", bankName);// 开户行
				jsonObject.put("bankSubbranch", bankSubbranch);// 支行
				jsonObject.put("province", province);// 省
				jsonObject.put("city", city);// 市
				jsonObject.put("area", area);// 区县
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
			// Runs even if building the JSON failed, sending whatever keys were added.
			setBindBankTask.execute(jsonObject.toString());
		}
	}

	/*
	 * 停止所有网络请求任务
	 */
	protected void stopAllTask() {
		if (setBindBankTask != null) {
			setBindBankTask.cancel(true);
			setBindBankTask = null;
		}
		if (gainBindBankByIdTask != null) {
			gainBindBankByIdTask.cancel(true);
			gainBindBankByIdTask = null;
		}
	}

	/**
	 * 绑定银行卡结果处理，成功后跳转到完成页
	 * 
	 * @param obj
	 */
	protected void refreshSetBindBank(Object obj) {
		if (handleHttpResult2(obj, false, true)) {// 判断是否返回为空，进行网络请求判断
			Intent intent = new Intent(mContext, BindcardDoneActivity.class);
			intent.putExtra("bankName", bankName);
			// Keeps only the last four characters: "12345678" has length 8, so substring(4) gives
			// "5678"; a shorter value such as "123" gives max(0, -1) = 0 and is passed whole.
			intent.putExtra("bankNumber", bankCardcode.substring(Math.max(0,
					bankCardcode.length() - 4)));// 卡号后四位
			startActivity(intent);
			// Finishing removes the submitted form from the back stack, so going back does not
			// return to it.
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindcard);
		mContext = this;
		initTopView();
		// initView must run before initEvent and initData because both use the views it looks up,
		// and initData may fill them from the fetched card.
		initView();
		initEvent();
		initData();
	}

	/**
	 * 初始化数据请求
	 */
	private void initData() {
		int isbank = SharedPreferencesUtil.getInstance(mContext)
				.getIntegerValue("key_isbank");// 是否绑过卡，0:未绑卡,1绑过卡
		// 0 means no card is bound, so nothing is fetched and the form stays empty with id 0.
		if (isbank != 0) {
			id = SharedPreferencesUtil.getInstance(mContext)
					.getIntegerValue("key_isbank_id");// 当前绑卡id
			runGainBindBankByIdTask();
		}
	}

	/**
	 * 根据id获取收款银行卡
	 */
	private void runGainBindBankByIdTask() {
		// Same null guard as submit; the id is sent as its decimal string.
		if (gainBindBankByIdTask == null) {
			LoadingDialog.showProgressDialog(mContext, mHandler);
			gainBindBankByIdTask = new GainBindBankByIdTask(mContext, mHandler);
			gainBindBankByIdTask.execute(String.valueOf(id));
		}
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		// TYPE_NULL keeps the soft keyboard from appearing, so the address can only be set through
		// the dialog.
		tev_bankcard_address.setInputTypes(InputType.TYPE_NULL);
		tev_bankcard_address.getEditText().setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							showAddressSelect();
							break;
						}
						// Returning true consumes every touch event, so the field never takes
						// focus or a cursor; only ACTION_DOWN opens the dialog, and the rest of
						// the gesture does nothing.
						return true;
					}
				});
	}

	/**
	 * 选择银行卡所在地区
	 */
	protected void showAddressSelect() {
		// Starts from the current region, so the dialog opens at the existing choice, or with
		// empty strings for a new card.
		final ChoiseAreaDialog mDialog = new ChoiseAreaDialog(mContext,
				province, city, area, true);
		mDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		});
		mDialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK is refused until a full region is chosen, and the fields change only here, so
				// cancelling keeps the previous region.
				if (!mDialog.isFullArea()) {
					Toast.makeText(mContext, getString(R.string.choise_full_area),
							Toast.LENGTH_LONG).show();
				} else {
					province = mDialog.getProvince();
					city = mDialog.getCity();
					area = mDialog.getCounty();
					tev_bankcard_address.setText(province + " " + city + " "
							+ area);
					if (mDialog != null) {
						mDialog.cancel();
					}
				}
			}
		});
		mDialog.show();
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		setTopViewTitleBack(mContext.getResources().getString(
				R.string.wallet_bankcard_bind_title));
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tev_bankcard_account = (TitleEditView) getView(R.id.tev_bankcard_account);// 账户持有人姓名
		tev_bankcard_type = (TitleEditView) getView(R.id.tev_bankcard_type);// 银行卡类型
		// The card type is prefilled from a resource and its text box disabled, so the empty-type
		// check in commitBankCard passes unless that resource is empty.
		tev_bankcard_type.setText(getString(R.string.bankcard_type_jieji));
		tev_bankcard_type.getEditText().setEnabled(false);
		tev_bankcard_number = (TitleEditView) getView(R.id.tev_bankcard_number);// 银行卡号
		tev_bankcard_start = (TitleEditView) getView(R.id.tev_bankcard_start);// 开户行
		tev_bankcard_address = (TitleEditView) getView(R.id.tev_bankcard_address);// 银行卡所在地
		tev_bankcard_branch = (TitleEditView) getView(R.id.tev_bankcard_branch);// 支行
		// Must follow the lookups above because it configures the account and number fields.
		limitInput();
		btn_commit = (Button) getView(R.id.btn_commit);// 提交按钮
		btn_commit.setOnClickListener(this);
	}

	/**
	 * 限制输入字符长度
	 */
	private void limitInput() {
		// Both the name and the card number are capped at 20 characters.
		tev_bankcard_account.getEditText().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(20) });
		tev_bankcard_number.getEditText().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(20) });
		tev_bankcard_number.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);// 数字键盘
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_commit:// 提交按钮
			commitBankCard();
			break;
		}
	}

	/**
	 * 提交
	 */
	private void commitBankCard() {
		// Values are copied into the fields first, so the request and the completion screen use
		// what was on screen at submit time.
		accountholder = tev_bankcard_account.getText(); // 账户持有人姓名
		bankType = tev_bankcard_type.getText();// 银行卡类型
		bankCardcode = tev_bankcard_number.getText();// 银行卡号
		bankName = tev_bankcard_start.getSelectContent();// 开户行
		bankSubbranch = tev_bankcard_branch.getText();// 支行
		// bankAddress is used only for the empty check; the request carries province, city and
		// area instead.
		bankAddress = tev_bankcard_address.getText();// 区域
		// Checks run in form order and stop at the first empty field, showing only that one toast;
		// with both name and number empty, only the name is reported.
		if (TextUtils.isEmpty(accountholder)) {
			showToast(R.string.bankcard_account_null);
		} else if (TextUtils.isEmpty(bankType)) {
			showToast(R.string.bankcard_type_null);
		} else if (TextUtils.isEmpty(bankCardcode)) {
			showToast(R.string.bankcard_number_null);
		} else if (TextUtils.isEmpty(bankName)) {
			showToast(R.string.bankcard_start_null);
		} else if (TextUtils.isEmpty(bankSubbranch)) {
			showToast(R.string.bankcard_branch_null);
		} else if (TextUtils.isEmpty(bankAddress)) {
			showToast(R.string.bankcard_address_null);
		} else {
			runSetBindBankTask();// 绑定银行卡设置
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending request when the screen goes away and clears both task fields.
		stopAllTask();
	}
}
