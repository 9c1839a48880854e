/*
 * Wires one row of the invoice order list to its holder. bind looks up each required view by id in
 * the inflated row, casts it into the holder's matching field and routes clicks on the row
 * container to onItemClicked. unbind clears those same six fields.
 */
package com.talletia.weidian.ui.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class ApplyInvoiceOrderListView$Holder$$ViewBinder<T extends ApplyInvoiceOrderListView.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, and the quoted text names the field and
    // method in that error. The one ll_main view serves both as the field and as the click source.
    view = finder.findRequiredView(source, R.id.ll_main, "field 'll_main' and method 'onItemClicked'");
    target.ll_main = finder.castView(view, R.id.ll_main, "field 'll_main'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread has run
    // its queued re-enable, so a quick double tap reaches onItemClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_select_btn, "field 'iv_select_btn'");
    target.iv_select_btn = finder.castView(view, R.id.iv_select_btn, "field 'iv_select_btn'");
    view = finder.findRequiredView(source, R.id.tv_apply_amount, "field 'tv_apply_amount'");
    target.tv_apply_amount = finder.castView(view, R.id.tv_apply_amount, "field 'tv_apply_amount'");
    view = finder.findRequiredView(source, R.id.tv_order_no, "field 'tv_order_no'");
    target.tv_order_no = finder.castView(view, R.id.tv_order_no, "field 'tv_order_no'");
    view = finder.findRequiredView(source, R.id.tv_order_state, "field 'tv_order_state'");
    target.tv_order_state = finder.castView(view, R.id.tv_order_state, "field 'tv_order_state'");
    view = finder.findRequiredView(source, R.id.tv_apply_date, "field 'tv_apply_date'");
    target.tv_apply_date = finder.castView(view, R.id.tv_apply_date, "field 'tv_apply_date'");
  }

  @Override public void unbind(T target) {
    target.ll_main = null;
    target.iv_select_btn = null;
    target.tv_apply_amount = null;
    target.tv_order_no = null;
    target.tv_order_state = null;
    target.tv_apply_date = null;
  }
}
