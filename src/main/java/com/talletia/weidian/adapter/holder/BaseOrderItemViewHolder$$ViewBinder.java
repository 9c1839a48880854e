/*
 * Wires a BaseOrderItemViewHolder to an order row. bind looks up each required view by id, casts
 * it to its field's type and stores it in the holder, failing with the given description when a
 * view is missing. Three views also get listeners: an item click on the picture grid, a click on
 * the multi-picture strip and a click on the whole row. These call the holder's
 * startOrderInfoDetailActivity3, startOrderInfoDetailActivity2 and startOrderInfoDetailActivity,
 * and each of these opens the order detail screen. unbind clears the stored fields only; the
 * listeners stay on the views.
 */
package com.talletia.weidian.adapter.holder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class BaseOrderItemViewHolder$$ViewBinder<T extends BaseOrderItemViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.order_list_btn, "field 'order_list_btn'");
		target.order_list_btn = finder.castView(view, R.id.order_list_btn, "field 'order_list_btn'");
		view = finder.findRequiredView(source, R.id.ll_singleProduct, "field 'll_singleProduct'");
		target.ll_singleProduct = finder.castView(view, R.id.ll_singleProduct, "field 'll_singleProduct'");
		view = finder.findRequiredView(source, R.id.http_image, "field 'mHttpImage'");
		target.mHttpImage = finder.castView(view, R.id.http_image, "field 'mHttpImage'");
		view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
		target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
		view = finder.findRequiredView(source, R.id.price, "field 'mPrice'");
		target.mPrice = finder.castView(view, R.id.price, "field 'mPrice'");
		view = finder.findRequiredView(source, R.id.count, "field 'mCount'");
		target.mCount = finder.castView(view, R.id.count, "field 'mCount'");
		view = finder.findRequiredView(source, R.id.specs, "field 'mSpecs'");
		target.mSpecs = finder.castView(view, R.id.specs, "field 'mSpecs'");
		// The grid is both a field and an item-click source, so the same view is cast twice: once
		// to GridView for the field and once to AdapterView to attach the listener.
		view = finder.findRequiredView(source, R.id.gv_pic_list, "field 'gv_pic_list' and method 'startOrderInfoDetailActivity3'");
		target.gv_pic_list = finder.castView(view, R.id.gv_pic_list, "field 'gv_pic_list'");
		((AdapterView<?>)view).setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(
					AdapterView<?> p0,
					View p1,
					int p2,
					long p3
				) {
					// Only the tapped item view is passed on, and the position and id arguments
					// are dropped, so every picture opens the same order detail.
					target.startOrderInfoDetailActivity3(p1);
				}
			});
		view = finder.findRequiredView(source, R.id.tv_brand_name, "field 'tv_brand_name'");
		target.tv_brand_name = finder.castView(view, R.id.tv_brand_name, "field 'tv_brand_name'");
		view = finder.findRequiredView(source, R.id.tv_order_stauts, "field 'tv_order_stauts'");
		target.tv_order_stauts = finder.castView(view, R.id.tv_order_stauts, "field 'tv_order_stauts'");
		view = finder.findRequiredView(source, R.id.tv_total_amount, "field 'tv_total_amount'");
		target.tv_total_amount = finder.castView(view, R.id.tv_total_amount, "field 'tv_total_amount'");
		view = finder.findRequiredView(source, R.id.ll_multiPicList, "field 'll_multiPicList' and method 'startOrderInfoDetailActivity2'");
		target.ll_multiPicList = finder.castView(view, R.id.ll_multiPicList, "field 'll_multiPicList'");
		// Debounced listeners ignore a click that arrives while an earlier one is still being
		// handled.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.startOrderInfoDetailActivity2(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.iv_brand_img, "field 'iv_brand_img'");
		target.iv_brand_img = finder.castView(view, R.id.iv_brand_img, "field 'iv_brand_img'");
		// The row container is needed only for its click, so it is checked to exist but is not
		// stored in the holder.
		view = finder.findRequiredView(source, R.id.ll_wp_item, "method 'startOrderInfoDetailActivity'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.startOrderInfoDetailActivity(p0);
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.order_list_btn = null;
		target.ll_singleProduct = null;
		target.mHttpImage = null;
		target.mTitle = null;
		target.mPrice = null;
		target.mCount = null;
		target.mSpecs = null;
		target.gv_pic_list = null;
		target.tv_brand_name = null;
		target.tv_order_stauts = null;
		target.tv_total_amount = null;
		target.ll_multiPicList = null;
		target.iv_brand_img = null;
	}
}
