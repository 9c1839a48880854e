/*
 * Lists logistics orders from a JSON array, showing the product image, name, order number and
 * order time in each row through a cached ViewHolder. addJsonArray replaces the whole array
 * instead of appending to it, and does not refresh. clear resets the list to an empty array and
 * refreshes at once.
 */
package com.talletia.weidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.util.UILApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 物流订单列表（每项orderNo、product、productImage_300_300、orderedTime、orderStatusUrl）
 */
public class LogisticsAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Starting with an empty array makes getCount return 0 before any data arrives.
	 */
	private JSONArray mData = new JSONArray();

	public LogisticsAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 调用方传入的是累计的全部订单，直接显示它
	 */
	public void addJsonArray(JSONArray data) {
		mData = data;
	}

	public void clear() {
		mData = new JSONArray();
		// Refreshing here makes a cleared list disappear without a separate call, unlike
		// addJsonArray.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position out of range or one holding a non-object, and getView casts
		// this result back to JSONObject.
		return mData.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The holder is created only with a new view and then travels with it as its tag, so
			// the else branch can always cast the tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_logistics_item, parent, false);
			holder = new ViewHolder();
			holder.ivProduct = (ImageView) convertView.findViewById(R.id.iv_product);
			holder.tvProduct = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject json = (JSONObject) getItem(position);
		ImageLoader.getInstance().displayImage(json.optString("productImage_300_300"), holder.ivProduct,
				UILApplication.setOptions());
		holder.tvProduct.setText(json.optString("product"));
		holder.tvOrderNo.setText(json.optString("orderNo"));
		holder.tvTime.setText(json.optString("orderedTime"));
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivProduct;
		TextView tvProduct, tvOrderNo, tvTime;
	}
}
