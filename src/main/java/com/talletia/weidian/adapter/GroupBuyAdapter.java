/*
 * Lists group-buy goods from a JSON array, putting name, current price and group price into a view
 * inflated from item_groupbuy_goods. mSort decides whether the state line is shown. updateData
 * swaps the sort and the array together and leaves the refresh to the caller. The Context is held
 * through a WeakReference and read again on each getView.
 */
package com.talletia.weidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talletia.weidian.R;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团购列表（每项goodsname、currprice、grbuy、groupbuystate）；sort不为0时是我的团购，显示团购状态
 */
public class GroupBuyAdapter extends BaseAdapter {

	private final WeakReference<Context> mContext;
	/**
	 * A value of 0 hides the state text, and any other value shows it.
	 */
	private int mSort;
	private JSONArray mData;

	public GroupBuyAdapter(int sort, JSONArray data, WeakReference<Context> context) {
		mSort = sort;
		mData = data;
		mContext = context;
	}

	public void updateData(int sort, JSONArray data) {
		mSort = sort;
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
		Context context = mContext.get();
		if (convertView == null) {
			// No holder is kept, so every bind looks its TextViews up again with findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_groupbuy_goods, parent, false);
		}
		JSONObject json = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(json.optString("goodsname"));
		((TextView) convertView.findViewById(R.id.tv_now_price)).setText(
				context.getString(R.string.groupbuy_originprice) + json.optString("currprice"));
		((TextView) convertView.findViewById(R.id.tv_togetherprice)).setText(
				context.getString(R.string.groupbuy_money_unit) + json.optString("grbuy"));
		TextView tvState = (TextView) convertView.findViewById(R.id.tv_state);
		if (mSort == 0) {
			// GONE rather than INVISIBLE, so in the plain list the row takes no space for the
			// state text.
			tvState.setVisibility(View.GONE);
		} else {
			tvState.setVisibility(View.VISIBLE);
			// Example: groupbuystate 1 shows the ongoing text and 2 the succeeded text. Any other
			// value, including a missing field that optInt reads as 0, shows the failure text.
			int state = json.optInt("groupbuystate");
			tvState.setText(state == 1 ? R.string.mygroup_ongoing
					: state == 2 ? R.string.mygroup_succeed : R.string.mygroup_failure);
		}
		return convertView;
	}
}
