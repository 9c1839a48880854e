/*
 * Loads the goods of one activity (the "hot_view" id and "isHotSale" type, plus the shop id) with
 * GainActivityByIdTask and lists them under a cover image. onCreate reads the extras, then uses
 * getLayoutId and initList, which subclasses may replace, and only then starts the task. The task
 * reports to mHandler, which parses the goods array, fills the title and cover from the first item
 * when the launch intent lacked them, and passes the array to showGoods. The list's data and cover
 * reach SalesBestSingleAdapter through its static fields, so they are shared by every instance of
 * that adapter. Tapping a goods view opens GoodsDetailActivity2 with the product and activity ids.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.talletia.weidian.R;
import com.talletia.weidian.adapter.SalesBestSingleAdapter;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GainActivityByIdTask;
import com.talletia.weidian.util.WeiApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爆款/特惠活动商品（单列）：封面图加商品列表，点商品进入活动商品详情
 */
@SuppressLint("HandlerLeak")
public class SalesBestSingleActivity extends BaseActivity {

	/** 活动id */
	protected String hotView;
	/** 活动类型，如2特惠、5爆款 */
	protected String isHotSale;
	/**
	 * Not used on this screen; it is passed on to the detail page in onClick.
	 */
	protected String orderStyleId;
	protected String coverImage;

	private SalesBestSingleAdapter mAdapter;
	private GainActivityByIdTask mTask;

	/**
	 * Any message ends the request: the dialog is closed and the task cancelled and cleared before
	 * what is checked. A what of 0 means timeout, 169 carries the reply.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.dismissProgressDialog();
			stopTask();
			if (msg.what == 0) {
				showToast(R.string.common_network_timeout);
			} else if (msg.what == 169) {
				// data stays null when handleHttpResult2 rejects the reply, and then nothing is
				// shown.
				String data = handleHttpResult2(msg.obj, false, true) ? getServerData(msg.obj.toString()) : null;
				if (data != null) {
					try {
						JSONArray goods = new JSONArray(data);
						// 推送打开时没有活动名和封面，取自商品数据
						JSONObject first = goods.length() > 0 ? goods.getJSONObject(0) : new JSONObject();
						// onCreate sets "" when the intent had no activityName, so only that case
						// takes the name from the data.
						if (TextUtils.isEmpty(tv_top_title.getText())) {
							tv_top_title.setText(first.optString("activityName"));
						}
						if (TextUtils.isEmpty(coverImage)) {
							coverImage = first.optString("coverImage");
						}
						showGoods(goods);
					} catch (JSONException e) {
						showToast(R.string.common_network_data_fail);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getLayoutId comes before setContentView so a subclass's layout is used, and initList
		// comes after so the list views exist.
		setContentView(getLayoutId());
		initTopView();
		Intent intent = getIntent();
		hotView = intent.getStringExtra("hot_view");
		isHotSale = intent.getStringExtra("isHotSale");
		orderStyleId = intent.getStringExtra("ORDERSTYLE_ID");
		coverImage = intent.getStringExtra("coverImage");
		String activityName = intent.getStringExtra("activityName");
		setTopViewTitleBack(activityName == null ? "" : activityName);
		initList();

		LoadingDialog.showProgressDialog(mContext, mHandler);
		String storeId = String.valueOf(WeiApplication.getInstance().getShopInfo().getId());
		// The handler is handed to both the dialog and the task. The execute arguments must stay
		// in the order activity id, type, store id.
		mTask = new GainActivityByIdTask(mContext, mHandler, 1);
		mTask.execute(hotView, isHotSale, storeId);
	}

	protected int getLayoutId() {
		return R.layout.activity_salesbest_single;
	}

	protected void initList() {
		// Reset before the adapter is built so goods from an earlier page are not shown while this
		// request runs.
		SalesBestSingleAdapter.visibleJsonArray = new JSONArray();
		mAdapter = new SalesBestSingleAdapter(this);
		ListView lv_list = getView(R.id.lv_list);
		lv_list.setAdapter(mAdapter);
	}

	protected void showGoods(JSONArray goods) {
		SalesBestSingleAdapter.coverImage = coverImage;
		SalesBestSingleAdapter.visibleJsonArray = goods;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only goods views are handled. Their tag holds the goods JSON set when the row was bound.
		if (v.getId() != R.id.fr_goods) {
			return;
		}
		JSONObject goods = (JSONObject) v.getTag();
		Intent intent = new Intent(mContext, GoodsDetailActivity2.class);
		intent.putExtra("id", goods.optString("productId"));
		intent.putExtra("ACTIVITY_ID", hotView);
		intent.putExtra("ACTIVITY_TYPE", isHotSale);
		intent.putExtra("ORDERSTYLE_ID", orderStyleId);
		startActivity(intent);
	}

	/**
	 * Clearing mTask after cancelling makes a second call, from the handler and again from
	 * onDestroy, do nothing.
	 */
	private void stopTask() {
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		stopTask();
		super.onDestroy();
	}
}
