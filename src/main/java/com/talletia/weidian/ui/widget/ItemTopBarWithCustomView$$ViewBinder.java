/*
 * Connects ItemTopBarWithCustomView's status bar spacer and custom-view container to its inflated
 * layout, and routes clicks on ll_back to onBackClicked through a debouncing listener.
 * findRequiredView throws during bind if any of the three ids is missing. unbind clears the two
 * fields but leaves the back listener attached.
 */
package com.talletia.weidian.ui.widget;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class ItemTopBarWithCustomView$$ViewBinder<T extends ItemTopBarWithCustomView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.status_bar, "field 'status_bar'");
    target.status_bar = (View) view;
    view = finder.findRequiredView(source, R.id.rl_customer_container, "field 'rl_customer_container'");
    target.rl_customer_container = finder.castView(view, R.id.rl_customer_container, "field 'rl_customer_container'");
    view = finder.findRequiredView(source, R.id.ll_back, "method 'onBackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.status_bar = null;
    target.rl_customer_container = null;
  }
}
