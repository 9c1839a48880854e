/*
 * Binds the two tab text views of InvoiceAppliedOrderTab and routes their clicks, through
 * debouncing listeners, to onTabAllClicked and onTabWaitDeliverClicked. unbind nulls both fields
 * and leaves the listeners on the views.
 */
package com.talletia.weidian.ui.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class InvoiceAppliedOrderTab$$ViewBinder<T extends InvoiceAppliedOrderTab> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The found view is both cast into the field and given the click listener, so the one lookup
    // serves both bindings.
    view = finder.findRequiredView(source, R.id.tab_all, "field 'tab_all' and method 'onTabAllClicked'");
    target.tab_all = finder.castView(view, R.id.tab_all, "field 'tab_all'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTabAllClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab_wait_deliver, "field 'tab_wait_deliver' and method 'onTabWaitDeliverClicked'");
    target.tab_wait_deliver = finder.castView(view, R.id.tab_wait_deliver, "field 'tab_wait_deliver'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTabWaitDeliverClicked(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.tab_all = null;
    target.tab_wait_deliver = null;
  }
}
