/*
 * Lists the latest private message for each store and lets the user open a chat or delete a
 * store's whole conversation. Rows live in mRows, which backs the SimpleAdapter and is also
 * indexed by the click handlers, so a list position maps straight to its row. The list reloads on
 * every onResume and again after a successful delete; deletes run through MessageDeleteTask, which
 * reports back through mHandler. A non-null mDeleteTask blocks a second delete until the handler
 * clears it, and onDestroy cancels both the list request and any running task.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.task.MessageDeleteTask;
import com.talletia.weidian.util.CommonTipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表（顶部栏消息图标进入）：每个有私信往来的店铺一行，显示最新一条。
 * 点击进入与该店铺的聊天，长按删除与该店铺的全部消息（MessageDeleteTask）
 */
public class MessageActivity extends BaseActivity {

	private static final String URL_LIST = "/PrivateMessage/PrivateMessageManager/GainMessageList";

	/**
	 * Each row maps StoreId and StoreName, used for navigation and deletion, plus title and
	 * Content, the two keys the adapter binds to the two text lines.
	 */
	private final List<Map<String, String>> mRows = new ArrayList<Map<String, String>>();
	private SimpleAdapter mAdapter;
	private MessageDeleteTask mDeleteTask;

	/** 2268 删除成功，2269 删除失败（Message为原因） */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared first, so a new delete can be started whatever the reply holds.
			mDeleteTask = null;
			try {
				// Both result codes carry a JSON body whose Message is shown. A body that is not
				// JSON falls to the catch and shows the timeout text instead.
				String message = new JSONObject(msg.obj.toString()).getString("Message");
				showToast(message);
				if (msg.what == 2268) {
					// Only a successful delete reloads the list, so the removed store's row
					// disappears.
					loadMessages();
				}
			} catch (JSONException e) {
				showToast(R.string.common_network_timeout);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagelist);
		initTopView();
		ListView lv_message = getView(R.id.lv_list);
		lv_message.setEmptyView(findViewById(R.id.tv_empty));
		mAdapter = new SimpleAdapter(mContext, mRows, android.R.layout.simple_list_item_2,
				new String[] { "title", "Content" }, new int[] { android.R.id.text1, android.R.id.text2 });
		lv_message.setAdapter(mAdapter);
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("name", mRows.get(position).get("StoreName"));
				intent.putExtra("storeid", mRows.get(position).get("StoreId"));
				startActivity(intent);
			}
		});
		lv_message.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showDeleteDialog(mRows.get(position));
				return true;
			}
		});
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		setTopViewTitleBack(getString(R.string.messagetitle));
	}

	/** 从聊天回来时最新一条可能已变 */
	@Override
	protected void onResume() {
		super.onResume();
		loadMessages();
	}

	private void loadMessages() {
		LoadingDialog.showProgressDialog(mContext);
		// Posts an empty parameter map; the request path also serves as the tag that onDestroy
		// cancels.
		VolleyHelper.post(URL_LIST, URL_LIST, new HashMap<String, String>(), new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				LoadingDialog.dismissProgressDialog();
				HttpResultBean bean = HttpResultBean.parse(result);
				if (bean == null) {
					onFailed("");
				} else if (bean.getResultCode() != 1000) {
					showToast(bean.getMessage());
				} else {
					try {
						JSONArray list = new JSONArray(bean.getData());
						// Rows are cleared only after the data has parsed as an array, so a reply
						// that is not an array keeps the rows already shown.
						mRows.clear();
						for (int i = 0; i < list.length(); i++) {
							JSONObject item = list.getJSONObject(i);
							Map<String, String> row = new HashMap<String, String>();
							row.put("StoreId", item.getString("StoreId"));
							row.put("StoreName", item.getString("StoreName"));
							// The title is the store name, two spaces, then the first 16
							// characters of CreateTime.
							row.put("title", item.getString("StoreName") + "  " + item.getString("CreateTime").substring(0, 16));
							row.put("Content", item.getString("Content"));
							mRows.add(row);
						}
						mAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						onFailed(e.getMessage());
					}
				}
			}

			@Override
			public void onFailed(String error) {
				LoadingDialog.dismissProgressDialog();
				showToast(R.string.common_network_timeout);
			}
		});
	}

	private void showDeleteDialog(final Map<String, String> row) {
		final CommonTipDialog dialog = new CommonTipDialog(mContext);
		dialog.setContainHeadVisi(View.GONE);
		dialog.setOneContentViewVisi(View.VISIBLE);
		// The store name fills the format argument of the confirmation text.
		dialog.setOneContentViewText(getString(R.string.message_delete_confirm, row.get("StoreName")));
		dialog.setNegativeBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Prevents a second delete while one is running; the dialog is dismissed either
				// way.
				if (mDeleteTask == null) {
					LoadingDialog.showProgressDialog(mContext);
					mDeleteTask = new MessageDeleteTask(mContext, mHandler);
					mDeleteTask.execute(row.get("StoreId"));
				}
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		VolleyHelper.cancelRequest(URL_LIST);
		if (mDeleteTask != null) {
			mDeleteTask.cancel(true);
		}
		super.onDestroy();
	}
}
