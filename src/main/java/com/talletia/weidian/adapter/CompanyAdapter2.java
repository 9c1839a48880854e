/*
 * RecyclerView adapter over a list of CompanyInfo. Each row is bound by CompanyHolder.bind, which
 * loads the logo as a circle image and sets the name and email. The holder is public and static so
 * the ListView adapter CompanyAdapter can bind its rows with it.
 */
package com.talletia.weidian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.CompanyInfo;
import com.talletia.weidian.helper.ImageLoaderHelper;

import java.util.List;

/**
 * 公司搜索结果（RecyclerView）：logo、名称、邮箱
 */
public class CompanyAdapter2 extends RecyclerView.Adapter<CompanyAdapter2.CompanyHolder> {

	private final Context mContext;
	private final List<CompanyInfo> mDatas;

	public CompanyAdapter2(Context context, List<CompanyInfo> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public CompanyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates with the context passed to the constructor, not the parent's.
		return new CompanyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_company, parent, false));
	}

	@Override
	public void onBindViewHolder(CompanyHolder holder, int position) {
		holder.bind(mDatas.get(position));
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	/** 列表版CompanyAdapter也用它 */
	public static class CompanyHolder extends RecyclerView.ViewHolder {
		final ImageView ivLogo;
		final TextView tvName;
		final TextView tvEmail;

		public CompanyHolder(View view) {
			super(view);
			// Views are looked up once per holder, not on every bind.
			ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
			tvName = (TextView) view.findViewById(R.id.tv_name);
			tvEmail = (TextView) view.findViewById(R.id.tv_email);
		}

		public void bind(CompanyInfo company) {
			// Uses the item view's own context, so it works the same when the holder is built by
			// CompanyAdapter, which has no stored context.
			ImageLoaderHelper.getInstance().loadCircleImagge(itemView.getContext(), company.getImg(), ivLogo);
			tvName.setText(company.getName());
			tvEmail.setText(company.getEmail());
		}
	}
}
