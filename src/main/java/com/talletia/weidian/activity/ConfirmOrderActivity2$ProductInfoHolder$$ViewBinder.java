/*
 * Connects one product row's views to a ProductInfoHolder. bind finds each required view inside
 * the row view passed as source, casts it into the holder's field and sends debounced taps on the
 * phone icon to onBusinessPhoneClicked. unbind nulls the same fields again.
 */
package com.talletia.weidian.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

/**
 * The holder is bound against its own inflated row rather than the activity, so these ids are
 * resolved only inside that row.
 */
public class ConfirmOrderActivity2$ProductInfoHolder$$ViewBinder<T extends com.talletia.weidian.activity.ConfirmOrderActivity2.ProductInfoHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_shop, "field 'tv_shop'");
    target.tv_shop = finder.castView(view, R.id.tv_shop, "field 'tv_shop'");
    view = finder.findRequiredView(source, R.id.ll_shop, "field 'll_shop'");
    target.ll_shop = finder.castView(view, R.id.ll_shop, "field 'll_shop'");
    view = finder.findRequiredView(source, R.id.iv_brand, "field 'iv_brand'");
    target.iv_brand = finder.castView(view, R.id.iv_brand, "field 'iv_brand'");
    view = finder.findRequiredView(source, R.id.iv_good, "field 'iv_good'");
    target.iv_good = finder.castView(view, R.id.iv_good, "field 'iv_good'");
    view = finder.findRequiredView(source, R.id.tv_good, "field 'tv_good'");
    target.tv_good = finder.castView(view, R.id.tv_good, "field 'tv_good'");
    view = finder.findRequiredView(source, R.id.tv_des, "field 'tv_des'");
    target.tv_des = finder.castView(view, R.id.tv_des, "field 'tv_des'");
    // This tv_price is found inside the row, so it is a different view from the activity's
    // tvPrice, which is bound to the same id in the screen layout.
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
    // The handler builds its dial number from this view's tag, which the holder's setData sets
    // only on the first product of a brand group.
    view = finder.findRequiredView(source, R.id.iv_tel, "field 'iv_tel' and method 'onBusinessPhoneClicked'");
    target.iv_tel = finder.castView(view, R.id.iv_tel, "field 'iv_tel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onBusinessPhoneClicked(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_shop = null;
    target.ll_shop = null;
    target.iv_brand = null;
    target.iv_good = null;
    target.tv_good = null;
    target.tv_des = null;
    target.tv_price = null;
    target.iv_tel = null;
  }
}
