/*
 * Shows a store's home page as one list with three kinds of rows. Row 0 holds the store info, then
 * come category rows of up to four, then goods rows of up to two. Three setters replace the held
 * data. Until they are called, the empty defaults give a count of 1, which is the header only.
 * getItemViewType chooses the section from the position. getView subtracts the rows that come
 * before that section to get the row index inside it. Every clickable view reports to the
 * activity: category cells carry their JSON object as the tag, and goods cells carry the goods
 * index as a String.
 */
package com.talletia.weidian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.util.UILApplication;
import com.talletia.weidian.util.ZteUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 明星店铺首页列表：第0行店铺信息，接着每行4个分类，再往后每行2个商品。
 * 点击交给Activity的onClick：分类的tag是分类JSON，商品的tag是它在商品数组里的序号。
 */
public class StarStoreFirstPageAdapter extends BaseAdapter {

	private static final int TYPE_INFO = 0;
	private static final int TYPE_CATEGORY = 1;
	private static final int TYPE_GOODS = 2;
	/**
	 * Cell ids and name ids at the same index belong together, and the array length of 4 sets how
	 * many categories fit in one row.
	 */
	private static final int[] TYPE_CELLS = { R.id.ll_type_0, R.id.ll_type_1, R.id.ll_type_2, R.id.ll_type_3 };
	private static final int[] TYPE_NAMES = { R.id.tv_type_0, R.id.tv_type_1, R.id.tv_type_2, R.id.tv_type_3 };
	/**
	 * Two goods fit in one row, and index i picks the matching cell, picture, name and price ids
	 * in these four arrays.
	 */
	private static final int[] GOODS_CELLS = { R.id.ll_left, R.id.ll_right };
	private static final int[] GOODS_PICS = { R.id.iv_left, R.id.iv_right };
	private static final int[] GOODS_NAMES = { R.id.tv_left_goodsname, R.id.tv_right_goodsname };
	private static final int[] GOODS_PRICES = { R.id.tv_left_price, R.id.tv_right_price };

	private final BaseActivity mActivity;
	private final LayoutInflater mInflater;
	/**
	 * Starts empty so that getCount and getView work before any setter runs; the setters store
	 * their argument as is, so they must not be given null.
	 */
	private JSONObject starShopInfo = new JSONObject();
	private JSONArray starShopTypes = new JSONArray();
	private JSONArray starGoods = new JSONArray();

	public StarStoreFirstPageAdapter(BaseActivity activity) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
	}

	/** Data：StoreInfo{StoreName, Logo…} */
	public void setStarShopInforData(JSONObject info) {
		starShopInfo = info;
	}

	/** 分类：id、name */
	public void setStarShopTypeData(JSONArray types) {
		starShopTypes = types;
	}

	/** 商品：productName、productPrice、productImage_300_300 */
	public void setStarGoodsData(JSONArray goods) {
		starGoods = goods;
	}

	/**
	 * Divides and rounds up: 5 types give (5+3)/4 = 2 rows, 4 give 1, and 0 give 0.
	 */
	private int typeRows() {
		return (starShopTypes.length() + TYPE_CELLS.length - 1) / TYPE_CELLS.length;
	}

	@Override
	public int getCount() {
		// Goods rows round up the same way, so 3 goods give 2 rows; with 5 types and 3 goods the
		// count is 1+2+2 = 5.
		return 1 + typeRows() + (starGoods.length() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		// No item object is returned here; clicks read view tags instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ constants so that the list keeps a separate recycle pool
		// per layout, and each builder only ever gets back a view of its own layout.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_INFO;
		}
		// With 2 category rows, positions 1 and 2 are categories and position 3 onward are goods.
		return position <= typeRows() ? TYPE_CATEGORY : TYPE_GOODS;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case TYPE_INFO:
			return getInfoView(convertView, parent);
		case TYPE_CATEGORY:
			// Position 1 becomes category row 0.
			return getCategoryView(position - 1, convertView, parent);
		default:
			// With 2 category rows, position 3 becomes goods row 0.
			return getGoodsView(position - 1 - typeRows(), convertView, parent);
		}
	}

	private View getInfoView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_shop_header, parent, false);
			// Set only when the header is inflated because these listeners do not depend on the
			// data; the activity tells the three views apart by id.
			convertView.findViewById(R.id.rl_shop).setOnClickListener(mActivity);
			convertView.findViewById(R.id.tv_shop_detail).setOnClickListener(mActivity);
			convertView.findViewById(R.id.tv_shop_label).setOnClickListener(mActivity);
		}
		// If StoreInfo is absent, the header keeps whatever it showed before.
		JSONObject storeInfo = starShopInfo.optJSONObject("StoreInfo");
		if (storeInfo != null) {
			ImageLoader.getInstance().displayImage(storeInfo.optString("Logo"),
					(ImageView) convertView.findViewById(R.id.iv_shop), UILApplication.setOptions());
			((TextView) convertView.findViewById(R.id.tv_shop_name)).setText(storeInfo.optString("StoreName"));
		}
		return convertView;
	}

	private View getCategoryView(int row, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_type_menu, parent, false);
		}
		for (int i = 0; i < TYPE_CELLS.length; i++) {
			View cell = convertView.findViewById(TYPE_CELLS[i]);
			// Row 1, cell 2 reads type index 1*4+2 = 6; past the end, optJSONObject returns null.
			JSONObject type = starShopTypes.optJSONObject(row * TYPE_CELLS.length + i);
			if (type == null) {
				// INVISIBLE keeps the cell's space, so the filled cells of a short last row stay
				// in their columns.
				cell.setVisibility(View.INVISIBLE);
				continue;
			}
			// A recycled row may have hidden this cell earlier, so visibility is reset every time.
			cell.setVisibility(View.VISIBLE);
			// The whole category object becomes the tag that the activity's click handler reads.
			cell.setTag(type);
			cell.setOnClickListener(mActivity);
			((TextView) convertView.findViewById(TYPE_NAMES[i])).setText(type.optString("name"));
		}
		return convertView;
	}

	private View getGoodsView(int row, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_recommend_good_double, parent, false);
		}
		for (int i = 0; i < GOODS_CELLS.length; i++) {
			// Row 2, right cell maps to goods index 2*2+1 = 5.
			int index = row * GOODS_CELLS.length + i;
			View cell = convertView.findViewById(GOODS_CELLS[i]);
			JSONObject goods = starGoods.optJSONObject(index);
			if (goods == null) {
				cell.setVisibility(View.INVISIBLE);
				continue;
			}
			cell.setVisibility(View.VISIBLE);
			// The index is stored as text, not as an Integer, so the reader of the tag must parse
			// it.
			cell.setTag(String.valueOf(index));
			cell.setOnClickListener(mActivity);
			// The price shown below is the currency unit string followed by ZteUtil.getUnitMoney
			// applied to productPrice as text.
			ImageLoader.getInstance().displayImage(goods.optString("productImage_300_300"),
					(ImageView) convertView.findViewById(GOODS_PICS[i]), UILApplication.setOptions());
			((TextView) convertView.findViewById(GOODS_NAMES[i])).setText(goods.optString("productName"));
			((TextView) convertView.findViewById(GOODS_PRICES[i])).setText(mActivity.getString(R.string.common_money_unit)
					+ ZteUtil.getUnitMoney(goods.optString("productPrice")));
		}
		return convertView;
	}
}
