/*
 * Shows the system labels from a JSON array, one BookName per cell. A tap on a name passes that
 * string to EditshopActivity.putSelectSystemLabel, and the adapter itself keeps no selection.
 */
package com.talletia.weidian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.EditshopActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统标签网格（每项BookName），点击加入我的标签
 */
public class ServerLabelAdapter extends BaseAdapter {

	private final EditshopActivity mActivity;
	private JSONArray mData;

	public ServerLabelAdapter(EditshopActivity activity, JSONArray data) {
		mActivity = activity;
		mData = data;
	}

	/**
	 * Replaces the array only, so call notifyDataSetChanged for it to show.
	 */
	public void updateData(JSONArray data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_editshop_serverlabel, parent, false);
		}
		// The name is captured on each bind, so after recycling, the listener set below refers to
		// the item the cell now shows.
		final String name = getItem(position).optString("BookName");
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_labelname);
		tvName.setText(name);
		tvName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.putSelectSystemLabel(name);
			}
		});
		return convertView;
	}
}
