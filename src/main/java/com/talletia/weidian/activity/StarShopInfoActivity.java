/*
 * Fetches one store's details with GainStoreInfoTask for the "storeid" extra and shows its logo,
 * name, area, order count, sales amount and a line of tags. The "name" extra becomes the title in
 * initTopView. The handler treats what 0 as timeout. For what 272, when handleHttpResult2 accepts
 * the reply, it passes the reply's "Data" object to showStoreInfo.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GainStoreInfoTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明星店铺信息（extra "name"店名、"storeid"）：logo、地区、订单数、销售额、标签
 */
public class StarShopInfoActivity extends BaseActivity {

	private GainStoreInfoTask gainStoreInfoTask;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.dismissProgressDialog();
			// Once any message arrives the task is finished. Clearing it stops onDestroy from
			// cancelling it again.
			gainStoreInfoTask = null;
			if (msg.what == 0) {
				showToast(R.string.common_network_timeout);
			} else if (msg.what == 272 && handleHttpResult2(msg.obj, true, true)) {
				try {
					showStoreInfo(new JSONObject(msg.obj.toString()).getJSONObject("Data"));
				} catch (JSONException e) {
					// Bad or missing JSON shows the same timeout toast as a network failure.
					showToast(R.string.common_network_timeout);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starshop_info);
		initTopView();
		LoadingDialog.showProgressDialog(mContext);
		gainStoreInfoTask = new GainStoreInfoTask(handler, mContext);
		gainStoreInfoTask.execute(getIntent().getStringExtra("storeid"));
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		String name = getIntent().getStringExtra("name");
		setTopViewTitleBack(name == null ? "" : name);
	}

	/**
	 * getString throws on a missing key, so one missing field stops the method there. Fields set
	 * before it keep their new values.
	 */
	private void showStoreInfo(JSONObject data) throws JSONException {
		JSONObject info = data.getJSONObject("StoreInfo");
		mImageLoader.displayImage(info.getString("Logo"), (ImageView) getView(R.id.iv_shop_logo));
		((TextView) getView(R.id.tv_shop_name)).setText(info.getString("StoreName"));
		((TextView) getView(R.id.tv_province)).setText("所在地区：" + info.getString("storeArea"));
		((TextView) getView(R.id.tv_order_num)).setText("订单数：" + info.getString("TotalOrder"));
		((TextView) getView(R.id.tv_sales_money)).setText("销售额：¥" + info.getString("SaleAmount"));
		JSONArray marks = data.optJSONArray("ListboBookMarks");
		StringBuilder labels = new StringBuilder();
		// A missing tag array skips the loop, leaving only the prefix text.
		for (int i = 0; marks != null && i < marks.length(); i++) {
			// Two spaces go before every name except the first. For example, tags A and B give "A
			// B".
			labels.append(i > 0 ? "  " : "").append(marks.getJSONObject(i).getString("BookName"));
		}
		((TextView) getView(R.id.tv_shop_label)).setText("店铺标签：" + labels);
	}

	@Override
	protected void onDestroy() {
		// Cancels only a request that has not answered yet.
		if (gainStoreInfoTask != null) {
			gainStoreInfoTask.cancel(true);
			gainStoreInfoTask = null;
		}
		super.onDestroy();
	}
}
