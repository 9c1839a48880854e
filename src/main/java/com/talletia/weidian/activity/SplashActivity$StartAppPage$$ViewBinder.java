/*
 * Binds the start page's start_btn1 field and sends its clicks to onStartAppClicked through a
 * DebouncingOnClickListener, which suppresses rapid repeat clicks. unbind only clears the field;
 * the click listener stays on the view.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class SplashActivity$StartAppPage$$ViewBinder<T extends com.talletia.weidian.activity.SplashActivity.StartAppPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.start_btn1, "field 'start_btn1' and method 'onStartAppClicked'");
    target.start_btn1 = finder.castView(view, R.id.start_btn1, "field 'start_btn1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStartAppClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.start_btn1 = null;
  }
}
