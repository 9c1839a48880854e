/*
 * ListView adapter over a list of CompanyInfo. It reuses CompanyAdapter2.CompanyHolder, so rows
 * bind the same way as in the RecyclerView version. The holder is kept in the row's tag between
 * binds.
 */
package com.talletia.weidian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.CompanyInfo;

import java.util.List;

/**
 * 公司搜索结果（ListView），行的显示与CompanyAdapter2相同
 */
public class CompanyAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the owner's changes show after notifyDataSetChanged.
	 */
	private final List<CompanyInfo> mDatas;

	public CompanyAdapter(List<CompanyInfo> datas) {
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public CompanyInfo getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompanyAdapter2.CompanyHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_company, parent, false);
			// Here the RecyclerView holder only stores the row's views. No RecyclerView manages
			// it.
			holder = new CompanyAdapter2.CompanyHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CompanyAdapter2.CompanyHolder) convertView.getTag();
		}
		holder.bind(getItem(position));
		return convertView;
	}
}
