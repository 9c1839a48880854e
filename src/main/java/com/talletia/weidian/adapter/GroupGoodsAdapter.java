/*
 * Fills a grid of group-buy goods from a JSON array, showing an image, name, group price and
 * market price in each cell. Each cell is inflated once from item_group_goods. Its child views are
 * cached in a ViewHolder stored as the view's tag, so recycled cells skip findViewById. seeData
 * swaps in a new array without refreshing, so call notifyDataSetChanged afterwards.
 */
package com.talletia.weidian.adapter;

import android.content.Context;
import android.graphics.Paint;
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
 * 团购商品网格（每项Article_Img、Article_Name、Group_Price、Article_Market_Price）
 */
public class GroupGoodsAdapter extends BaseAdapter {

	private final Context mContext;
	private JSONArray mData;

	public GroupGoodsAdapter(JSONArray data, Context context) {
		mData = data;
		mContext = context;
	}

	public void seeData(JSONArray data) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_goods, parent, false);
			holder = new ViewHolder();
			holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tvGroupPrice = (TextView) convertView.findViewById(R.id.tv_togetherprice);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			// The strike-through is set once at inflation and stays on the recycled TextView's
			// Paint, so every later bind shows the market price crossed out without setting it
			// again.
			holder.tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject json = getItem(position);
		// Missing fields read as empty strings through optString, so a cell with no price shows
		// only the unit prefix rather than failing.
		ImageLoader.getInstance().displayImage(json.optString("Article_Img"), holder.ivPic, UILApplication.setOptions());
		holder.tvName.setText(json.optString("Article_Name"));
		holder.tvGroupPrice.setText(mContext.getString(R.string.groupbuy_money_unit) + json.optString("Group_Price"));
		holder.tvPrice.setText(mContext.getString(R.string.groupbuy_originprice) + json.optString("Article_Market_Price"));
		return convertView;
	}

	/**
	 * Holds the child views found once for each inflated cell.
	 */
	private static class ViewHolder {
		ImageView ivPic;
		TextView tvName, tvGroupPrice, tvPrice;
	}
}
