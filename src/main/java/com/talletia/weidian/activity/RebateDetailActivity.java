/*
 * Shows one month's rebate details page by page. loadDetails starts GetProfitDetailsAsyncTask for
 * mPage and the month, and the handler appends rows or shows errors. A scroll listener advances
 * mPage when the list comes to rest on its last item, more pages remain and no task is running.
 * The task field also acts as the in-flight guard: the handler clears it and onDestroy cancels it.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GetProfitDetailsAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 某月（extra "cur_month"）的返利明细，滑到底部时加载下一页
 */
public class RebateDetailActivity extends BaseActivity {

	private String mMonth;
	private int mPage = 1;
	private int mTotalPage = 1;
	private GetProfitDetailsAsyncTask task;
	private List<Map<String, String>> mRows = new ArrayList<Map<String, String>>();
	private SimpleAdapter mAdapter;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.dismissProgressDialog();
			task = null;
			// A page that did not load is given back by stepping mPage down, so the next scroll to
			// the bottom asks for it again. Page 1 is never decremented.
			if (msg.what != 101 && mPage > 1) {
				mPage--;
			}
			try {
				switch (msg.what) {
				case 0:
					showToast(R.string.common_network_timeout);
					break;
				case 101:
					showDetails(new JSONObject(msg.obj.toString()));
					break;
				case 102:
					showToast(new JSONObject(msg.obj.toString()).getString("Message"));
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				// The first decrement skipped code 101, so a body that fails to parse gives its
				// page back here instead. For example, a failure on page 3 leaves mPage at 2.
				if (msg.what == 101 && mPage > 1) {
					mPage--;
				}
				showToast(R.string.common_network_timeout);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rebate_detail);
		// Read before initTopView, which puts the month into the title.
		mMonth = getIntent().getStringExtra("cur_month");
		initTopView();
		ListView lv_list = getView(R.id.lv_list);
		lv_list.setEmptyView(findViewById(R.id.tv_empty));
		mAdapter = new SimpleAdapter(mContext, mRows, android.R.layout.simple_list_item_2,
				new String[] { "title", "detail" }, new int[] { android.R.id.text1, android.R.id.text2 });
		lv_list.setAdapter(mAdapter);
		lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
						&& mPage < mTotalPage && task == null) {
					// Incremented before loading, so the request asks for the next page. For
					// example, after page 1 of 3 this loads page 2.
					mPage++;
					loadDetails();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		loadDetails();
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		setTopViewTitleBack(mMonth + getString(R.string.sales_branch_rebate));
	}

	private void loadDetails() {
		LoadingDialog.showProgressDialog(mContext);
		task = new GetProfitDetailsAsyncTask(mContext, handler);
		task.execute(String.valueOf(mPage), mMonth);
	}

	private void showDetails(JSONObject json) throws JSONException {
		// TotalPage defaults to 1 when absent, which stops further paging. Each page's rows are
		// appended to the earlier ones, never replacing them.
		mTotalPage = json.optInt("TotalPage", 1);
		JSONArray data = json.optJSONArray("Data");
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", item.getString("description") + "  ¥" + item.getString("profit"));
			row.put("detail", "订单号：" + item.getString("order_no") + "  " + item.getString("status"));
			mRows.add(row);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		super.onDestroy();
	}
}
