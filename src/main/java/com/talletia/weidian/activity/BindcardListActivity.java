/*
 * Shows the user's bound bank cards in a pull-to-refresh list. When the stored bound flag is
 * nonzero, it first fetches the card list and keeps that array and the first entry's id. It then
 * fetches that card's details on a single-thread executor and hands both results to the adapter.
 * Results come back through mHandler, which clears the finished task's field before handling it
 * and always ends the refresh animation. A public static instance points at the live screen so
 * reflash can be called on it, and it is cleared on destroy.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.BindBankcardAdapter;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GainBindBankByIdTask;
import com.talletia.weidian.task.GainBindBankListTask;
import com.talletia.weidian.util.SharedPreferencesUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡列表
 * 
 */
@SuppressLint("HandlerLeak")
public class BindcardListActivity extends BaseActivity {
	/**
	 * Cleared in onDestroy only while it still refers to this activity.
	 */
	public static BindcardListActivity instance;
	protected static final String TAG = "BindcardListActivity";
	private PullToRefreshListView lv_pull;// 刷新控件
	private ListView mListView;
	private BindBankcardAdapter mAdapter;
	private BaseActivity mActivity;
	/*
	 * 网络任务定义
	 */
	private GainBindBankListTask gainBindBankListTask;
	private GainBindBankByIdTask gainBindBankByIdTask = null;
	private JSONArray mJsonArray = new JSONArray();
	/**
	 * Taken from the first list entry and sent to the detail request.
	 */
	private String id;
	private int isbank;
	/**
	 * A single thread, so detail requests run one after another; rebuilt in
	 * runGainBindBankByIdTask if it was shut down.
	 */
	private ExecutorService threadPool = Executors.newSingleThreadExecutor();

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				LoadingDialog.dismissProgressDialog();
				switch (msg.what) {
				/* 接受任务 */
				case 0:
					showToast(getString(R.string.common_network_timeout));
					// A failure cancels both tasks and clears their fields, so a later refresh can
					// retry.
					stopAllTask();
					break;
				case 400:
					// Cleared before handling so a later refresh or resume can start a new list
					// request.
					gainBindBankListTask = null;
					refreshBindBankList(msg.obj);
					break;
				case 401:
					// Cleared so the next list result can start another detail request through the
					// null guard.
					gainBindBankByIdTask = null;
					refreshGainBindBankById(msg.obj);
					break;
				}
			} catch (Exception e) {
				showToast(getString(R.string.common_network_timeout));
				Log.e(TAG, e.toString());
			} finally {
				// Ends the pull-to-refresh state on every message, including failures and
				// exceptions.
				lv_pull.onRefreshComplete();
			}
		}
	};

	/**
	 * 获取银行卡列表任务
	 */
	private void runGainBindBankListTask() {
		// onCreate and onResume both call this on first display, and the second call is skipped
		// while the first request is still pending.
		if (gainBindBankListTask == null) {
			LoadingDialog.showProgressDialog(mContext, mHandler);
			gainBindBankListTask = new GainBindBankListTask(mContext, mHandler);
			gainBindBankListTask.execute();
		}
	}

	/**
	 * 根据id获取收款银行卡
	 */
	private void runGainBindBankByIdTask() {
		if (gainBindBankByIdTask == null) {
			// onDestroy shuts the pool down, so it is rebuilt here if needed before use.
			if (threadPool == null || threadPool.isShutdown()) {
				threadPool = Executors.newSingleThreadExecutor();
			}
			LoadingDialog.showProgressDialog(mContext, mHandler);
			gainBindBankByIdTask = new GainBindBankByIdTask(mContext, mHandler);
			gainBindBankByIdTask.executeOnExecutor(threadPool, id);
		}
	}

	/*
	 * 停止获取银行卡列表任务
	 */
	private void stopGainBindBankListTask() {
		if (gainBindBankListTask != null) {
			gainBindBankListTask.cancel(true);
			gainBindBankListTask = null;
		}
	}

	/*
	 * 停止所有网络请求任务
	 */
	protected void stopAllTask() {
		stopGainBindBankListTask();
		if (gainBindBankByIdTask != null) {
			gainBindBankByIdTask.cancel(true);
			gainBindBankByIdTask = null;
		}
	}

	/**
	 * 获取银行卡列表
	 * 
	 * @param object
	 */
	protected void refreshBindBankList(Object object) {
		try {
			if (handleHttpResult2(object, true, false)) {
				JSONObject jsonObject = new JSONObject(object.toString());
				JSONArray jsonArray = jsonObject.getJSONArray("Data");
				// Throws JSONException on an empty array, which is logged; mJsonArray and id then
				// keep their earlier values and no detail request starts.
				JSONObject json = jsonArray.getJSONObject(0);
				mJsonArray = jsonArray;
				id = json.getString("id");
				runGainBindBankByIdTask();
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}

	}

	private void refreshGainBindBankById(Object obj) {
		if (handleHttpResult2(obj, false, true)) {// 判断是否返回为空，进行网络请求判断
			JSONObject json = null;
			try {
				json = new JSONObject(obj.toString()).getJSONObject("Data");
				// The adapter gets the whole list plus the details of the first card.
				mAdapter.setData(mJsonArray, json);
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		mContext = this;
		mActivity =this;
		instance = this;
		initTopView();
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rereads the flag each time the screen returns, so a card bound in the meantime is loaded
		// without recreating the activity.
		isbank = SharedPreferencesUtil.getInstance(mActivity)
				.getIntegerValue("key_isbank");
		if (isbank != 0) {
			runGainBindBankListTask();
		}
	}

	/**
	 * 刷新绑定银行卡列表
	 */
	public void reflash() {
		runGainBindBankListTask();
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		setTopViewTitleBack(mContext.getString(R.string.wallet_bankcard_bind_title));
		tv_right_title.setVisibility(View.GONE);
	}

	private void initData() {
		isbank = SharedPreferencesUtil.getInstance(mActivity).getIntegerValue(
				"key_isbank");
		if (isbank != 0) {
			runGainBindBankListTask();
		}else {
			// With no card bound, the adapter just redraws with the empty starting array.
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		lv_pull = (PullToRefreshListView) findViewById(R.id.lv_pull);
		lv_pull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只能顶部下拉
		mListView = lv_pull.getRefreshableView();
		mListView.setDividerHeight(0);
		mAdapter = new BindBankcardAdapter(mActivity, mJsonArray);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部且滚动停止时，结束刷新状态
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						&& (view.getLastVisiblePosition() == (view.getCount() - 1))) {
					lv_pull.onRefreshComplete();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopAllTask();
		if (threadPool != null) {
			// Stops the executor after the tasks are cancelled; a later detail request would
			// create a new one.
			threadPool.shutdown();
		}
		// Only clears the static reference if no newer instance has replaced it.
		if (instance == this) {
			instance = null;
		}
	}

}
