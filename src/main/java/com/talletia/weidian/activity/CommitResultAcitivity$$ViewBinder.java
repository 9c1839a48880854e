/*
 * Binds CommitResultAcitivity's views for ButterKnife. bind looks up the required views by id,
 * casts them into the target's fields and wires the complete button to onCompeleteClicked, while
 * unbind clears the two fields again.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class CommitResultAcitivity$$ViewBinder<T extends CommitResultAcitivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in the layout, naming the field in its message.
    view = finder.findRequiredView(source, R.id.ll_detail, "field 'll_detail'");
    target.ll_detail = finder.castView(view, R.id.ll_detail, "field 'll_detail'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tv_tip'");
    target.tv_tip = finder.castView(view, R.id.tv_tip, "field 'tv_tip'");
    view = finder.findRequiredView(source, R.id.btn_compelete, "method 'onCompeleteClicked'");
    // The debouncing listener drops taps that come too fast after the last one, so the screen is
    // not closed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onCompeleteClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.ll_detail = null;
    target.tv_tip = null;
  }
}
