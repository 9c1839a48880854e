/*
 * Lists order shipping records page by page for one of two groups picked in a radio group,
 * optionally filtered by a search keyword, and opens a tapped row's orderStatusUrl in
 * GoodsDetailMoreActivity. Every request goes through runHttpDataTask, which starts a
 * SearchBuyerOrderExpressTask with page, page size, keyword and group only when no task is held.
 * The task answers through handler, which parses results in onJsonProcessing and then drops the
 * task reference so the next request can start. Searches and group changes reset paging to page 1
 * and clear the list, while pulling from the end loads the next page.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.LogisticsAdapter;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.SearchBuyerOrderExpressTask;
import com.talletia.weidian.typeface.TypefaceHelper;
import com.talletia.weidian.util.UiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ActLogistics extends BaseActivity implements AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {

	private PullToRefreshListView mPullListView;
	private LogisticsAdapter mAdapter;
	private SearchBuyerOrderExpressTask mOrderExpressTask;
	/**
	 * Page of the latest request, starting at 1; raised before a pull request and lowered again
	 * when that page is empty or fails, never below 1.
	 */
	private int pageindex = 1;
	private int pagesize = 10;
	private JSONArray mSellJsonArray = new JSONArray();
	private EditText mSearchEdit;
	private ImageView iv_search_express;
	private LinearLayout mBackBtn;
	private TextView mTopTitle;
	private RadioGroup mGroupInfo;
	String keyWord = "";
	/**
	 * Fourth request parameter: 1 for radio_buy or any other button, 2 for radio_sell.
	 */
	int groupSelect = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(TypefaceHelper.getInstance().setTypeface(this,
				R.layout.layout_logistics, TypefaceHelper.FONT_NORMAL));
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mContext = this;
		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		iv_search_express = (ImageView) findViewById(R.id.iv_search_express);
		iv_search_express.setOnClickListener(this);
		mGroupInfo = (RadioGroup) findViewById(R.id.group_info);
		mGroupInfo.setOnCheckedChangeListener(this);
		mPullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling past the end refreshes, so the gesture always means load the next page.
		mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullListView.setScrollingWhileRefreshingEnabled(false);
		mPullListView.getRefreshableView().setOnItemClickListener(this);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request and onJsonProcessing undoes it
						// on an empty or failed page; no dialog is shown because the list's own
						// indicator is visible.
						pageindex++;
						runHttpDataTask(false);
					}

				});
		initTitleBar();
		mAdapter = new LogisticsAdapter(ActLogistics.this);
		mPullListView.getRefreshableView().setAdapter(mAdapter);
		runHttpDataTask(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back: {
			Context mContext = this.mContext;
			// Hides the keyboard through the search field's window token so it does not stay open
			// after leaving.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			onBackPressed();
			break;
		}
		case R.id.iv_search_express:
			// A blank or whitespace-only keyword only shows a hint and leaves the list and keyword
			// as they were.
			if (TextUtils.isEmpty(mSearchEdit.getText().toString().trim())) {
				Toast.makeText(mContext, getString(R.string.search_hit),
						Toast.LENGTH_SHORT).show();
			} else {
				keyWord = mSearchEdit.getText().toString().trim();
				// The pending request is cancelled first, otherwise runHttpDataTask would see a
				// held task and skip the new search.
				stopAllTask();
				pageindex = 1;
				mSellJsonArray = new JSONArray();
				mAdapter.clear();
				runHttpDataTask(true);
			}

			break;
		}
	}

	private void initTitleBar() {
		mTopTitle = (TextView) findViewById(R.id.tv_top_title);
		mBackBtn = (LinearLayout) findViewById(R.id.ll_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mTopTitle.setVisibility(View.VISIBLE);
		mTopTitle.setText(getString(R.string.logistics));
		mBackBtn.setOnClickListener(this);
	}

	private void runHttpDataTask(boolean tag) {
		// Single-flight guard: while a task is held, calls do nothing, so a pull during a pending
		// request is dropped. tag chooses whether the blocking loading dialog appears.
		if (mOrderExpressTask == null) {
			if(tag){
		 		LoadingDialog.showProgressDialog(mContext, handler);
			}
			
			mOrderExpressTask = new SearchBuyerOrderExpressTask(this, handler);			
			String[] params = { String.valueOf(pageindex),String.valueOf(pagesize), keyWord, String.valueOf(groupSelect)};
			mOrderExpressTask.execute(params);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The shift by one assumes one extra row ahead of the adapter's items in the list view's
		// positions. If orderStatusUrl is missing, the exception is only printed and the screen
		// still opens without a url extra.
		JSONObject json = (JSONObject) mAdapter.getItem(position - 1);
		Intent webIntent = new Intent();
		webIntent.setClass(ActLogistics.this, GoodsDetailMoreActivity.class);
		try {
			webIntent.putExtra("url", json.getString("orderStatusUrl"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		startActivity(webIntent);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Cancels the pending request and resets page, keyword and search box, so the new group
		// starts at page 1 unfiltered.
		stopAllTask();
		mSellJsonArray = new JSONArray();
		mAdapter.clear();
		pageindex = 1;
		keyWord = "";
		mSearchEdit.setText(keyWord);
		switch (checkedId) {
		case R.id.radio_buy:
			groupSelect = 1;
			runHttpDataTask(true);
			break;
		case R.id.radio_sell:
			groupSelect = 2;
			runHttpDataTask(true);
			break;
		default:
			groupSelect = 1;
			runHttpDataTask(true);
			break;
		}
	}

	private void onJsonProcessing(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Success needs ResultCode "1000" and a Data value that is neither the text "null" nor
			// empty; anything else shows the server's Message.
			if (jsonObject.getString("ResultCode").equals("1000")
					&& (!jsonObject.getString("Data").equalsIgnoreCase("null"))
					&& (jsonObject.getString("Data").length() > 0)) {

				try {
					JSONArray temp = jsonObject.getJSONArray("Data");
					if (temp.length() > 0) {
						for (int i = 0; i < temp.length(); i++) {
							mSellJsonArray.put(temp.getJSONObject(i));
						}
					} else {
						// Example: a pull raises pageindex from 2 to 3, an empty Data array sets
						// it back to 2, so the next pull asks for page 3 again.
						if (pageindex > 1) {
							pageindex--;
						}
					}
				} catch (Exception e) {
					if (pageindex > 1) {
						pageindex--;
					}
					e.printStackTrace();
					Toast.makeText(mContext,
							getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
				}

				// The adapter receives the whole accumulated array, not only this page's rows.
				mAdapter.addJsonArray(mSellJsonArray);
				mAdapter.notifyDataSetChanged();
				mPullListView.onRefreshComplete();
			} else {
				Toast.makeText(mContext, jsonObject.getString("Message"),
						Toast.LENGTH_SHORT).show();
				if (pageindex > 1) {
					pageindex--;
				}
				mPullListView.onRefreshComplete();
			}
		} catch (Exception e) {
			if (pageindex > 1) {
				pageindex--;
			}
			e.printStackTrace();
			Toast.makeText(mContext,
					getString(R.string.common_network_timeout),
					Toast.LENGTH_SHORT).show();
		}

	}

	Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			try {
				// Dismissed for every message, even replies to pulls that never showed the dialog.
				LoadingDialog.dismissProgressDialog();
				switch (msg.what) {
				case 0:
					Toast.makeText(mContext,
							getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					break;
				case 263:
					UiUtils.toastMessage(ActLogistics.this, getString(R.string.get_sell));
					break;
				case 262:
					onJsonProcessing(msg.obj.toString());
					break;
				}

			} catch (Exception e) {
				UiUtils.toastMessage(ActLogistics.this,
						getString(R.string.common_network_timeout));

			} finally {
				// Runs after every message: ends the refresh indicator and clears
				// mOrderExpressTask, which reopens runHttpDataTask.
				mPullListView.onRefreshComplete();
				stopAllTask();

			}
		};
	};

	private void stopAllTask() {
		if (mOrderExpressTask != null) {
			mOrderExpressTask.cancel(true);
			mOrderExpressTask = null;
		}

	}

}
