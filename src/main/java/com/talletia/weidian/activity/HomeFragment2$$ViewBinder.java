/*
 * Butter Knife binder for HomeFragment2. bind looks up ib_popdown and divider in source and stores
 * them in the fragment's fields, and routes taps on ib_popdown through a debouncing listener to
 * onClick; unbind sets both fields back to null.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class HomeFragment2$$ViewBinder<T extends HomeFragment2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.ib_popdown, "field 'ibPopdown' and method 'onClick'");
    target.ibPopdown = finder.castView(view, R.id.ib_popdown, "field 'ibPopdown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
  }

  @Override public void unbind(T target) {
    target.ibPopdown = null;
    target.divider = null;
  }
}
