/*
 * Binds a JSON array of products to item_goods rows using a different key set from the agency
 * adapters: image, name, price, stock and two reward flags. The operate button is tagged with the
 * row position under a resource-id key and forwards clicks to the fragment. That position,
 * together with getData(), identifies the product. The stock value and the reward flags switch
 * indicator views on or off per row. setData does not notify the list.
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

@SuppressLint("InflateParams")
public class GoodsTypeAdapter extends BaseAdapter {
	private static final String TAG = "GoodsTypeAdapter";
	private BaseFragment mFragment;
    private LayoutInflater mInflater;
    private JSONArray mJsonArray;
    
    public GoodsTypeAdapter(BaseFragment fragment, JSONArray jsonArray) {
		this.mFragment = fragment;
		mInflater = LayoutInflater.from(fragment.getActivity());
		this.mJsonArray = jsonArray;
	}
    
    public JSONArray getData(){
    	return mJsonArray;
    }
    
    public void setData(JSONArray jsonArray){
    	this.mJsonArray = jsonArray;
    }

	@Override
	public int getCount() {
		return mJsonArray.length();
	}

	/**
	 * Returns null, and getItemId returns 0, for every position. A row's product is identified by
	 * the position tagged on its operate button together with getData().
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * View.setBackground needs API 16, and the annotation silences the lint check for a lower
	 * minimum SDK.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView itemView;
		// Views are found once per inflated row and kept in the tag.
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.item_goods, null);
			itemView = new ItemView();
			itemView.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			itemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			itemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			itemView.tv_operate = (TextView) convertView.findViewById(R.id.tv_operate);
			itemView.iv_out = (ImageView) convertView.findViewById(R.id.iv_out);
			itemView.tv_rebate = (TextView)convertView.findViewById(R.id.cb_rebate);
			itemView.tv_microBean = (TextView)convertView.findViewById(R.id.tv_microBean);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		
		try {
		    JSONObject json = mJsonArray.getJSONObject(position);
		    String productImage = json.getString("productImage_300_300");
		    DisplayImageOptions options = UILApplication.setOptions();
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(productImage, itemView.iv_pic, options);
		    itemView.tv_name.setText(json.getString("productName"));
		    itemView.tv_price.setText(mFragment.getResources().getString(R.string.common_money_unit) + ZteUtil.getUnitMoney(json.getString("productPrice")));
		    if (json.getInt("flage") == 1){
		    	Drawable img = mFragment.getResources().getDrawable(R.drawable.ic_more_new);
				itemView.tv_operate.setBackground(img);
			} else {
				Drawable img = mFragment.getResources().getDrawable(R.drawable.ic_more_new);
				itemView.tv_operate.setBackground(img);
			}
		    
		    // A keyed tag needs a resource id as its key, so a string resource id serves as a
		    // unique key. The value is the Integer position, refreshed on every bind so a recycled
		    // button reports its current row.
		    itemView.tv_operate.setTag(R.string.getJsonKey0, position);
			itemView.tv_operate.setOnClickListener(mFragment);
			
			// A stock of exactly 0 shows iv_out. INVISIBLE keeps its space in the layout, unlike
			// the GONE used for the flags below.
			if (json.getInt("stock") == 0){
				itemView.iv_out.setVisibility(View.VISIBLE);
			} else {
				itemView.iv_out.setVisibility(View.INVISIBLE);
			}
			
			// Each flag shows its label only when it equals 1. Otherwise the label is GONE and
			// takes no space.
			if (json.getInt("IsBackCash")==1) {
				itemView.tv_rebate.setVisibility(View.VISIBLE);
			}else {
				itemView.tv_rebate.setVisibility(View.GONE);
			}
			if (json.getInt("IsBackWeiDou")==1) {
				itemView.tv_microBean.setVisibility(View.VISIBLE);
			}else {
				itemView.tv_microBean.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return convertView;
	}

	private static class ItemView {
		ImageView iv_pic, iv_out;
        TextView tv_name, tv_price, tv_operate,tv_rebate,tv_microBean;
	}

}
