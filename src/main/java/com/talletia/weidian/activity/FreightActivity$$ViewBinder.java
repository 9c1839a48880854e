/*
 * ButterKnife binder for FreightActivity: bind looks up the required ll_ship_type view and casts
 * it into the target's field, and unbind sets that field back to null.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class FreightActivity$$ViewBinder<T extends FreightActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_ship_type, "field 'll_ship_type'");
    target.ll_ship_type = finder.castView(view, R.id.ll_ship_type, "field 'll_ship_type'");
  }

  @Override public void unbind(T target) {
    target.ll_ship_type = null;
  }
}
