/*
 * Fills the three text fields of one invoice sub-order row from the layout that the row inflates
 * into itself, and clears them again on unbind.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class InvoiceOrderDetailActivity$OrderInvoiceSubView$$ViewBinder<T extends InvoiceOrderDetailActivity.OrderInvoiceSubView> implements ButterKnife.ViewBinder<T> {
  /**
   * source here is the row itself, so the ids are searched only inside that row's inflated item
   * layout, and a missing id throws.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_sub_order_amount, "field 'tv_sub_order_amount'");
    target.tv_sub_order_amount = finder.castView(view, R.id.tv_sub_order_amount, "field 'tv_sub_order_amount'");
    view = finder.findRequiredView(source, R.id.tv_create_time, "field 'tv_create_time'");
    target.tv_create_time = finder.castView(view, R.id.tv_create_time, "field 'tv_create_time'");
    view = finder.findRequiredView(source, R.id.tv_sub_order_no, "field 'tv_sub_order_no'");
    target.tv_sub_order_no = finder.castView(view, R.id.tv_sub_order_no, "field 'tv_sub_order_no'");
  }

  @Override public void unbind(T target) {
    target.tv_sub_order_amount = null;
    target.tv_create_time = null;
    target.tv_sub_order_no = null;
  }
}
