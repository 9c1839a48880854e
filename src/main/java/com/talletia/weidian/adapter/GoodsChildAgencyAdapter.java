/*
 * Binds a JSON array of goods to rows of the item_goods layout: an image loaded through Universal
 * Image Loader, the title, the price, the profit text and an operate button. The button's label
 * and icon depend on "isshelves". The button carries the row's JSON object as its tag, with the
 * fragment as click listener, so the fragment decides what a tap does. setData only swaps the
 * array, leaving the refresh to the caller.
 */
package com.talletia.weidian.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseFragment;
import com.talletia.weidian.util.UILApplication;
import com.talletia.weidian.util.ZteUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getView inflates with a null root, which the InflateParams lint check flags, and this annotation
 * silences that check for the class.
 */
@SuppressLint("InflateParams")
public class GoodsChildAgencyAdapter extends BaseAdapter {
	private static final String TAG = "GoodsChildAgencyAdapter";
	BaseFragment mFragment;
	private LayoutInflater mInflater;
	public JSONArray valueArray = null;

	public GoodsChildAgencyAdapter(BaseFragment fragment, JSONArray value) {
		this.mFragment = fragment;
		this.valueArray = value;
		mInflater = LayoutInflater.from(fragment.getActivity());
	}

	@Override
	public int getCount() {
		// valueArray must not be null here; the constructor and setData store whatever they are
		// given.
		return valueArray.length();
	}

	/**
	 * 更新显示数据
	 */
	public void setData(JSONArray valueArray) {
		this.valueArray = valueArray;
	}
	
	public JSONArray getData(){
		return valueArray;
	}

	@Override
	public String getItem(int position) {
		String string = null;
		try {
			string = valueArray.getString(position - 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView;
		// Inflated rows keep their looked-up views in the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			new ItemView();
			convertView = mInflater.inflate(R.layout.item_goods, null);
			itemView = new ItemView();

			itemView.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			itemView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			itemView.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			itemView.tv_rebate = (TextView) convertView
					.findViewById(R.id.cb_rebate);
			itemView.tv_operate = (TextView) convertView
					.findViewById(R.id.tv_operate);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		try {
			JSONObject json = valueArray.getJSONObject(position);
			String productImage = json.getString("img_url");
			// displayImage fetches the URL in the background and sets the result into iv_pic using
			// the shared options.
			DisplayImageOptions options = UILApplication.setOptions();
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(productImage, itemView.iv_pic, options);
			itemView.tv_name.setText(json.getString("title"));
			itemView.tv_price.setText(mFragment.getResources().getString(R.string.common_money_unit) + ZteUtil.getUnitMoney(json.getString("sell_price")));
			itemView.tv_rebate.setText(mFragment.getResources().getString(
					R.string.agency_profit,
					ZteUtil.getUnitMoney(json.getString("level_rebates"))));

			// Only 1 gets the share label and icon. Any other value gets the put-on-shelf label
			// and icon, each drawn above the text because it is passed in the top slot.
			if (json.getInt("isshelves") == 1) {
				Drawable img = mFragment.getResources().getDrawable(
						R.drawable.ic_share);
				itemView.tv_operate.setText(R.string.common_share);
				itemView.tv_operate.setCompoundDrawablesWithIntrinsicBounds(
						null, img, null, null);
			} else {
				Drawable img = mFragment.getResources().getDrawable(
						R.drawable.on_shelve);
				itemView.tv_operate.setText(R.string.agency_on_shelve);
				itemView.tv_operate.setCompoundDrawablesWithIntrinsicBounds(
						null, img, null, null);
			}
			// The tag and listener are set on every bind, so a tap reports the product this row
			// currently shows.
			itemView.tv_operate.setTag(json);
			itemView.tv_operate.setOnClickListener(mFragment);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return convertView;
	}

	private static class ItemView {
		ImageView iv_pic;
		TextView tv_name, tv_price, tv_rebate, tv_operate;
	}
}
