/*
 * Feeds a grid of stores from a JSONArray. For each cell, getView loads the entry's Logo into the
 * image view through the shared ImageLoader and shows its StoreName. A tap starts ShopShowActivity
 * through the fragment and passes the entry's StoreId as the "storeid" extra.
 */
package com.talletia.weidian.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseFragment;
import com.talletia.weidian.activity.ShopShowActivity;
import com.talletia.weidian.util.UILApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 明星店铺网格（每项StoreId、StoreName、Logo），点击进入该店铺
 */
public class StarStoreAdapter extends BaseAdapter {

	private final BaseFragment mFragment;
	/**
	 * Kept as passed and never copied, and getCount reads its length on every call, so it must not
	 * be null.
	 */
	private final JSONArray mData;

	public StarStoreAdapter(BaseFragment fragment, JSONArray data) {
		mFragment = fragment;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.length();
	}

	@Override
	public JSONObject getItem(int position) {
		// optJSONObject returns null for an index out of range or an entry that is not an object,
		// and getView dereferences the result, so each entry must be a JSON object.
		return mData.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a new cell is inflated, and it is not attached to the parent; a recycled cell
			// skips this step and is rebound below.
			convertView = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.item_star_store, parent, false);
		}
		// Declared final so the click listener below can capture this position's object.
		final JSONObject json = getItem(position);
		ImageLoader.getInstance().displayImage(json.optString("Logo"),
				(ImageView) convertView.findViewById(R.id.iv_shop), UILApplication.setOptions());
		((TextView) convertView.findViewById(R.id.tv_shop_name)).setText(json.optString("StoreName"));
		// A fresh listener is set on every bind, so a recycled cell opens the store it shows now
		// rather than the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mFragment.getActivity(), ShopShowActivity.class);
				intent.putExtra("storeid", json.optString("StoreId"));
				mFragment.startActivity(intent);
			}
		});
		return convertView;
	}
}
