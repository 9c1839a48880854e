/*
 * Shows an activity's goods in a two-column GridView under a cover image. Fetching, title handling
 * and click handling come from the single-column parent. The parent calls getLayoutId before
 * setContentView, and it calls initList before it starts the request, so mGridAdapter already
 * exists when its handler calls showGoods. Each cell's fr_goods view carries its goods JSON as its
 * tag and sends clicks to the inherited onClick, which opens the goods detail page.
 */
package com.talletia.weidian.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.util.UILApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 爆款/特惠活动商品（双列）：封面图在上，商品两列排列
 */
public class SalesBestDoubleActivity extends SalesBestSingleActivity {

	/**
	 * Starts as an empty array so getCount returns 0 until the reply arrives. showGoods then
	 * replaces it as a whole.
	 */
	private JSONArray mGoods = new JSONArray();
	private BaseAdapter mGridAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_salesbest_double;
	}

	@Override
	protected void initList() {
		mGridAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mGoods.length();
			}

			@Override
			public Object getItem(int position) {
				return mGoods.optJSONObject(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Inflation happens only for a new cell. The binding below runs for every
					// position, so a reused cell never keeps the previous goods' text or image.
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_good_single, parent, false);
				}
				JSONObject goods = mGoods.optJSONObject(position);
				((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(goods.optString("title"));
				((TextView) convertView.findViewById(R.id.tv_goods_price)).setText("￥" + goods.optString("sell_price"));
				((TextView) convertView.findViewById(R.id.tv_goods_sales)).setText(getString(R.string.search_sale_tip)
						+ goods.optString("sales") + getString(R.string.addgoods_stock_unit));
				mImageLoader.displayImage(goods.optString("img_y"), (ImageView) convertView.findViewById(R.id.img_goods),
						UILApplication.setOptionsDefaultType(UILApplication.DEFAULT_DOBULE_GOOD));
				// The tag is what the parent's onClick reads the productId from. The click is only
				// handled because this view's id is fr_goods.
				View fr_goods = convertView.findViewById(R.id.fr_goods);
				fr_goods.setTag(goods);
				fr_goods.setOnClickListener(SalesBestDoubleActivity.this);
				return convertView;
			}
		};
		GridView gridview = getView(R.id.gridview);
		// The column count is fixed here in code, whatever the layout declares.
		gridview.setNumColumns(2);
		gridview.setAdapter(mGridAdapter);
	}

	@Override
	protected void showGoods(JSONArray goods) {
		// The cover is loaded here and not in initList because the parent's handler may fill
		// coverImage from the first goods item just before calling this.
		mImageLoader.displayImage(coverImage, (ImageView) getView(R.id.im_salebest_cover),
				UILApplication.setOptionsDefaultType(UILApplication.DEFAULT_BANNER));
		mGoods = goods;
		// Tells the grid that getCount and getView now read the new array.
		mGridAdapter.notifyDataSetChanged();
	}
}
