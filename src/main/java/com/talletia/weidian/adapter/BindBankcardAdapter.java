/*
 * Drives a one-form list for binding a bank card. getCount yields a row even with no data, and
 * each getView reads the stored binding state from shared preferences to set that row up as an
 * editable form, a read-only card, or a panel for the verification amount. The commit button
 * either sends the entered amount or checks and submits the form, each through a background task
 * that reports back through mHandler. A successful result updates the stored state and then opens
 * the done screen or refreshes the list screen. Row widgets, the parsed id, the form values and
 * the address field live in adapter fields that persist across calls.
 */
package com.talletia.weidian.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.activity.BindcardDoneActivity;
import com.talletia.weidian.activity.BindcardListActivity;
import com.talletia.weidian.dialog.ChoiseAreaDialog;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.SetBindBankTask;
import com.talletia.weidian.task.ValidBindBankTask;
import com.talletia.weidian.ui.widget.TitleEditView;
import com.talletia.weidian.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams") 
public class BindBankcardAdapter extends BaseAdapter {
	
	private final static String TAG = "BindBankcardAdapter";
	private BaseActivity mActivity;
	private LayoutInflater mInflater;
	/**
	 * Only the length of this array matters here: it sets the row count, while row content comes
	 * from json.
	 */
	private JSONArray mJsonArray = null;
	private ValidBindBankTask validBindBankTask;
	private SetBindBankTask setBindBankTask = null;
	/**
	 * Holds the state read by the most recent getView; the commit click reads it again to choose
	 * validation or submission.
	 */
	private int isbank;//我的身份
	/**
	 * Record passed to setData; it is the source of the id and of the prefilled values, and stays
	 * null until setData is called.
	 */
	private JSONObject json;	
	/**
	 * Stays 0 until json carries a parsable "id"; if a later parse fails, the previous value is
	 * kept.
	 */
	private int id = 0;//数据id
	private String accountholder = "";//账户名
	private String bankType = "";//银行类型
	private String bankCardcode = "";//银行卡号
	private String bankName = "";//开户行
	private String bankSubbranch = "";//账户支行
	private String province = "";//省
	private String city = "";//市
	private String area = "";//区
	private String bankAddress = "";//银行卡地址
	/**
	 * One shared reference, reassigned on every inflation, so it always points at the address
	 * field of the most recently inflated row.
	 */
	private TitleEditView tev_bankcard_address;//银行卡地址
	
