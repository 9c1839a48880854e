/*
 * Binds the two views that ActOrderPayDetails marks with @Bind: bind looks each one up by id,
 * failing through findRequiredView if it is absent, and casts it into the target field; unbind
 * sets both fields back to null.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class ActOrderPayDetails$$ViewBinder<T extends ActOrderPayDetails> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_order_amount, "field 'tv_order_amount'");
    target.tv_order_amount = finder.castView(view, R.id.tv_order_amount, "field 'tv_order_amount'");
    view = finder.findRequiredView(source, R.id.ll_amount_details, "field 'll_amount_details'");
    target.ll_amount_details = finder.castView(view, R.id.ll_amount_details, "field 'll_amount_details'");
  }

  @Override public void unbind(T target) {
    target.tv_order_amount = null;
    target.ll_amount_details = null;
  }
}
