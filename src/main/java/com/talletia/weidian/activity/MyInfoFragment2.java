/*
 * The "my" tab of the home screen. It shows account and shop info read from SharedPreferences,
 * loads a star store grid each time the view is created, and sends taps on its rows to other
 * screens. The rebate row runs MyProfitAsyncTask, whose reply arrives at mHandler and, when
 * accepted, opens RebateActivity with the Data object. Shop info is redrawn on view creation and
 * on every onResume, and each redraw clears the static needRefresh flag. The star store request is
 * tagged with its URL and cancelled in onDestroyView.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.adapter.StarStoreAdapter;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.helper.ImageLoaderHelper;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.task.MyProfitAsyncTask;
import com.talletia.weidian.ui.widget.MyGridView;
import com.talletia.weidian.util.SharedPreferencesUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页"我的"标签：登录账号、店铺名称、logo、等级（点击进个人资料），我买到的、我卖出的、编辑店铺、销售返利、
 * 收货地址、发票管理、关于我们、设置入口，以及明星店铺
 */
public class MyInfoFragment2 extends BaseFragment {

	/** 账号或店铺信息在别处改变后置为true；本页每次回到前台都按存下的信息重新显示，并把它清掉 */
	public static boolean needRefresh = false;

	private ImageView iv_shop_logo;
	private TextView tv_shop_name;
	private TextView tv_level;
	private TextView tv_username;
	private MyGridView gv_star_store;
	private MyProfitAsyncTask mProfitTask;

	private static final String URL_STAR_STORE = "/StoreServer/Store/GainStarStore";

	/** 28：返利汇总（MyProfitAsyncTask），交给返利页 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed and the task reference cleared before the isAdded
			// check. A reply that arrives after the fragment has detached still removes the
			// spinner and allows another tap later.
			LoadingDialog.dismissProgressDialog();
			mProfitTask = null;
			if (!isAdded()) {
				return;
			}
			// Code 28 opens the rebate page only when handleHttpResult2 accepts the body. Code 0
			// shows the timeout toast. This handler does nothing further for any other case.
			if (msg.what == 28 && handleHttpResult2(msg.obj, true, true)) {
				try {
					Intent intent = new Intent(mContext, RebateActivity.class);
					// Only the Data object is passed on, turned back into a string under
					// "sales_json".
					intent.putExtra("sales_json", new JSONObject(msg.obj.toString()).getJSONObject("Data").toString());
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 0) {
				showToast(getString(R.string.common_network_timeout));
			}
		}
	};

	public static void setNeedRefresh() {
		needRefresh = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myinfo2, container, false);
		// Set before showMyInfo, which reads preferences through it.
		mContext = getActivity();
		iv_shop_logo = getView(view, R.id.iv_shop_logo);
		tv_shop_name = getView(view, R.id.tv_shop_name);
		tv_level = getView(view, R.id.tv_level);
		tv_username = getView(view, R.id.tv_username);
		// Every listed row shares this fragment's onClick, which switches on the view id.
		for (int id : new int[] { R.id.ll_my_shop, R.id.arrow_myinfo_order_goods, R.id.arrow_myinfo_order_money,
				R.id.arrow_myinfo_editshop, R.id.arrow_myinfo_rebate, R.id.arrow_myinfo_address, R.id.arrow_myinfo_ticket,
				R.id.arrow_myinfo_about, R.id.arrow_myinfo_settings }) {
			view.findViewById(id).setOnClickListener(this);
		}
		gv_star_store = getView(view, R.id.gv_star_store);
		loadStarStores();
		showMyInfo();
		needRefresh = false;
		return view;
	}

	/** 回到本页时按存下的账号和店铺重新显示（编辑店铺只改存下的店铺，不置 needRefresh） */
	@Override
	public void onResume() {
		super.onResume();
		showMyInfo();
		needRefresh = false;
	}

	private void showMyInfo() {
		SharedPreferencesUtil helper = SharedPreferencesUtil.getInstance(mContext);
		// The account line is drawn even when no shop is stored. A missing "myshop" value returns
		// after that line, so shop name, level and logo keep whatever they showed before.
		tv_username.setText("账号：" + helper.getStringValue("username"));
		String myshop = helper.getStringValue("myshop");
		if (myshop == null) {
			return;
		}
		try {
			// The stored shop is JSON text. optString yields empty text for missing keys, and
			// malformed JSON is only logged.
			JSONObject shop = new JSONObject(myshop);
			tv_shop_name.setText(shop.optString("storeName"));
			tv_level.setText(shop.optString("levelName"));
			ImageLoaderHelper.getInstance().loadImagge(this, shop.optString("storeLogo"), iv_shop_logo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadStarStores() {
		VolleyHelper.post(URL_STAR_STORE, URL_STAR_STORE, new HashMap<String, String>(), new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				HttpResultBean bean = HttpResultBean.parse(result);
				try {
					// isAdded is checked because the reply can arrive after the fragment has left
					// its activity. Network failures and codes other than 1000 leave the grid as
					// it is.
					if (bean != null && bean.getResultCode() == 1000 && isAdded()) {
						gv_star_store.setAdapter(new StarStoreAdapter(MyInfoFragment2.this, new JSONArray(bean.getData())));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
			}
		});
	}

	@Override
	public void onDestroyView() {
		VolleyHelper.cancelRequest(URL_STAR_STORE);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arrow_myinfo_order_goods:
			turnToActivity(ActMyBuy.class);
			break;
		case R.id.arrow_myinfo_order_money:
			turnToActivity(ActMySell.class);
			break;
		case R.id.ll_my_shop:
			turnToActivity(ProfileActivity.class);
			break;
		case R.id.arrow_myinfo_editshop:
			turnToActivity(EditshopActivity.class);
			break;
		case R.id.arrow_myinfo_rebate:
			// A non-null mProfitTask means a summary request is in flight, so repeated taps are
			// ignored until mHandler clears it.
			if (mProfitTask == null) {
				LoadingDialog.showProgressDialog(mContext);
				mProfitTask = new MyProfitAsyncTask(mContext, mHandler);
				mProfitTask.execute();
			}
			break;
		case R.id.arrow_myinfo_address:
			// 管理地址（不是为订单选地址）；该页读取 extras，须带上
			startActivity(new Intent(mContext, ManageAddressActivity.class).putExtra("selectAddress", false));
			break;
		case R.id.arrow_myinfo_about:
			turnToActivity(com.welretra.qgb.activity.AboutUsActivity.class);
			break;
		case R.id.arrow_myinfo_settings:
			turnToActivity(SettingsActivity.class);
			break;
		case R.id.arrow_myinfo_ticket:
			turnToActivity(InvoiceManagerActivity.class);
			break;
		default:
			break;
		}
	}
}
