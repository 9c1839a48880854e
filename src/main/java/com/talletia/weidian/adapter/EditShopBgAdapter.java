/*
 * Shows shop background images in a grid where one can be picked at a time. Each cell's click
 * handler writes the clicked item's Id into chooseId and calls notifyDataSetChanged. That redraws
 * every cell, and only cells whose Id equals chooseId get the coloured background behind their
 * padded image. Callers read the pick back with getChooseId.
 */
package com.talletia.weidian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.util.UILApplication;
import com.talletia.weidian.util.ZteUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店铺背景图网格（每项Id、ImgUrl），点击选中一张，选中的加框
 */
public class EditShopBgAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * updateData replaces this array without refreshing the grid, so call notifyDataSetChanged
	 * after it.
	 */
	private JSONArray mData;
	/** 选中背景的Id，0表示未选 */
	private int chooseId = 0;

	public EditShopBgAdapter(Context context, JSONArray data) {
		mContext = context;
		mData = data;
	}

	public void updateData(JSONArray data) {
		mData = data;
	}

	public int getChooseId() {
		return chooseId;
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
		// Recycled cells are always the plain ImageView created below, so this cast holds.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(mContext);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					ZteUtil.dip2px(mContext, 100)));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int pad = ZteUtil.dip2px(mContext, 3);
			// The 3dp padding leaves a ring of background colour visible around the cropped image,
			// and that ring is the selection frame.
			iv.setPadding(pad, pad, pad, pad);
		}
		final JSONObject json = getItem(position);
		ImageLoader.getInstance().displayImage(json.optString("ImgUrl"), iv, UILApplication.setOptions());
		// The comparison runs on every bind, so a cell that scrolls back into view still shows
		// whether it is the current pick.
		iv.setBackgroundColor(json.optInt("Id") == chooseId ? Color.parseColor("#F3002B") : Color.TRANSPARENT);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseId = json.optInt("Id");
				notifyDataSetChanged();
			}
		});
		return iv;
	}
}
