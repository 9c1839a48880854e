/*
 * Lists monthly distribution rebate totals parsed from the sales_json extra and opens
 * RebateDetailActivity for a tapped month. onCreate must run initView before initData, because
 * getSalesRebateInfos notifies the adapter that initView creates. groups is the adapter's own
 * list, so it is cleared and refilled in place. A handler receives results from
 * GetProfitDetailsAsyncTask, which getProfitDetail starts. It stores detail rows under the month
 * field and cancels the task on errors.
 */
package com.talletia.weidian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.weidian.R;
import com.talletia.weidian.adapter.SalesRebateAdapter;
import com.talletia.weidian.bean.SalesRebateChildInfo;
import com.talletia.weidian.bean.SalesRebateGroupInfo;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GetProfitDetailsAsyncTask;
import com.talletia.weidian.typeface.TypefaceHelper;
import com.talletia.weidian.util.FontUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分销返点
 *
 */
public class RebateActivity extends BaseActivity {
	protected static final String TAG = "MoneyActivity";
	private ListView lv_incoming;// 收款列表
	private TextView tv_empty;// 空view

	private LinearLayout ll_back;
	private TextView tv_top_title;
	private Context mContext;
	private SalesRebateAdapter adapter;
	/**
	 * The adapter holds this exact list from initView onward, so reassigning the field would
	 * detach the data from the view.
	 */
	private List<SalesRebateGroupInfo> groups = new ArrayList<SalesRebateGroupInfo>();
	/**
	 * Maps each month to its detail rows. A null value marks a month whose details have not been
	 * loaded.
	 */
	private Map<String, List<SalesRebateChildInfo>> childs = new HashMap<String, List<SalesRebateChildInfo>>();
	private boolean isCurMonth;
	/**
	 * Stays null when the extra is missing or fails to parse.
	 */
	private JSONObject SALES_JSON;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(TypefaceHelper.getInstance().setTypeface(this,
				R.layout.activity_sales_rebate, TypefaceHelper.FONT_NORMAL));
		mContext = this;
		initTopBar();
		initView();
		initData();
	}

	/** 标题 */
	private void initTopBar() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		ll_back.setVisibility(View.VISIBLE);
		tv_top_title.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_top_title.setText(R.string.sales_branch_rebate);
		FontUtil.setFont(tv_top_title, this, "fonts/zhunyuan.ttf");
		ImageView iv_search = (ImageView) findViewById(R.id.iv_help);
		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// A null SALES_JSON or a missing rebate_IntroUrl key throws here, so nothing
					// opens and the timeout toast appears instead.
					String url = SALES_JSON.getString("rebate_IntroUrl");
					Intent strategyIntent = new Intent(mContext, WebActivity.class);
					strategyIntent.putExtra("title", mContext.getString(R.string.app_name));
					strategyIntent.putExtra("url", url);
					mContext.startActivity(strategyIntent);
				} catch (Exception e) {
					Toast.makeText(mContext, getString(R.string.common_network_timeout) , Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}

	private void initView() {
		lv_incoming = (ListView) findViewById(R.id.elv_incoming);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_incoming.setEmptyView(tv_empty);
		adapter = new SalesRebateAdapter(mContext, groups);
		lv_incoming.setAdapter(adapter);
		lv_incoming.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the tapped month in the field, which handlerProfit later uses as the
				// childs key.
				month = groups.get(position).getMonth();
				Log.d("fish", "onItemClick month = " + month);
				Intent intent = new Intent(mContext, RebateDetailActivity.class);
				intent.putExtra("cur_month", month);
				startActivity(intent);
			}
		});
	}

	private GetProfitDetailsAsyncTask task_detail = null;
	/**
	 * Only item clicks write this field. The month parameter of getProfitDetail does not change
	 * it.
	 */
	String month;

	// 获取月份详情
	protected void getProfitDetail(String month, int page) {
		LoadingDialog.showProgressDialog(this, handler);
		task_detail = new GetProfitDetailsAsyncTask(this, handler);
		// The task receives the page first and the month second, both as strings; e.g. page 2 for
		// month m gives {"2", m}.
		String[] params = { String.valueOf(page), month };
		task_detail.execute(params);
	}

	/**
	 * Dismisses the loading dialog on every message before anything else. A non-null msg.obj must
	 * be JSON text, and a parse failure shows the timeout toast and cancels the task. Codes 101
	 * and 102 are handled the same way, 155 only cancels the task, and 0 also shows the timeout
	 * toast. Any other code does nothing beyond closing the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialog.dismissProgressDialog();
			JSONObject json = null;
			try {
				if (msg.obj != null) {
					json = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				case 0:
					task_detail = null;
					Toast.makeText(RebateActivity.this,
							getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				case 155:
					stopAllTask();
					break;
				case 101:
					task_detail = null;
					handlerProfit(json);
					break;
				case 102:
					task_detail = null;
					handlerProfit(json);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(RebateActivity.this,
						getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}

		;
	};

	private void initData() {
		String salesJson = getIntent().getStringExtra("sales_json");
		// A missing or empty extra only shows the tip, and the list stays empty.
		if (TextUtils.isEmpty(salesJson)) {
			Toast.makeText(mContext,R.string.ProfitDetailActivity_tip, Toast.LENGTH_SHORT).show();
		} else {
			try {
				SALES_JSON = new JSONObject(salesJson);
				getSalesRebateInfos();
			} catch (Exception e) {
				Toast.makeText(mContext,R.string.ProfitDetailActivity_tip, Toast.LENGTH_SHORT).show();
				SALES_JSON = null;
			}
		}
	}

	// 获取最上面的分销返点
	private void getSalesRebateInfos() throws JSONException {
		// monthSummary is read as a string and parsed again. This accepts both an inline array and
		// JSON text holding one.
		JSONArray jaTemp = new JSONArray(SALES_JSON.getString("monthSummary"));
		JSONArray ja = sortJsonArray(jaTemp, "month");

		// When isCurMonth is true, only index 0 of the sorted array is kept. An empty summary then
		// throws from getJSONObject(0).
		if (isCurMonth) {
			JSONObject jsonObject = ja.getJSONObject(0);
			ja = new JSONArray();
			ja.put(jsonObject);
		}
		// Building into local collections first means a JSONException in the middle of the loop
		// leaves groups and childs unchanged.
		List<SalesRebateGroupInfo> serverGroups = new ArrayList<SalesRebateGroupInfo>();
		Map<String, List<SalesRebateChildInfo>> serverChilds = new HashMap<String, List<SalesRebateChildInfo>>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject j = ja.getJSONObject(i);
			String month = j.getString("month");
			String profit = j.getString("monthProfit");
			serverGroups.add(new SalesRebateGroupInfo(month, profit));
			// A duplicated month adds two group rows but shares a single childs entry.
			serverChilds.put(month, null);
		}
		groups.clear();
		childs.clear();
		groups.addAll(serverGroups);
		childs.putAll(serverChilds);
		adapter.notifyDataSetChanged();
	}

	// 处理当前月份的分销详情
	@SuppressWarnings("unchecked")
	private void handlerProfit(JSONObject json) {
		try {
			// A response passes only with ResultCode "1000" and a non-empty Data string. Any other
			// response shows the server's Message text. Data that is not an array throws in
			// getJSONArray, and the catch below shows the timeout toast.
			if ("1000".equals(json.getString("ResultCode"))
					&& json.getString("Data").length() > 0) {
				JSONArray ja = json.getJSONArray("Data");
				// An empty array only warns. The loop then stores an empty list, so the month
				// counts as loaded with no rows.
				if (ja.length() == 0) {
					Toast.makeText(this, getString(R.string.ProfitDetailActivity_month), Toast.LENGTH_SHORT)
							.show();
				}

				List<SalesRebateChildInfo> serverChildList = new ArrayList<SalesRebateChildInfo>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jObject = ja.getJSONObject(i);
					SalesRebateChildInfo item = new SalesRebateChildInfo();
					item.setDesc(jObject.getString("description"));
					item.setMoney(jObject.getString("profit"));
					item.setOrderNum(jObject.getString("order_no"));
					item.setType(jObject.getString("status"));
					serverChildList.add(item);
				}
				// Stored under the last tapped month, replacing any earlier list; e.g. two Data
				// items give a two-element list for that month.
				childs.put(month, serverChildList);
				adapter.notifyDataSetChanged();

			} else {
				Toast.makeText(this, json.getString("Message"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
			stopAllTask();
		}
	}

	/**
	 * Can be called repeatedly. After the first call task_detail is null, so later calls do
	 * nothing.
	 */
	private void stopAllTask() {
		if (null != task_detail) {
			task_detail.cancel(true);
			task_detail = null;
		}
	}

	@Override
	protected void onDestroy() {
		stopAllTask();
		try {
			// Visits only the row views currently attached to the list and passes three child
			// views of each to destroyView. Any exception is printed and swallowed, so
			// super.onDestroy still runs.
			for (int i = 0; i < lv_incoming.getChildCount(); i++) {
				destroyView(lv_incoming.getChildAt(i).findViewById(R.id.tv_month));
				destroyView(lv_incoming.getChildAt(i).findViewById(R.id.iv_seprate_point));
				destroyView(lv_incoming.getChildAt(i).findViewById(R.id.cb_rebate));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
