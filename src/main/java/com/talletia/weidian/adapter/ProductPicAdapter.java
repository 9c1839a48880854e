/*
 * Displays one product image for each SubOrder, loading its getPicUrl address through ImageLoader
 * with the shared options from UILApplication. Each cell is inflated from item_pic once and then
 * reused. No holder is kept, so the ImageView is looked up again on every bind.
 */
package com.talletia.weidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.SubOrder;
import com.talletia.weidian.util.UILApplication;

import java.util.List;

/**
 * 订单中多个商品时横排显示的商品图片
 */
public class ProductPicAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, so the count and items reflect the list's contents at the time of each
	 * call.
	 */
	private List<SubOrder> mPicList;

	public ProductPicAdapter(Context context, List<SubOrder> picList) {
		mContext = context;
		mPicList = picList;
	}

	@Override
	public int getCount() {
		return mPicList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pic, parent, false);
		}
		ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		ImageLoader.getInstance().displayImage(mPicList.get(position).getPicUrl(), iv_pic,
				UILApplication.setOptions());
		return convertView;
	}
}
