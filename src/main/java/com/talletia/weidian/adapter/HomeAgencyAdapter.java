/*
 * Builds the home page list from three sections: position 0 is a banner row, position 1 a
 * star-store grid with a "more" link, and each later position one recommended product.
 * getViewTypeCount is not overridden, so ListView sees a single view type and may offer any
 * recycled row for any position. Each inflated row therefore carries an ItemTag naming its
 * section, and each builder reuses convertView only when that type matches. The section data live
 * in static arrays set through the setters, and none of the setters notifies the list.
 */
package com.talletia.weidian.adapter;

import android.content.Context;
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
import com.talletia.weidian.ui.widget.MyGridView;
import com.talletia.weidian.ui.widget.MyListView;
import com.talletia.weidian.util.UILApplication;
import com.talletia.weidian.util.ZteUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeAgencyAdapter extends BaseAdapter {
	private static final String TAG = "FirstPageAgencyAdapter";
	private Context mContext;
	private LayoutInflater inflater;
	private BaseFragment fragment = null;
	/**
	 * These arrays are static, so every instance shares them and they outlive any one adapter.
	 * Setting or clearing them through one instance changes what all instances show.
	 */
	private static JSONArray advertisementJsonArray = new JSONArray() ;
	private static JSONArray starStoreJsonArry = new JSONArray();
	private static JSONArray recommedGoodsJsonArray = new JSONArray();
	
	/**
	 * Section codes stored in ItemTag.type, used to decide whether a recycled row can be reused.
	 */
	public class ItemType{
		public static final int TYPE_BANNER=0;
		public static final int TYPE_STAR_STORE=1;
		public static final int TYPE_RECOMMEND_GOOD=2;
	}
	
	/**
	 * Set as the tag of every row this adapter inflates. Besides the type, only the holder field
	 * for that section is filled.
	 */
	public class ItemTag{
		public int type;
		StarStoreView itemStarStore;
		GoodItemView itemGoodView;
		GoodItemViewNew itemGoodViewNew;
	}

	public HomeAgencyAdapter(BaseFragment basefragment) {
		fragment = basefragment;
		mContext = fragment.getActivity();
		inflater = LayoutInflater.from(mContext);
	}

	
	public JSONArray getAdvertisementJsonArray() {
		return advertisementJsonArray;
	}


	public void setAdvertisementJsonArray(JSONArray advertisementJsonArray) {
		HomeAgencyAdapter.advertisementJsonArray = advertisementJsonArray;
	}


	public JSONArray getStarStoreJsonArry() {
		return starStoreJsonArry;
	}


	public void setStarStoreJsonArry(JSONArray starStoreJsonArry) {
		HomeAgencyAdapter.starStoreJsonArry = starStoreJsonArry;
	}


	public JSONArray getRecommedGoodsJsonArray() {
		return recommedGoodsJsonArray;
	}


	public void setRecommedGoodsJsonArray(JSONArray recommedGoodsJsonArray) {
		HomeAgencyAdapter.recommedGoodsJsonArray = recommedGoodsJsonArray;
	}

	/**
	 * Two fixed rows come before the goods. With 5 goods this returns 7, and positions 2 to 6 map
	 * to goods 0 to 4. With no goods it still returns 2.
	 */
	@Override
	public int getCount() {
		// banner row and star store row come before the goods
		int ret = recommedGoodsJsonArray.length()+2;
		Log.d(TAG, "getCount : " + ret);
		return ret;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions 0 and 1 are the fixed rows, and anything from 2 up is a product row.
		if(position == 0){
			convertView = addBannerView(convertView);
		}else if(position == 1){
			convertView = addStarStoreView(convertView);
		}else if(position >= 2){
			convertView = addGoodsView(convertView, position);
		}
		return convertView;
	}
	
	
	private View addGoodsView(View convertView, int position){
		GoodItemViewNew itemView = null;
		// Reuse needs both a recycled view and an ItemTag of the product type. A banner or
		// star-store row passed in is discarded and a new product row is inflated.
		if(convertView == null || ((ItemTag)convertView.getTag()).type != ItemType.TYPE_RECOMMEND_GOOD){
			itemView = new GoodItemViewNew();
			convertView = inflater.inflate(R.layout.item_goods, null);
			itemView.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			itemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			itemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			itemView.tv_rebate = (TextView)convertView.findViewById(R.id.cb_rebate);
			itemView.tv_operate = (TextView)convertView.findViewById(R.id.tv_operate);
			
			convertView.setTag(itemView);
			ItemTag tagg = new ItemTag();
			tagg.type = ItemType.TYPE_RECOMMEND_GOOD;
			tagg.itemGoodViewNew = itemView;
			// The ItemTag becomes the view's tag, and the holder is reached through its
			// itemGoodViewNew field.
			convertView.setTag(tagg);
		}else{
			ItemTag tagg = (ItemTag)convertView.getTag();
			itemView = tagg.itemGoodViewNew;
		}
		
		JSONObject json;
		try {
			// Subtracts the two fixed rows, so position 2 reads product 0.
			json = recommedGoodsJsonArray.getJSONObject(position-2);
			String productImage = json.getString("img_url");
		    DisplayImageOptions options = UILApplication.setOptions();
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(productImage, itemView.iv_pic, options);
			itemView.tv_name.setText(json.getString("title"));
			itemView.tv_price.setText(fragment.getResources().getString(R.string.common_money_unit)+ZteUtil.getUnitMoney(json.getString("sell_price")));
			itemView.tv_rebate.setText(fragment.getResources().getString(R.string.agency_profit, ZteUtil.getUnitMoney(json.getString("level_rebates"))));
			
			// Only an "isshelves" of 1 gets the share label and icon. Other values get the
			// put-on-shelf label and icon, both drawn above the text.
			if(json.getInt("isshelves") == 1){
				Drawable img = fragment.getResources().getDrawable(R.drawable.ic_share);
				itemView.tv_operate.setText(R.string.common_share);
				itemView.tv_operate.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
			} else {
				Drawable img = fragment.getResources().getDrawable(R.drawable.on_shelve);
				itemView.tv_operate.setText(R.string.agency_on_shelve);
				itemView.tv_operate.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
			}
			// The product JSON rides on the button, so the fragment's click handler receives the
			// object for this row. It is reset on each bind for recycled rows.
			itemView.tv_operate.setTag(json);
			itemView.tv_operate.setOnClickListener(fragment);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		
		return convertView;
		
	}
	
	private View addGoodsView(View convertView) {
		GoodItemView itemView = null;
		if (convertView == null){
			itemView = new GoodItemView();
			convertView = inflater.inflate(R.layout.item_recommend_good_agency, null);
			itemView.lv_good_agency = (MyListView) convertView.findViewById(R.id.lv_good_agency);
			
			ItemTag tagg = new ItemTag();
			tagg.type = ItemType.TYPE_RECOMMEND_GOOD;
			tagg.itemGoodView = itemView;
			convertView.setTag(tagg);
		}else{
			ItemTag tagg = (ItemTag)convertView.getTag();
			itemView = tagg.itemGoodView;
		}
		
		GoodsChildAgencyAdapter cda = new GoodsChildAgencyAdapter(fragment,recommedGoodsJsonArray);
		itemView.lv_good_agency.setAdapter(cda);
		return convertView;
	}

	private View addStarStoreView(View convertView) {
		StarStoreView itemView = null;
		// Reused only when the recycled row is already a star-store row. Otherwise a new one is
		// inflated and tagged.
		if (convertView != null && ((ItemTag)convertView.getTag()).type==ItemType.TYPE_STAR_STORE){
			ItemTag tagg = (ItemTag)convertView.getTag();
			itemView = tagg.itemStarStore;
		}else{
			itemView = new StarStoreView();

			convertView = inflater.inflate(R.layout.item_star_store_agency, null);
			itemView.gv_star_store = (MyGridView) convertView.findViewById(R.id.gv_star_store);
			itemView.tv_starstore_more = (TextView) convertView.findViewById(R.id.tv_starstore_more);
			
			ItemTag tagg = new ItemTag();
			tagg.type = ItemType.TYPE_STAR_STORE;
			tagg.itemStarStore = itemView;
			convertView.setTag(tagg);
		}
		
		
		// A new StarStoreAdapter over the current static array is attached on every bind, so the
		// grid follows the latest setStarStoreJsonArry call.
		StarStoreAdapter ssAdapter = new StarStoreAdapter(fragment,starStoreJsonArry);
		itemView.gv_star_store.setAdapter(ssAdapter);
		// Clicks on the "more" link go to the fragment.
		itemView.tv_starstore_more.setOnClickListener(fragment);

		return convertView;
	}

	private View addBannerView(View convertView) {
		// Binds no data. The banner row is only inflated and tagged, and a recycled banner row is
		// returned unchanged.
		if (convertView == null || ((ItemTag)convertView.getTag()).type!=ItemType.TYPE_BANNER){
			convertView = inflater.inflate(R.layout.view_recommend, null);
			ItemTag tagg = new ItemTag();
			tagg.type = ItemType.TYPE_BANNER;
			convertView.setTag(tagg);
		}

		return convertView;
	}


	private class StarStoreView {
        MyGridView gv_star_store;
        TextView tv_starstore_more;
	}

	private class GoodItemView {
		MyListView lv_good_agency;
	}
	
	private static class GoodItemViewNew {
		ImageView iv_pic;
		TextView tv_name, tv_price, tv_rebate, tv_operate;
	}
	

	/**
	 * Replaces the three static arrays with empty ones, which affects every instance. The list
	 * only shrinks to the two fixed rows once notifyDataSetChanged is called.
	 */
	public void cleanAdapterData() {
		setAdvertisementJsonArray(new JSONArray());
		setRecommedGoodsJsonArray(new JSONArray());
		setStarStoreJsonArry(new JSONArray());
	}

}
