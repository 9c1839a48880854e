/*
 * Assigns the four child views of an EntryTextView by id once its layout is inflated, and nulls
 * those fields on unbind. Each lookup fails with an error naming the field when the id is absent
 * under source. castView converts to the declared field type, so the layout must supply an
 * EditText for tv_right_edit.
 */
package com.talletia.weidian.ui.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class EntryTextView$$ViewBinder<T extends EntryTextView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_left_text, "field 'tv_left_text'");
    target.tv_left_text = finder.castView(view, R.id.tv_left_text, "field 'tv_left_text'");
    view = finder.findRequiredView(source, R.id.tv_right_text, "field 'tv_right_text'");
    target.tv_right_text = finder.castView(view, R.id.tv_right_text, "field 'tv_right_text'");
    view = finder.findRequiredView(source, R.id.tv_right_edit, "field 'tv_right_edit'");
    target.tv_right_edit = finder.castView(view, R.id.tv_right_edit, "field 'tv_right_edit'");
    view = finder.findRequiredView(source, R.id.iv_arrow, "field 'iv_arrow'");
    target.iv_arrow = finder.castView(view, R.id.iv_arrow, "field 'iv_arrow'");
  }

  @Override public void unbind(T target) {
    target.tv_left_text = null;
    target.tv_right_text = null;
    target.tv_right_edit = null;
    target.iv_arrow = null;
  }
}
