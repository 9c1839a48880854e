/*
 * Connects a ProductItemView to its layout. bind finds each of five required ids in source, casts
 * the view to the matching field's type and assigns it. unbind nulls the same five fields.
 */
package com.talletia.weidian.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class ProductItemView$$ViewBinder<T extends com.talletia.weidian.ui.widget.ProductItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the description if the id is missing, so binding fails at once
    // rather than leaving a field null.
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'iv_pic'");
    target.iv_pic = finder.castView(view, R.id.iv_pic, "field 'iv_pic'");
    view = finder.findRequiredView(source, R.id.product_name, "field 'product_name'");
    target.product_name = finder.castView(view, R.id.product_name, "field 'product_name'");
    view = finder.findRequiredView(source, R.id.specs, "field 'specs'");
    target.specs = finder.castView(view, R.id.specs, "field 'specs'");
    view = finder.findRequiredView(source, R.id.tv_sell_num, "field 'tv_sell_num'");
    target.tv_sell_num = finder.castView(view, R.id.tv_sell_num, "field 'tv_sell_num'");
    view = finder.findRequiredView(source, R.id.tv_sell_price, "field 'tv_sell_price'");
    target.tv_sell_price = finder.castView(view, R.id.tv_sell_price, "field 'tv_sell_price'");
  }

  @Override public void unbind(T target) {
    target.iv_pic = null;
    target.product_name = null;
    target.specs = null;
    target.tv_sell_num = null;
    target.tv_sell_price = null;
  }
}
