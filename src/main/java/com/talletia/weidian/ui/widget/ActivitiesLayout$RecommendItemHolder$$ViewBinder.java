/*
 * ButterKnife binder for RecommendItemHolder. The source is the holder's own inflated row, passed
 * through ButterKnife.bind(this, convertView), so the three ids are looked up inside that row
 * rather than the whole layout; unbind nulls all three fields.
 */
package com.talletia.weidian.ui.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class ActivitiesLayout$RecommendItemHolder$$ViewBinder<T extends ActivitiesLayout.RecommendItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'iv_pic'");
    // castView returns the field's declared type, CircleImageViewNew for iv_pic, so the row's view
    // with this id must be of that class.
    target.iv_pic = finder.castView(view, R.id.iv_pic, "field 'iv_pic'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = finder.castView(view, R.id.tv_desc, "field 'tv_desc'");
  }

  @Override public void unbind(T target) {
    target.iv_pic = null;
    target.tv_title = null;
    target.tv_desc = null;
  }
}
