/*
 * Completes bank-card binding: the user chooses a bank, picks province, city and county from
 * ChoiseAreaDialog and types or searches a branch, then SetBindBankTask submits the "bank" JSON
 * from step one extended with these fields. The chosen region lives in province, city and area,
 * which both the branch search and the submission read. On success it opens BindcardDoneActivity
 * with the bank name and the card's last four digits.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.ChoiseAreaDialog;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.SetBindBankTask;
import com.talletia.weidian.ui.widget.TitleEditView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡第二步：开户银行、开户行所在地和支行，提交绑卡。
 * 开户行信息的录入部分也被InputBankInfoActivity继承使用
 */
@SuppressLint("HandlerLeak")
public class AddBankCardSecondActivity extends BaseActivity {

	private static final String TAG = "AddBankCardSecondActivity";
	/**
	 * Request code matched in onActivityResult to take the branch chosen in
	 * SearchBankBranchActivity.
	 */
	private static final int REQUEST_BRANCH = 1;

	@Bind(R.id.tev_bank_company)
	TitleEditView mTevBankCompany;
	@Bind(R.id.tev_bankcard_address)
	TitleEditView mTevBankcardAddress;
	@Bind(R.id.tev_bankcard_branch)
	TitleEditView mTevBankcardBranch;
	@Bind(R.id.btn_next)
	Button mBtnNext;

	/**
	 * Empty until the area dialog confirms a full selection; the branch search stays off while
	 * city is empty.
	 */
	private String province = "";
	private String city = "";
	private String area = "";

	private SetBindBankTask setBindBankTask;

	/**
	 * Any reply ends the request so onClick can submit again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.dismissProgressDialog();
			if (setBindBankTask != null) {
				setBindBankTask.cancel(true);
				setBindBankTask = null;
			}
			// 0 means timeout; 402 is the bind reply, where datatag false makes a ResultCode of
			// "1000" enough even when Data is empty.
			if (msg.what == 0) {
				showToast(R.string.common_network_timeout);
			} else if (msg.what == 402 && handleHttpResult2(msg.obj, false, true)) {
				String bankCardcode = getBankJO().optString("bankCardcode");
				Intent intent = new Intent(mContext, BindcardDoneActivity.class);
				intent.putExtra("bankName", mTevBankCompany.getSelectContent());
				// Keeps at most the last four characters: a 16-digit number yields its final four,
				// a 3-digit one is kept whole.
				intent.putExtra("bankNumber", bankCardcode.substring(Math.max(0, bankCardcode.length() - 4)));
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_second);
		ButterKnife.bind(this);
		initView();
	}

	protected void initView() {
		// Preselects the bank already stored in the incoming JSON, if any.
		String bankName = getBankJO().optString("bankName");
		if (!TextUtils.isEmpty(bankName)) {
			mTevBankCompany.setSelectContent(bankName);
		}
		// 所在地只能从地区对话框选择
		mTevBankcardAddress.setInputTypes(InputType.TYPE_NULL);
		// Returning true consumes the touch, so the field gets no cursor; the dialog opens only on
		// ACTION_DOWN, so one tap opens it once.
		mTevBankcardAddress.getEditText().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showAddressSelect();
				}
				return true;
			}
		});
		// 选好银行和地区后点支行进入支行搜索，否则直接手填
		mTevBankcardBranch.getEditText().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String bankName = mTevBankCompany.getSelectContent();
				// Returning false leaves the touch to the EditText, so the branch can be typed by
				// hand until both bank and city are set.
				if (TextUtils.isEmpty(bankName) || TextUtils.isEmpty(city)) {
					return false;
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Intent intent = new Intent(mContext, SearchBankBranchActivity.class);
					intent.putExtra("bankName", bankName);
					intent.putExtra("province", province);
					intent.putExtra("city", city);
					startActivityForResult(intent, REQUEST_BRANCH);
				}
				return true;
			}
		});
	}

	/**
	 * Re-parses the extra on every call and returns a fresh object, so changes made to one result
	 * are not seen by the next; a missing or bad extra gives an empty object.
	 */
	private JSONObject getBankJO() {
		try {
			return new JSONObject(getIntent().getStringExtra("bank"));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	protected void showAddressSelect() {
		// The dialog opens on the current selection, so a previous choice can be adjusted.
		final ChoiseAreaDialog mDialog = new ChoiseAreaDialog(mContext, province, city, area, true);
		mDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		mDialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refuses to close until province, city and county are all chosen, so the three
				// fields are always set together.
				if (!mDialog.isFullArea()) {
					showToast(R.string.choise_full_area);
					return;
				}
				province = mDialog.getProvince();
				city = mDialog.getCity();
				area = mDialog.getCounty();
				mTevBankcardAddress.setText(province + " " + city + " " + area);
				mDialog.cancel();
			}
		});
		mDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled searches and missing data, leaving the branch text unchanged.
		if (requestCode == REQUEST_BRANCH && resultCode == RESULT_OK && data != null) {
			mTevBankcardBranch.setText(data.getStringExtra("branchName"));
		}
	}

	@OnClick(R.id.btn_next)
	public void onClick() {
		String bankName = mTevBankCompany.getSelectContent();
		String bankSubbranch = mTevBankcardBranch.getText();
		// Validation runs first, so its toast shows even while a request runs; a running task then
		// blocks a second submission.
		if (checkUserInputWrong(bankName, bankSubbranch, mTevBankcardAddress.getText()) || setBindBankTask != null) {
			return;
		}
		JSONObject bankJO = getBankJO();
		try {
			// Rewrites id as an int, 0 when step one supplied none.
			bankJO.put("id", bankJO.optInt("id"));
			// Card type is always the debit-card string.
			bankJO.put("bankType", getString(R.string.bankcard_type_jieji));
			bankJO.put("bankName", bankName);
			bankJO.put("bankSubbranch", bankSubbranch);
			bankJO.put("province", province);
			bankJO.put("city", city);
			bankJO.put("area", area);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		LoadingDialog.showProgressDialog(mContext, mHandler);
		setBindBankTask = new SetBindBankTask(mContext, mHandler);
		setBindBankTask.execute(bankJO.toString());
	}

	/**
	 * 开户银行、所在地、支行有空项时提示并返回true
	 */
	protected boolean checkUserInputWrong(String bankName, String bankSubbranch, String bankAddress) {
		// 0 means no error, as Android never assigns resource id 0. Checks run bank, address,
		// branch, unlike the parameter order, and only the first empty field is reported.
		int resId = 0;
		if (TextUtils.isEmpty(bankName)) {
			resId = R.string.bankcard_start_null;
		} else if (TextUtils.isEmpty(bankAddress)) {
			resId = R.string.bankcard_address_null;
		} else if (TextUtils.isEmpty(bankSubbranch)) {
			resId = R.string.bankcard_branch_null;
		}
		if (resId != 0) {
			showToast(resId);
		}
		return resId != 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels an unfinished submission before the bound views are released.
		if (setBindBankTask != null) {
			setBindBankTask.cancel(true);
		}
		ButterKnife.unbind(this);
	}
}
