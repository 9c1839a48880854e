/*
 * Loads a shop's editable details through a background task, fills the form and three grids
 * (background images, system labels and the shop's own labels), and sends the edited values back
 * through a second task. Both tasks report to mHandler by message code. The handler nulls the
 * matching task field, and the null checks in the run methods rely on that to allow one load and
 * one save at a time. The region dialog returns province, city and county through
 * onResultCallBack, and those three values go out with the save. On message 256 the new name is
 * written into the "myshop" preference and the screen closes.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.weidian.R;
import com.talletia.weidian.adapter.EditShopBgAdapter;
import com.talletia.weidian.adapter.MyLabelAdapter;
import com.talletia.weidian.adapter.ServerLabelAdapter;
import com.talletia.weidian.dialog.CommonDialog;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GainBackgroundInfoTask;
import com.talletia.weidian.task.SaveBackgroundInfoTask;
import com.talletia.weidian.typeface.TypefaceHelper;
import com.talletia.weidian.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditshopActivity extends BaseActivity implements RegionalDialogFragment.ResultCallBack {

	protected static final String TAG = "EditshopActivity";
	private GridView gvMylabel;
	private GridView gvServerlabel;
	/**
	 * Replaced by the "ListBackgroundImgs" array of each load result, which reaches the adapter
	 * through updateData.
	 */
	private JSONArray ListBackgroundImgs = new JSONArray();
	private JSONObject mBgInfoJsonObject = new JSONObject();
	/**
	 * Every bookmark from the last load, before it is split into system labels and shop labels.
	 */
	private JSONArray ListboBookMarks = new JSONArray();
	/**
	 * Holds the array last taken from myLabelAdapter.getJsonLabels when pasting or saving.
	 */
	private JSONArray myLabeljsonarray = new JSONArray();
	private EditShopBgAdapter mBgAdapter;

	private GainBackgroundInfoTask mGainBackgroundInfoTask;
	private SaveBackgroundInfoTask mSaveBackgroundInfoTask;
	/**
	 * Read from "Id" in the loaded store info.
	 */
	private int mShopId = 0;

	private ServerLabelAdapter serverlabelAdataper;
	private MyLabelAdapter myLabelAdapter;
	private TextView tvEditLabel;
	private EditText etShopname;
	private EditText etShopAddress;
	private EditText etShopNotice;
	private EditText etMylabel;
	private GridView gv_shopbg;
	private Button btnPaste;
	private Button btnSave;

	/**
	 * Region parts come from the load result or the region dialog. They are passed to the save
	 * task in this order, after the notice.
	 */
	private String mProvince;
	private String mCity;
	private String mCounty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(TypefaceHelper.getInstance().setTypeface(this,
				R.layout.activity_editshop, TypefaceHelper.FONT_BOLD));
		mContext = EditshopActivity.this;
		initView();
		initValue();
		initEvent();
	}

	private void initEvent() {

		// The field takes no typed input. The first tap on an unfocused field gives it focus
		// rather than a click, so this listener opens the picker for that tap and the click
		// listener below opens it for later taps.
		etShopAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					RegionalDialogFragment dialogFragment = new RegionalDialogFragment();
					dialogFragment.show(getSupportFragmentManager(),
							"RegionalDialogFragment");
				}
			}
		});

		etShopAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegionalDialogFragment dialogFragment = new RegionalDialogFragment();
				dialogFragment.show(getSupportFragmentManager(),
						"RegionalDialogFragment");
			}
		});
	}

	@Override
	public void onResultCallBack(CharSequence... str) {
		mProvince = (String) str[0];
		mCity = (String) str[1];
		mCounty = (String) str[2];
		etShopAddress.setText(str[0] + "-" + str[1] + "-" + str[2]);
	}

	private void initValue() {
		runGainBackgroundInfoTask();
	}

	private void runGainBackgroundInfoTask() {
		// A non-null task means a load is running. Codes 254 and 255 null it, and code 0 nulls it
		// through stopAllTask.
		if (mGainBackgroundInfoTask == null) {
			LoadingDialog.showProgressDialog(mContext, mHandler);
			mGainBackgroundInfoTask = new GainBackgroundInfoTask(mContext, mHandler);
			mGainBackgroundInfoTask.execute();
		}
	}

	/**
	 * Cancels both tasks and forgets them, so the run methods can start them again. Called on
	 * timeout, on destroy and on back.
	 */
	protected void stopAllTask() {
		if (mGainBackgroundInfoTask != null) {
			mGainBackgroundInfoTask.cancel(true);
			mGainBackgroundInfoTask = null;
		}
		if (mSaveBackgroundInfoTask != null) {
			mSaveBackgroundInfoTask.cancel(true);
			mSaveBackgroundInfoTask = null;
		}
	}

	/**
	 * Reads the keys in order, so a missing key stops there and leaves later fields, such as the
	 * notice, unchanged. The address is shown only when the county is non-empty.
	 */
	protected void setStoreInfo(JSONObject jo) {
		try {
			mShopId = jo.getInt("Id");
			etShopname.setText(jo.getString("StoreName"));
			mProvince = jo.getString("storeProvice");
			mCity = jo.getString("storeShi");
			mCounty = jo.getString("storeArea");
			if (!TextUtils.isEmpty(mCounty)) {
				String address = mProvince + "-" + mCity + "-" + mCounty;
				etShopAddress.setText(address);
			} else {
				etShopAddress.setText("");
			}
			etShopNotice.setText(jo.getString("Gonggao"));
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
	}
	/**
	 * storeName is the trimmed name captured in runSaveBackgroundInfoTask before the save began.
	 * Only the "storeName" key of the stored JSON is replaced.
	 */
	protected void updateLocalShopInfo() {
		String myshopInfo = SharedPreferencesUtil.getInstance(mContext)
				.getStringValue("myshop");
		try {
			JSONObject myshopJson = new JSONObject(myshopInfo);
			myshopJson.put("storeName", storeName);
			SharedPreferencesUtil.getInstance(mContext).putStringValue(
					"myshop", myshopJson.toString());
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
	}

	// System labels are the bookmarks whose StoreId is "0"
	protected JSONArray serverlBookMarks(JSONArray listboBookMarks) {
		JSONArray jsonarray = new JSONArray();
		int index = 0;
		for (int i = 0; i < listboBookMarks.length(); i++) {
			JSONObject jo;
			try {
				jo = (JSONObject) listboBookMarks.get(i);
				// getString also turns a numeric 0 into "0". An entry without StoreId is logged
				// and skipped.
				if (jo.getString("StoreId").equals("0")) {
					jsonarray.put(index, jo);
					index++;
				}
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
		}
		return jsonarray;

	}

	/**
	 * Keeps the bookmarks whose StoreId is not "0" and adds the fields the label grid reads:
	 * labelname copied from BookName, labeltype 0 and editable false. The fields are put on the
	 * same objects that ListboBookMarks holds.
	 */
	protected JSONArray localBookMarks(JSONArray listboBookMarks) {
		JSONArray jsonarray = new JSONArray();
		int index = 0;
		for (int i = 0; i < listboBookMarks.length(); i++) {
			JSONObject jo;
			try {
				jo = (JSONObject) listboBookMarks.get(i);
				if (!jo.getString("StoreId").equals("0")) {
					jo.put("labelname", jo.getString("BookName"));
					jo.put("labeltype", 0);
					jo.put("editable", false);
					jsonarray.put(index, jo);
					index++;
				}
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
		}
		return jsonarray;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopAllTask();
	}

	private void initTitleBar() {
		TextView tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopTitle.setText(getString(R.string.shop_edit_title));

		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_back.setVisibility(View.VISIBLE);
	}

	private void initView() {
		initTitleBar();
		gv_shopbg = (GridView) findViewById(R.id.gv_shopbg);
		etShopname = (EditText) findViewById(R.id.et_shopname);
		etShopAddress = (EditText) findViewById(R.id.et_shopaddress);
		// TYPE_NULL keeps the soft keyboard away, so the address comes from the region dialog
		// rather than from typing.
		etShopAddress.setInputType(InputType.TYPE_NULL);
		etShopNotice = (EditText) findViewById(R.id.et_shopnotice);
		etMylabel = (EditText) findViewById(R.id.et_personalitylabel);
		tvEditLabel = (TextView) findViewById(R.id.tv_editlabel);
		btnPaste = (Button) findViewById(R.id.btn_pastelabel);
		btnSave = (Button) findViewById(R.id.btn_save_editshop);
		gvMylabel = (GridView) findViewById(R.id.gv_mylabel);
		gvServerlabel = (GridView) findViewById(R.id.gv_serverlabel);

		tvEditLabel.setOnClickListener(this);
		btnPaste.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		// The adapters start with the empty arrays above. The load result is handed to them later
		// through updateData.
		mBgAdapter = new EditShopBgAdapter(mContext, ListBackgroundImgs);
		gv_shopbg.setAdapter(mBgAdapter);

		myLabelAdapter = new MyLabelAdapter(EditshopActivity.this, myLabeljsonarray);
		serverlabelAdataper = new ServerLabelAdapter(EditshopActivity.this, ListboBookMarks);

		gvMylabel.setAdapter(myLabelAdapter);
		gvServerlabel.setAdapter(serverlabelAdataper);

		myLabelAdapter.notifyDataSetChanged();
		serverlabelAdataper.notifyDataSetChanged();

	}

	/**
	 * Adds a system label the user picked to the shop's own label list.
	 */
	public void putSelectSystemLabel(String name) {
		myLabelAdapter.addNewLabel(name);
	}

	private void showDialogOverFlowTip(int resId) {
		final CommonDialog mDialog = new CommonDialog(this);
		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewText(getString(resId));
		mDialog.setButtonNum(1);
		mDialog.setPositiveBtnBg(R.drawable.bg_btn_login_red);
		mDialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_pastelabel:
				myLabeljsonarray = myLabelAdapter.getJsonLabels();
				// Limits the shop to four labels. With four already present, the tip is shown and
				// nothing is added.
				if (myLabeljsonarray.length() >= 4) {
					showDialogOverFlowTip(R.string.mylabeloverflow);
					return;
				}
				String customlabel = etMylabel.getText().toString();
				if (customlabel == null || customlabel.equals("")) {
					return;
				}

				JSONObject jo = new JSONObject();
				try {
					jo.put("labelname", customlabel);
					jo.put("labeltype", 0);
					jo.put("editable", myLabelAdapter.getEditableState());
					// Scans the labels for the same name. The first match shows the duplicate tip.
					// Reaching the end without a match appends the label, refreshes the grid and
					// clears the input.
					for (int i = 0;; i++) {
						if (i < myLabeljsonarray.length()) {
							if (myLabeljsonarray.getJSONObject(i)
									.getString("labelname").equals(customlabel)) {
								showDialogOverFlowTip(R.string.mylabelduplicate);
								break;
							}
						} else {
							myLabeljsonarray.put(jo);
							myLabelAdapter.notifyDataSetChanged();
							etMylabel.setText("");
							break;
						}
					}
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				break;
			case R.id.tv_editlabel:
				// The label's text doubles as the mode flag: it reads editlabel while not editing
				// and finishlabel while editing.
				if (tvEditLabel.getText().equals(getString(R.string.editlabel))) {
					myLabelAdapter.openEditMyLabel();
					tvEditLabel.setText(getString(R.string.finishlabel));
				} else {
					myLabelAdapter.closeEditMyLabel();
					tvEditLabel.setText(getString(R.string.editlabel));
				}
				break;
			case R.id.btn_save_editshop:
				runSaveBackgroundInfoTask();
				break;
			case R.id.ll_back:
				finish();
				break;
		}

	}

	private String storeName;

	private void runSaveBackgroundInfoTask() {
		// Only one save runs at a time. Codes 256 and 257 null the field, and code 0 nulls it
		// through stopAllTask.
		if (mSaveBackgroundInfoTask == null) {
			String backgroundImgId = mBgAdapter.getChooseId() + "";
			String bookMarkName = "";
			myLabeljsonarray = myLabelAdapter.getJsonLabels();
			// Joins label names with "|". For example, "A" and "B" build "A|B|", and cutting the
			// last character gives "A|B". No labels leave an empty string.
			if (myLabeljsonarray.length() != 0) {

				StringBuilder strbuilder = new StringBuilder();
				for (int i = 0; i < myLabeljsonarray.length(); i++) {
					try {
						String bookmark = myLabeljsonarray.getJSONObject(i).getString(
								"labelname");
						strbuilder.append(bookmark).append("|");
					} catch (JSONException e) {
						Log.e(TAG, e.toString());
					}
				}
				bookMarkName = strbuilder.substring(0, strbuilder.length() - 1)
						.toString();
			}

			// Kept in a field so that updateLocalShopInfo can write it after the save reports
			// back.
			storeName = etShopname.getText().toString().trim();
			if (TextUtils.isEmpty(storeName)) {
				Toast.makeText(mContext, getString(R.string.shop_name_not_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			String stroeGongGao = etShopNotice.getText().toString().trim();
			if(TextUtils.isEmpty(stroeGongGao)){
				Toast.makeText(mContext, getString(R.string.shop_notice_not_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			LoadingDialog.showProgressDialog(mContext, mHandler);
			mSaveBackgroundInfoTask = new SaveBackgroundInfoTask(mContext, mHandler);
			// Arguments in order: background image id, label string, name, notice, province, city,
			// county.
			mSaveBackgroundInfoTask.execute(backgroundImgId, bookMarkName, storeName,
					stroeGongGao, mProvince, mCity, mCounty);
		}
	}

	@Override
	public void onBackPressed() {
		stopAllTask();
		finish();
		super.onBackPressed();

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message first closes the loading dialog that was shown when a task began.
			LoadingDialog.dismissProgressDialog();
			switch (msg.what) {
				case 0 : {
					// 超时
					Toast.makeText(mContext,
							mContext.getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					// Cancels both tasks and nulls their fields so the user can try again.
					stopAllTask();
					break;
				}
				case 254 : {
					// Nulled first so a later load can start even if parsing below fails.
					mGainBackgroundInfoTask = null;
					if (msg.obj != null) {
						JSONObject jo;
						try {
							jo = new JSONObject(msg.obj.toString());
							mBgInfoJsonObject = jo.getJSONObject("Data");
							JSONObject stroeinfo = mBgInfoJsonObject
									.getJSONObject("StoreInfo");
							ListBackgroundImgs = mBgInfoJsonObject
									.getJSONArray("ListBackgroundImgs");
							ListboBookMarks = mBgInfoJsonObject
									.getJSONArray("ListboBookMarks");
							// Background images first, then the form, then the two label grids,
							// both built from the same bookmark list.
							mBgAdapter.updateData(ListBackgroundImgs);
							mBgAdapter.notifyDataSetChanged();
							setStoreInfo(stroeinfo);
							serverlabelAdataper
									.updateData(serverlBookMarks(ListboBookMarks));
							serverlabelAdataper.notifyDataSetChanged();
							myLabelAdapter
									.updateData(localBookMarks(ListboBookMarks));
							myLabelAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							Log.e(TAG, e.toString());
						}

					}
					break;
				}
				case 255 : {
					mGainBackgroundInfoTask = null;
					break;
				}
				case 256 : {
					mSaveBackgroundInfoTask = null;
					Toast.makeText(mContext,
							mContext.getString(R.string.shop_modify_success),
							Toast.LENGTH_SHORT).show();
					// Runs before finish so the stored shop name matches the one just saved.
					updateLocalShopInfo();
					finish();
					break;
				}
				case 257 : {
					mSaveBackgroundInfoTask = null;
					Toast.makeText(mContext,
							mContext.getString(R.string.shop_modify_failed),
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	};

}
