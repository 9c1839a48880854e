/*
 * Connects an ActiveDetailSubItemHolder to its row layout. bind finds each required view by id,
 * casts it to the field's type and stores it in the holder, then hooks the buy button and the main
 * layout to the holder's click methods. The description strings name the field or method and
 * appear in the error raised when a required view is absent. unbind clears the view fields but
 * leaves the click listeners on the views.
 */
package com.talletia.weidian.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class ActiveDetailSubItemHolder$$ViewBinder<T extends ActiveDetailSubItemHolder> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.iv_product_pic, "field 'iv_product_pic'");
		target.iv_product_pic = finder.castView(view, R.id.iv_product_pic, "field 'iv_product_pic'");
		view = finder.findRequiredView(source, R.id.tv_product_name, "field 'tv_product_name'");
		target.tv_product_name = finder.castView(view, R.id.tv_product_name, "field 'tv_product_name'");
		view = finder.findRequiredView(source, R.id.tv_product_price, "field 'tv_product_price'");
		target.tv_product_price = finder.castView(view, R.id.tv_product_price, "field 'tv_product_price'");
		// The cb_rebate view is stored in mTvRebate, so it must be a TextView or a subclass of it
		// for the cast to succeed.
		view = finder.findRequiredView(source, R.id.cb_rebate, "field 'mTvRebate'");
		target.mTvRebate = finder.castView(view, R.id.cb_rebate, "field 'mTvRebate'");
		view = finder.findRequiredView(source, R.id.tv_weidou, "field 'mTvWeidou'");
		target.mTvWeidou = finder.castView(view, R.id.tv_weidou, "field 'mTvWeidou'");
		view = finder.findRequiredView(source, R.id.iv_sell_out, "field 'iv_sell_out'");
		target.iv_sell_out = finder.castView(view, R.id.iv_sell_out, "field 'iv_sell_out'");
		view = finder.findRequiredView(source, R.id.btn_buy_now, "method 'onBuyNowClicked'");
		// Debouncing listeners drop a click that arrives while an earlier one is still being
		// handled. Both targets end in the same product detail screen.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onBuyNowClicked(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.ll_main, "method 'onMainLayoutClicked'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onMainLayoutClicked(p0);
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.iv_product_pic = null;
		target.tv_product_name = null;
		target.tv_product_price = null;
		target.mTvRebate = null;
		target.mTvWeidou = null;
		target.iv_sell_out = null;
	}
}
