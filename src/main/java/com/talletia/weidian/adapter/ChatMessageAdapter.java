/*
 * Shows chat messages as two row types. A message whose FromStoreId equals the store id saved
 * under "storeid" uses the right-hand layout, and any other message uses the left. updateChatData
 * swaps the array without refreshing, so the caller must call notifyDataSetChanged. Each time is
 * cut to its first 16 characters.
 */
package com.talletia.weidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.util.SharedPreferencesUtil;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天消息列表：对方的消息在左，自己发的（FromStoreId为本店）在右
 */
public class ChatMessageAdapter extends BaseAdapter {

	private static final int TYPE_LEFT = 0;
	private static final int TYPE_RIGHT = 1;

	private final String myStoreId;
	private JSONArray mData = new JSONArray();

	public ChatMessageAdapter(WeakReference<Context> context) {
		// Read once, when the adapter is built. A later change to the saved store id does not
		// affect it.
		myStoreId = SharedPreferencesUtil.getInstance(context.get()).getStringValue("storeid");
	}

	/**
	 * 消息按时间从旧到新
	 */
	public void updateChatData(JSONArray data) {
		// Replaces the reference without notifying. The list redraws only after
		// notifyDataSetChanged.
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.length();
	}

	@Override
	public JSONObject getItem(int position) {
		return mData.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types, the ListView only hands a recycled right row to another right row.
		// That is why the layout can be picked only at inflation.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A message without FromStoreId compares "" with the store id, so it lands on the left
		// unless that id is also empty.
		return getItem(position).optString("FromStoreId").equals(myStoreId) ? TYPE_RIGHT : TYPE_LEFT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The layout is picked only when inflating. A recycled view already matches this
			// position's type.
			int layout = getItemViewType(position) == TYPE_RIGHT ? R.layout.item_chatting_msg_text_right
					: R.layout.item_chatting_msg_text_left;
			convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
			holder = new ViewHolder();
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_message_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_message_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject json = getItem(position);
		holder.tvContent.setText(json.optString("Content"));
		String time = json.optString("CreateTime");
		// A value longer than 16 characters keeps only its first 16, and shorter values are shown
		// whole.
		holder.tvTime.setText(time.length() > 16 ? time.substring(0, 16) : time);
		return convertView;
	}

	private static class ViewHolder {
		TextView tvContent, tvTime;
	}
}
