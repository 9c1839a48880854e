/*
 * Binds the invoice screen's views to fields of the activity: bind looks up each required view by
 * id in the given source, casts it into the matching field, and gives the three entry rows a
 * debounced click listener that calls the activity's handler. unbind later nulls the same seven
 * fields.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;
import com.talletia.weidian.ui.widget.OrderInfoEntryItem;

/**
 * T is bounded by InvoiceManagerActivity so the binder can write the package-visible fields and
 * call the click handlers directly on the typed target.
 */
public class InvoiceManagerActivity$$ViewBinder<T extends com.talletia.weidian.activity.InvoiceManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source; the description names both the
    // field and the method, so the error says what was being bound.
    view = finder.findRequiredView(source, R.id.tv_invoice_msg, "field 'tv_invoice_msg' and method 'onInvoiceMsgClicked'");
    target.tv_invoice_msg = finder.castView(view, R.id.tv_invoice_msg, "field 'tv_invoice_msg'");
    // The debouncing listener ignores clicks fired in quick succession, so a double tap starts the
    // next screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onInvoiceMsgClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_apply_amount, "field 'tv_apply_amount' and method 'onApplyAmountClicked'");
    target.tv_apply_amount = finder.castView(view, R.id.tv_apply_amount, "field 'tv_apply_amount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onApplyAmountClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_invoice_apply_order, "field 'tv_invoice_apply_order' and method 'onInvoiceApplyOrderClicked'");
    target.tv_invoice_apply_order = finder.castView(view, R.id.tv_invoice_apply_order, "field 'tv_invoice_apply_order'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onInvoiceApplyOrderClicked(p0);
      }
    });
    // The four debug views are only assigned to fields; none of them gets a click listener here.
    view = finder.findRequiredView(source, R.id.ll_debug_btns, "field 'll_debug_btns'");
    target.ll_debug_btns = finder.castView(view, R.id.ll_debug_btns, "field 'll_debug_btns'");
    view = finder.findRequiredView(source, R.id.btn_succeed_nameauth, "field 'btn_succeed_nameauth'");
    target.btn_succeed_nameauth = finder.castView(view, R.id.btn_succeed_nameauth, "field 'btn_succeed_nameauth'");
    view = finder.findRequiredView(source, R.id.btn_no_nameauth, "field 'btn_no_nameauth'");
    target.btn_no_nameauth = finder.castView(view, R.id.btn_no_nameauth, "field 'btn_no_nameauth'");
    view = finder.findRequiredView(source, R.id.btn_wait_check, "field 'btn_wait_check'");
    target.btn_wait_check = finder.castView(view, R.id.btn_wait_check, "field 'btn_wait_check'");
  }

  /**
   * Clears every field that bind set, so the activity stops holding the views; the listeners stay
   * attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.tv_invoice_msg = null;
    target.tv_apply_amount = null;
    target.tv_invoice_apply_order = null;
    target.ll_debug_btns = null;
    target.btn_succeed_nameauth = null;
    target.btn_no_nameauth = null;
    target.btn_wait_check = null;
  }
}
