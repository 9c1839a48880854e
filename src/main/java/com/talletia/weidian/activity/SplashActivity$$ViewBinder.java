/*
 * Connects a SplashActivity's three annotated fields to views found by id through the ButterKnife
 * finder, and clears them again on unbind. findRequiredView fails if any of the three ids is
 * absent, so the activity's layout must already hold all of them when bind runs.
 */
package com.talletia.weidian.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class SplashActivity$$ViewBinder<T extends com.talletia.weidian.activity.SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guidePages, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.guidePages, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.start_btn, "field 'start_btn'");
    target.start_btn = finder.castView(view, R.id.start_btn, "field 'start_btn'");
    view = finder.findRequiredView(source, R.id.iv_points, "field 'iv_points'");
    target.iv_points = finder.castView(view, R.id.iv_points, "field 'iv_points'");
  }

  /**
   * Nulling the fields drops the activity's references to its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.start_btn = null;
    target.iv_points = null;
  }
}