	@SuppressLint("InflateParams")
	public BindBankcardAdapter(BaseActivity activity, JSONArray jsonArray) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		mJsonArray = jsonArray;
	}
    
	/**
	 * Only stores the references; the list redraws only when the caller notifies the adapter.
	 */
	public void setData(JSONArray jsonArray, JSONObject json){
		this.mJsonArray = jsonArray;	
		this.json = json;
	}
	
	public JSONArray getData(){
		return this.mJsonArray;
	}
	
	@Override
	public int getCount() {
		int count = 0;		
		// With a null or empty array the count is still 1, so the blank binding form is always
		// shown.
		if (mJsonArray == null || mJsonArray.length() == 0) {
			count = 1;
		} else {
			count = mJsonArray.length();
		}	
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows are built from the json field rather than array elements, so no item object is
		// exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		return addBankCard(position, convertView);
	}
	
	private View addBankCard(int position, View convertView){
		ItemView itemView = null;
		// The holder is stored under a resource-id key; a recycled view that lacks a holder under
		// that key is inflated again.
		if (convertView == null || convertView.getTag(R.string.wallte_bindcard_identity_yes) == null) {
			
			convertView = mInflater.inflate(R.layout.item_bindcardlist_bindcard, null);
			itemView = new ItemView();
			itemView.tv_state = (TextView) convertView.findViewById(R.id.tv_state);//当前状态
			itemView.tv_state_detail = (TextView) convertView.findViewById(R.id.tv_state_detail);//当前状态详情
			itemView.tev_bankcard_account = (TitleEditView) convertView.findViewById(R.id.tev_bankcard_account);//账户名
			itemView.tev_bankcard_type = (TitleEditView) convertView.findViewById(R.id.tev_bankcard_type);//银行卡类别
			// The card type starts as fixed deposit-card text and is read-only; setValue may later
			// replace it with the server's bankType.
			itemView.tev_bankcard_type.setText(mActivity.getString(R.string.deposit_card));
			itemView.tev_bankcard_type.setEditTextEnable(false);
			itemView.tev_bankcard_number = (TitleEditView) convertView.findViewById(R.id.tev_bankcard_number);//银行卡号
			itemView.tev_bankcard_start = (TitleEditView) convertView.findViewById(R.id.tev_bankcard_start);//开户行
			itemView.tev_bankcard_branch = (TitleEditView) convertView.findViewById(R.id.tev_bankcard_branch);//开户支行
			itemView.iv_account_hint = (ImageView) convertView.findViewById(R.id.iv_account_hint);//验证中
			itemView.btn_commit = (Button) convertView.findViewById(R.id.btn_commit);//提交验证
			itemView.ll_card_info = (LinearLayout) convertView.findViewById(R.id.ll_card_info);//可编辑状态
			itemView.ll_commit = (LinearLayout) convertView.findViewById(R.id.ll_commit);//验证前
			itemView.ll_no_commit = (LinearLayout) convertView.findViewById(R.id.ll_no_commit);//验证后
			itemView.ll_card_info1 = (LinearLayout) convertView.findViewById(R.id.ll_card_info1);//验证金额
			itemView.tev_bankcard_money = (TitleEditView) convertView.findViewById(R.id.tev_bankcard_money);//验证前
			itemView.tev_bankcard_bank = (TitleEditView) convertView.findViewById(R.id.tev_bankcard_bank);//验证后
			itemView.tv_bank_state = (TextView) convertView.findViewById(R.id.tv_bank_state);//提示详情
			itemView.iv_bank_state = (ImageView) convertView.findViewById(R.id.iv_bank_state);//状态图
			// Assigned only when a view is inflated, not when one is reused, so the shared field
			// keeps the last inflated row's widget.
			tev_bankcard_address = (TitleEditView) convertView.findViewById(R.id.tev_bankcard_address);//银行卡地址
			convertView.setTag(R.string.wallte_bindcard_identity_yes, itemView);

		}else{
			itemView = (ItemView) convertView.getTag(R.string.wallte_bindcard_identity_yes);
		}
		
		try {
			// Parsed on every getView; a non-numeric id is caught and logged, and the old id is
			// kept.
			if (json != null && json.has("id")) {
				id = Integer.parseInt(json.getString("id"));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The stored value 0 to 4 selects the layout below; any other value leaves the row as
		// inflated.
		isbank = SharedPreferencesUtil.getInstance(mActivity).getIntegerValue("key_isbank");
		switch (isbank) {
			case 0: // 未绑定卡
				itemView.tv_state.setText(mActivity.getResources().getString(R.string.bankcard_state_0));
				itemView.tv_state_detail.setText(mActivity.getResources().getString(R.string.bankcard_state_detail_0));
				itemView.tev_bankcard_start.setSpinnerBackground(mActivity.getResources().getDrawable(R.drawable.bindcard_kuang));
				itemView.tev_bankcard_start.setSpinnerPadding(30, 0, 0, 0);
				itemView.iv_account_hint.setVisibility(View.GONE);
				
				//初始化地址选择插件
				initEvent();
				break;
			case 1: // 待审核
				itemView.tv_state.setText(mActivity.getResources().getString(R.string.bankcard_state_1));
				itemView.tv_state_detail.setText(mActivity.getResources().getString(R.string.bankcard_state_detail_1));
				itemView.tev_bankcard_start.setSpinnerBackground(mActivity.getResources().getDrawable(R.drawable.bindcard_kuang));
				setValue(itemView);
				setTitleEditViewStatus(itemView);
				break;
			// State 2 hides the card form and shows the amount panel; the commit button's text
			// changes and, in this state, it sends the amount.
			case 2:
				itemView.tv_state.setText(mActivity.getResources().getString(R.string.bankcard_state_5));
				itemView.tv_state_detail.setText(mActivity.getResources().getString(R.string.bankcard_state_detail_2));
				itemView.btn_commit.setText(R.string.bankcard_commit_1);
				itemView.tev_bankcard_bank.setEditTextEnable(false);
				itemView.ll_card_info.setVisibility(View.GONE);
				itemView.ll_card_info1.setVisibility(View.VISIBLE);
				try {
					// Keeps the last four characters of the card number, e.g. "12345678" has
					// length 8, so substring(4, 8) gives "5678".
					String cardcode = json.getString("bankCardcode").substring(json.getString("bankCardcode").length()-4,json.getString("bankCardcode").length());
					itemView.tev_bankcard_bank.setText(json.getString("bankName")+"(尾号"+cardcode+")");
					itemView.tev_bankcard_bank.setTitle(json.getString("bankType"));
					itemView.tev_bankcard_bank.setEditTextColor(mActivity.getResources().getColor(R.color.bindcard_blue_light));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// State 3 reopens the editable form with the address picker, prefilled from json, so
			// the card data can be changed and sent again.
			case 3:
				itemView.tv_state.setText(mActivity.getResources().getString(R.string.bankcard_state_3));
				itemView.tv_state_detail.setText(mActivity.getResources().getString(R.string.bankcard_state_detail_0));
				itemView.tev_bankcard_start.setSpinnerBackground(mActivity.getResources().getDrawable(R.drawable.bindcard_kuang));
				itemView.tev_bankcard_start.setSpinnerPadding(30, 0, 0, 0);
				initEvent();
				setValue(itemView);
				break;
			case 4:// 已绑定
				itemView.tv_state.setText(mActivity.getResources().getString(R.string.bankcard_state_4));
				itemView.tv_state_detail.setVisibility(View.GONE);
				itemView.tev_bankcard_start.setSpinnerBackground(mActivity.getResources().getDrawable(R.drawable.bindcard_kuang));
				setValue(itemView);
				setTitleEditViewStatus(itemView);
				break;
			default:
				break;
		}
		
		// Final copy so the click listener can reach this row's widgets.
		final ItemView view = itemView;
		itemView.btn_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Decided at click time from the field, which holds the state read by the latest
				// getView.
				if (isbank==2) {
					runValidBindBankTask(view.tev_bankcard_money.getText().toString().trim());
				} else {
					SetBindBankTask(view);
				}
				
			}
		});
		return convertView;
	}
	
	/**
	 * Copies the server record into the row and into the adapter fields that submission and the
	 * address dialog later read.
	 */
	private void setValue(ItemView itemView){
		if (json != null) {
			try {
				bankName = json.getString("bankName");
				bankCardcode = json.getString("bankCardcode");
				itemView.tev_bankcard_account.setText(json.getString("accountholder"));
				itemView.tev_bankcard_type.setText(json.getString("bankType"));
				itemView.tev_bankcard_number.setText(bankCardcode);
				// In state 3 the bank stays a spinner, so the name becomes its selection; in the
				// other states it is shown as plain text.
				if (isbank==3) {
					itemView.tev_bankcard_start.setSelectContent(bankName);
				} else {					
					itemView.tev_bankcard_start.setText(bankName);
				}
				itemView.tev_bankcard_branch.setText(json.getString("bankSubbranch"));
				// Stored in fields so the address dialog opens on these values and
				// runSetBindBankTask sends them.
				province = json.getString(("province"));
				city = json.getString(("city"));
				area = json.getString(("Area"));
				tev_bankcard_address.setText(province+" "+city+" "+area);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Makes the row read-only: it hides the commit panel, shows the result panel, and disables
	 * every text field and the bank spinner.
	 */
	private void setTitleEditViewStatus(ItemView itemView){
		itemView.iv_account_hint.setVisibility(View.GONE);
		itemView.ll_commit.setVisibility(View.GONE);
		itemView.ll_no_commit.setVisibility(View.VISIBLE);
		itemView.tev_bankcard_account.setEditTextEnable(false);
		itemView.tev_bankcard_type.setEditTextEnable(false);
		itemView.tev_bankcard_number.setEditTextEnable(false);
		tev_bankcard_address.setEditTextEnable(false);
		itemView.tev_bankcard_branch.setEditTextEnable(false);
		itemView.tev_bankcard_start.setEditTextEnable(false);
		itemView.tev_bankcard_start.setSpinnerVisibility(false);
	}
	
	/**
	 * View holder kept in each row's tag so a recycled row skips the findViewById calls.
	 */
	private static class ItemView {
		TextView tv_state;
		TextView tv_state_detail;
		TitleEditView tev_bankcard_account;
		TitleEditView tev_bankcard_type;
		TitleEditView tev_bankcard_number;
		TitleEditView tev_bankcard_start;
		TitleEditView tev_bankcard_branch;
		TitleEditView tev_bankcard_money;
		TitleEditView tev_bankcard_bank;
		TextView tv_bank_state;
		ImageView iv_account_hint;
		ImageView iv_bank_state;
		Button btn_commit;
		LinearLayout ll_card_info;
		LinearLayout ll_card_info1;
		LinearLayout ll_commit;
		LinearLayout ll_no_commit;
	}
	
	/**
	 * Reads the current form into the adapter fields, then checks them before submitting.
	 */
	private void SetBindBankTask(ItemView itemView){
		accountholder = itemView.tev_bankcard_account.getText();
		bankType = itemView.tev_bankcard_type.getText();
		bankCardcode = itemView.tev_bankcard_number.getText();
		// The bank name comes from the spinner selection, not from typed text.
		bankName = itemView.tev_bankcard_start.getSelectContent();
		bankSubbranch = itemView.tev_bankcard_branch.getText();
		// The address text is only checked for emptiness; the submission sends the province, city
		// and area fields instead.
		bankAddress = tev_bankcard_address.getText();
		
		// Only the first empty field, in this order, raises a toast, and nothing is sent until all
		// six are filled.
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
			runSetBindBankTask();				
		}
	}
	
	private void runValidBindBankTask(String validMoney){
		// While a validation task is still set, further clicks do nothing; the handler clears the
		// field when a result arrives.
		if (validBindBankTask == null) {
			if (TextUtils.isEmpty(validMoney)) {
				mActivity.showToast(R.string.bankcard_validMoney_null);
			} else {
				LoadingDialog.showProgressDialog(mActivity, mHandler);
				validBindBankTask = new ValidBindBankTask(mActivity, mHandler);
				// The task receives the record id as a string followed by the entered amount.
				String[] para = { String.valueOf(id), validMoney };
				validBindBankTask.execute(para);
			}
			
		}
	}
	
	private void runSetBindBankTask(){
		// Same guard as validation: one submission at a time until mHandler resets the field.
		if (setBindBankTask == null) {
			LoadingDialog.showProgressDialog(mActivity, mHandler);
			setBindBankTask = new SetBindBankTask(mActivity, mHandler);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("id", id);
				jsonObject.put("accountholder", accountholder);
				jsonObject.put("bankType", bankType);
				jsonObject.put("bankCardcode", bankCardcode);
				jsonObject.put("bankName", bankName);
				jsonObject.put("bankSubbranch", bankSubbranch);
				jsonObject.put("province", province);
				jsonObject.put("city", city);
				jsonObject.put("area", area);
			} catch (JSONException e) {
				// A failed put is only logged, and the partly built object is still sent.
				Log.e(TAG, e.toString());
			}

			setBindBankTask.execute(jsonObject.toString());			
		}
	}
	
	/**
	 * Cancels and clears both tasks, so the next click can start a new one.
	 */
	private void stopValidBindBankTask() {
		if (validBindBankTask != null) {
			validBindBankTask.cancel(true);
			validBindBankTask = null;
		}
		if (setBindBankTask != null) {
			setBindBankTask.cancel(true);
			setBindBankTask = null;
		}
	}
	
	@SuppressWarnings("static-access")
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				// The loading dialog is closed before any branch, so it also closes on unknown
				// codes or errors.
				LoadingDialog.dismissProgressDialog();
				switch (msg.what) {
				case 403:
					refreshValidBindBank(msg.obj);
					break;
				case 402:
					refreshSetBindBank(msg.obj);
					break;
					case 0:
						mActivity.showToast(mActivity.getString(R.string.common_network_timeout));
						break;
					default:
						break;
				}
			} catch (Exception e) {
				// Any exception thrown while handling a result is reported to the user as a
				// network timeout.
				mActivity.showToast(mActivity.getString(R.string.common_network_timeout));
				Log.e(TAG, e.toString());
			} finally {
				// Always clears both task fields, even after an exception, so the user can retry.
				stopValidBindBankTask();
			}
		};
	};
	
	/**
	 * 验证绑定银行卡
	 * @param obj 返回结果 */
	protected void refreshValidBindBank(Object obj){
		// On success the state becomes 3 and the list screen reloads, if it is still open.
		if (mActivity.handleHttpResult2(obj, false, true)) {
			SharedPreferencesUtil.getInstance(mActivity).putIntegerValue("key_isbank",3);
			Toast.makeText(mActivity, "亲，提交验证成功，请等待审核！", Toast.LENGTH_LONG).show();
			if (BindcardListActivity.instance != null) {
				BindcardListActivity.instance.reflash();
			}
		}
	}
	
	/**
	 * 填写绑定银行卡信息
	 * @param obj 返回结果 */
	protected void refreshSetBindBank(Object obj){
		// Uses this adapter's own result check with datatag false, so any ResultCode "1000" counts
		// as success.
		if (handleHttpResult2(obj, false, true)) {
			// State 1 makes the next getView show the row as read-only and awaiting review.
			SharedPreferencesUtil.getInstance(mActivity).putIntegerValue("key_isbank",1);
			
			Intent intent = new Intent(mActivity, BindcardDoneActivity.class);
			intent.putExtra("bankName", bankName);
			// Passes only the last four characters of the card number to the done screen.
			intent.putExtra("bankNumber", bankCardcode.substring(bankCardcode.length()-4,bankCardcode.length()));
			mActivity.startActivity(intent);
		}
	}
	
	/**
	 * Returns true only when ResultCode is "1000" and either datatag is false or Data is not
	 * "null" and is longer than six characters; e.g. with datatag true, a Data of "[]" (length 2)
	 * gives false.
	 */
	private Boolean handleHttpResult2(Object obj, boolean datatag,boolean showtag) {
		Boolean bool =false;

		// A null result gives false with no toast.
		if (obj == null) {

		} else {
			try {
				JSONObject jo = new JSONObject(obj.toString());
				if (jo.getString("ResultCode").equals("1000")) {
					if ((!jo.getString("Data").equalsIgnoreCase("null") && jo.getString("Data").length() > 6)
							|| !datatag) {
						bool = true;
					} else {
						bool = false;
					}

				} else {
					bool = false;
				}
				// On failure, when showtag is set, the server's Message text is shown.
				if (!bool && showtag) {
					Toast.makeText(mActivity, jo.getString("Message"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// A parse error or missing key gives false and shows no toast.
				bool = false;

			}
		}

		return bool;
	}
	
	/**
	 * Shows a string resource as a short toast, used for the form checks.
	 */
	private void showToast(int resId){
		String msg = mActivity.getResources().getString(resId);
		Toast mToast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	private void initEvent() {
		// TYPE_NULL keeps the keyboard from opening, so the address can only be set through the
		// picker dialog.
		tev_bankcard_address.setInputTypes(EditorInfo.TYPE_NULL);
		// Attached to the shared address field, so it binds to the most recently inflated row;
		// each call replaces the listener.
		tev_bankcard_address.getEditText().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					showAddressSelect();
					break;
				default:
					break;
				}

				// Returning true consumes every touch, so the field never gains focus for typing.
				return true;
			}

		});
	}


	
	/**
	 * 地址选择 */
	protected void showAddressSelect(){

		// The dialog opens on the current province, city and area, which are empty until setValue
		// or an earlier pick sets them.
		final ChoiseAreaDialog mDialog = new ChoiseAreaDialog(mActivity, province, city, area,true);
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
				// OK is refused with a toast until a province, city and county are all chosen, and
				// the dialog stays open.
				if (!mDialog.isFullArea()) {
					Toast.makeText(mActivity, mActivity.getResources().getString(R.string.choise_full_area), Toast.LENGTH_LONG).show();
				} else {
					// These fields feed both the address text and the next submission.
					province = mDialog.getProvince();
					city = mDialog.getCity();
					area = mDialog.getCounty();
					tev_bankcard_address.setText(province + " " + city + " " + area);

					if (mDialog != null) {
						mDialog.cancel();
					}
				}
			}
		});

		mDialog.show();
	}
	
	
}
