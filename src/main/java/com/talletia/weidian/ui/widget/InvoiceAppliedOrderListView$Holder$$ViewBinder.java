/*
 * Binds the views of one applied-invoice-order row into InvoiceAppliedOrderListView.Holder and
 * releases them again. bind looks up each id in the source view, which is the inflated row, and
 * casts it into the matching holder field. It also routes clicks on the ll_main view through a
 * DebouncingOnClickListener to the holder's onItemClicked. unbind nulls the six text fields but
 * leaves the click listener on the view.
 */
package com.talletia.weidian.ui.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class InvoiceAppliedOrderListView$Holder$$ViewBinder<T extends InvoiceAppliedOrderListView.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is absent from the source view,
    // so every id bound here must exist in the row layout.
    view = finder.findRequiredView(source, R.id.title_finace, "field 'title_finace'");
    target.title_finace = finder.castView(view, R.id.title_finace, "field 'title_finace'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'tv_state'");
    target.tv_state = finder.castView(view, R.id.tv_state, "field 'tv_state'");
    view = finder.findRequiredView(source, R.id.invoice_name, "field 'invoice_name'");
    target.invoice_name = finder.castView(view, R.id.invoice_name, "field 'invoice_name'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_invoice_title, "field 'tv_invoice_title'");
    target.tv_invoice_title = finder.castView(view, R.id.tv_invoice_title, "field 'tv_invoice_title'");
    view = finder.findRequiredView(source, R.id.tv_description, "field 'tv_description'");
    target.tv_description = finder.castView(view, R.id.tv_description, "field 'tv_description'");
    // ll_main is not kept in a field; only its listener is set, and the debouncing base class
    // ignores a click that arrives before an earlier one has been dispatched.
    view = finder.findRequiredView(source, R.id.ll_main, "method 'onItemClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onItemClicked(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the ll_main listener still holds the target.
   */
  @Override public void unbind(T target) {
    target.title_finace = null;
    target.tv_state = null;
    target.invoice_name = null;
    target.tv_time = null;
    target.tv_invoice_title = null;
    target.tv_description = null;
  }
}
