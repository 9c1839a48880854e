/*
 * Wires one address row. It finds the row container, name, phone, address and check-mark views in
 * the source and stores each in the holder. Clicks on the row container are routed to the holder's
 * onItemClicke. Unbind clears the five view fields but leaves the click listener set on the
 * container view.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class ConsigeeAddressFragment$Holder$$ViewBinder<T extends com.talletia.weidian.activity.ConsigeeAddressFragment.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so a missing id reports that both
    // depend on it.
    view = finder.findRequiredView(source, R.id.ll_address_item, "field 'll_address_item' and method 'onItemClicke'");
    target.ll_address_item = finder.castView(view, R.id.ll_address_item, "field 'll_address_item'");
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // dispatched, so a burst of taps reaches onItemClicke once rather than several times.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onItemClicke(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
    view = finder.findRequiredView(source, R.id.iv_selected, "field 'iv_selected'");
    target.iv_selected = finder.castView(view, R.id.iv_selected, "field 'iv_selected'");
  }

  @Override public void unbind(T target) {
    target.ll_address_item = null;
    target.tv_name = null;
    target.tv_phone = null;
    target.tv_address = null;
    target.iv_selected = null;
  }
}
