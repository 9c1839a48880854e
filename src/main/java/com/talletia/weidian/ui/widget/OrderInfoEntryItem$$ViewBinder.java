/*
 * Fills the five view fields of an OrderInfoEntryItem from its layout. bind finds each required id
 * in source, casts the view to the field's type and assigns it. unbind sets every field back to
 * null.
 */
package com.talletia.weidian.ui.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class OrderInfoEntryItem$$ViewBinder<T extends com.talletia.weidian.ui.widget.OrderInfoEntryItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView throw with the given description, so the layout must
    // hold all five views.
    view = finder.findRequiredView(source, R.id.ll_entry, "field 'll_entry'");
    target.ll_entry = finder.castView(view, R.id.ll_entry, "field 'll_entry'");
    view = finder.findRequiredView(source, R.id.tv_left, "field 'tv_left'");
    target.tv_left = finder.castView(view, R.id.tv_left, "field 'tv_left'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tv_right'");
    target.tv_right = finder.castView(view, R.id.tv_right, "field 'tv_right'");
    view = finder.findRequiredView(source, R.id.iv_jiantou_you, "field 'iv_jiantou_you'");
    target.iv_jiantou_you = finder.castView(view, R.id.iv_jiantou_you, "field 'iv_jiantou_you'");
    view = finder.findRequiredView(source, R.id.bottom_line, "field 'bototom_line'");
    // No cast is needed here because the field is a plain View.
    target.bototom_line = view;
  }

  @Override public void unbind(T target) {
    target.ll_entry = null;
    target.tv_left = null;
    target.tv_right = null;
    target.iv_jiantou_you = null;
    target.bototom_line = null;
  }
}
