/*
 * Looks up each view that InvoiceOrderDetailActivity marks with @Bind and stores it in the
 * matching field of that activity. unbind later clears those same thirteen fields. Each lookup
 * uses the field name as its description string, so any error it reports names the field that
 * could not be filled.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.ui.widget.OrderInfoEntryItem;

public class InvoiceOrderDetailActivity$$ViewBinder<T extends InvoiceOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds the id inside source. findRequiredView throws if the id is
   * absent, which stops binding at that field, and castView then casts the view to the field's
   * declared type. So the layout must hold every one of these ids, and tv_invoice_title,
   * tv_order_status_name2, tv_invoice_type_name, tv_total_amount2, tv_order_order_no and
   * tv_order_add_time must be OrderInfoEntryItem views there.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_order_status_name, "field 'tv_order_status_name'");
    target.tv_order_status_name = finder.castView(view, R.id.tv_order_status_name, "field 'tv_order_status_name'");
    view = finder.findRequiredView(source, R.id.tv_total_amount, "field 'tv_total_amount'");
    target.tv_total_amount = finder.castView(view, R.id.tv_total_amount, "field 'tv_total_amount'");
    view = finder.findRequiredView(source, R.id.tv_deal_time, "field 'tv_deal_time'");
    target.tv_deal_time = finder.castView(view, R.id.tv_deal_time, "field 'tv_deal_time'");
    view = finder.findRequiredView(source, R.id.tv_receiver_address, "field 'tv_receiver_address'");
    target.tv_receiver_address = finder.castView(view, R.id.tv_receiver_address, "field 'tv_receiver_address'");
    view = finder.findRequiredView(source, R.id.tv_receiver_tel, "field 'tv_receiver_tel'");
    target.tv_receiver_tel = finder.castView(view, R.id.tv_receiver_tel, "field 'tv_receiver_tel'");
    view = finder.findRequiredView(source, R.id.tv_receiver_name, "field 'tv_receiver_name'");
    target.tv_receiver_name = finder.castView(view, R.id.tv_receiver_name, "field 'tv_receiver_name'");
    view = finder.findRequiredView(source, R.id.ll_order_invoice_subs, "field 'll_order_invoice_subs'");
    target.ll_order_invoice_subs = finder.castView(view, R.id.ll_order_invoice_subs, "field 'll_order_invoice_subs'");
    view = finder.findRequiredView(source, R.id.tv_invoice_type_name, "field 'tv_invoice_type_name'");
    target.tv_invoice_type_name = finder.castView(view, R.id.tv_invoice_type_name, "field 'tv_invoice_type_name'");
    view = finder.findRequiredView(source, R.id.tv_total_amount2, "field 'tv_total_amount2'");
    target.tv_total_amount2 = finder.castView(view, R.id.tv_total_amount2, "field 'tv_total_amount2'");
    view = finder.findRequiredView(source, R.id.tv_invoice_title, "field 'tv_invoice_title'");
    target.tv_invoice_title = finder.castView(view, R.id.tv_invoice_title, "field 'tv_invoice_title'");
    view = finder.findRequiredView(source, R.id.tv_order_status_name2, "field 'tv_order_status_name2'");
    target.tv_order_status_name2 = finder.castView(view, R.id.tv_order_status_name2, "field 'tv_order_status_name2'");
    view = finder.findRequiredView(source, R.id.tv_order_order_no, "field 'tv_order_order_no'");
    target.tv_order_order_no = finder.castView(view, R.id.tv_order_order_no, "field 'tv_order_order_no'");
    view = finder.findRequiredView(source, R.id.tv_order_add_time, "field 'tv_order_add_time'");
    target.tv_order_add_time = finder.castView(view, R.id.tv_order_add_time, "field 'tv_order_add_time'");
  }

  /**
   * Sets every field that bind filled back to null, so the activity stops holding its views; code
   * that reads these fields after this call sees null.
   */
  @Override public void unbind(T target) {
    target.tv_order_status_name = null;
    target.tv_total_amount = null;
    target.tv_deal_time = null;
    target.tv_receiver_address = null;
    target.tv_receiver_tel = null;
    target.tv_receiver_name = null;
    target.ll_order_invoice_subs = null;
    target.tv_invoice_type_name = null;
    target.tv_total_amount2 = null;
    target.tv_invoice_title = null;
    target.tv_order_status_name2 = null;
    target.tv_order_order_no = null;
    target.tv_order_add_time = null;
  }
}
