/*
 * Binds the status view's three step labels and two separators by id, and unbind nulls the same
 * five fields. The separators are stored as plain Views, so they need no cast.
 */
package com.talletia.weidian.ui.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class AuthProcessStatusView$$ViewBinder<T extends AuthProcessStatusView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the inflated layout, and the quoted text
    // names the field in the error.
    view = finder.findRequiredView(source, R.id.tv_first, "field 'mTvFirst'");
    target.mTvFirst = finder.castView(view, R.id.tv_first, "field 'mTvFirst'");
    view = finder.findRequiredView(source, R.id.view_seprator_1, "field 'mViewSeprator1'");
    target.mViewSeprator1 = view;
    view = finder.findRequiredView(source, R.id.tv_second, "field 'mTvSecond'");
    target.mTvSecond = finder.castView(view, R.id.tv_second, "field 'mTvSecond'");
    view = finder.findRequiredView(source, R.id.view_seprator_2, "field 'mViewSeprator2'");
    target.mViewSeprator2 = view;
    view = finder.findRequiredView(source, R.id.tv_end, "field 'mTvEnd'");
    target.mTvEnd = finder.castView(view, R.id.tv_end, "field 'mTvEnd'");
  }

  @Override public void unbind(T target) {
    target.mTvFirst = null;
    target.mViewSeprator1 = null;
    target.mTvSecond = null;
    target.mViewSeprator2 = null;
    target.mTvEnd = null;
  }
}
