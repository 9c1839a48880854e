/*
 * Collects a new shipping address and submits it through EditBookTask. Tapping the area text opens
 * ChooseAreaDialog2; a confirmed, complete choice is copied into the eight area name and code
 * fields, which are later sent and used to preselect the picker. Saving validates the inputs,
 * shows a progress dialog and starts the task. The task's results come back on mHandler, which
 * always dismisses progress; on success it passes msg.obj to the listener and closes this dialog.
 * A non-null editBookTask marks a request in flight and blocks another save.
 */
package com.talletia.weidian.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.weidian.R;
import com.talletia.weidian.task.EditBookTask;
import com.talletia.weidian.util.SharedPreferencesUtil;

import org.json.JSONObject;

/**
 * 新增收货地址对话框，保存成功后把服务器返回的JSON交给PriorityListener
 */
public class AddAddressDialog extends Dialog implements View.OnClickListener {

	public interface PriorityListener {
		/** addrObj：新增地址接口返回的JSON，Data为新地址；null表示需要重新加载地址列表 */
		void refreshPriorityUI(String addrObj);
	}

	private final Context mContext;
	private final PriorityListener mListener;
	private EditText etName;
	private EditText etPhone;
	private TextView tvAddress;
	private EditText etAddress;
	private EditText etZip;
	private CheckBox cbDefault;
	private EditBookTask editBookTask;

	/**
	 * All area fields start empty; an empty provice is the "no area chosen yet" check used in
	 * doAddBook.
	 */
	private String provice = "", proviceCode = "", city = "", cityCode = "";
	private String county = "", countyCode = "", town = "", townCode = "";

	public AddAddressDialog(Context context, PriorityListener listener) {
		super(context, R.style.Dialog_common);
		mContext = context;
		mListener = listener;
		setContentView(R.layout.dialog_add_address);
		etName = (EditText) findViewById(R.id.et_consignee_name);
		etPhone = (EditText) findViewById(R.id.et_consignee_phone);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		etAddress = (EditText) findViewById(R.id.et_consignee_address);
		etZip = (EditText) findViewById(R.id.et_consignee_zip);
		cbDefault = (CheckBox) findViewById(R.id.cb_set_defult);
		tvAddress.setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address:
			showAreaDialog();
			break;
		case R.id.btn_save:
			doAddBook();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	private void showAreaDialog() {
		// The current selection is passed in so a reopened picker starts on the previous choice;
		// the town is included because this picker has a town level.
		final ChooseAreaDialog2 areaDialog = new ChooseAreaDialog2(mContext, provice, city, county, town);
		areaDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				areaDialog.cancel();
			}
		});
		areaDialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An incomplete choice only shows a toast and keeps the picker open, so the stored
				// area stays as it was.
				if (!areaDialog.isFullArea()) {
					toast(R.string.choise_full_area);
					return;
				}
				provice = areaDialog.getProvince();
				proviceCode = areaDialog.getProvinceCode();
				city = areaDialog.getCity();
				cityCode = areaDialog.getCityCode();
				county = areaDialog.getCounty();
				countyCode = areaDialog.getCountyCode();
				town = areaDialog.getTown();
				townCode = areaDialog.getTownCode();
				// The names are shown joined by spaces for display; the codes are kept only for
				// the request.
				tvAddress.setText(provice + " " + city + " " + county + " " + town);
				areaDialog.cancel();
			}
		});
		areaDialog.show();
	}

	/**
	 * Checks run in order and only the first failing one shows a toast. For example, an empty name
	 * hides all phone errors until the name is filled.
	 */
	private void doAddBook() {
		String name = etName.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		String address = etAddress.getText().toString().trim();
		if (name.length() == 0) {
			toast(R.string.consignee_name_not_null);
		} else if (phone.length() == 0) {
			toast(R.string.consignee_phone_not_null);
		} else if (phone.length() != 11) {
			toast(R.string.phone_number_not_allow);
		} else if (provice.length() == 0) {
			toast(R.string.choise_address_not_null);
		} else if (address.length() == 0) {
			toast(R.string.consignee_address_not_null);
		} else if (editBookTask == null) {
			SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(mContext);
			String payUsername = null;
			try {
				// The store name comes from the cached myshop JSON; if that is missing or
				// unparsable, the exception is logged and null is sent in its place.
				payUsername = new JSONObject(prefs.getStringValue("myshop")).getString("storeName");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Positional arguments: an empty first value, store name, stored username, default
			// flag "1" or "0", consignee name and phone, province, city and county names each with
			// its code, detail address, zip, then town and town code.
			String[] par = { "", payUsername, prefs.getStringValue("username"), cbDefault.isChecked() ? "1" : "0",
					name, phone, provice, proviceCode, city, cityCode, county, countyCode, address,
					etZip.getText().toString().trim(), town, townCode };
			// Progress is shown before the task starts, and every handler branch dismisses it.
			LoadingDialog.showProgressDialog(mContext, mHandler);
			editBookTask = new EditBookTask(mContext, mHandler);
			editBookTask.execute(par);
		}
	}

	private void toast(int resId) {
		Toast.makeText(mContext, mContext.getString(resId), Toast.LENGTH_SHORT).show();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.dismissProgressDialog();
			switch (msg.what) {
			// 192 is handled as success: the task reference is cleared, and msg.obj must be
			// non-null because toString is called on it before the dialog closes.
			case 192:
				editBookTask = null;
				toast(R.string.book_add_succuss);
				if (mListener != null) {
					mListener.refreshPriorityUI(msg.obj.toString());
				}
				dismiss();
				break;
			// On 193 the dialog stays open with the inputs intact, and clearing the task lets the
			// user save again.
			case 193:
				editBookTask = null;
				toast(R.string.book_add_fail);
				break;
			// Timeout: the running task is cancelled and cleared so that a new save is allowed.
			case 0:
				if (editBookTask != null) {
					editBookTask.cancel(true);
					editBookTask = null;
				}
				toast(R.string.common_network_timeout);
				break;
			default:
				break;
			}
		}
	};
}
