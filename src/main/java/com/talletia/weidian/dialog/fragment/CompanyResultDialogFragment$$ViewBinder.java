/*
 * Copies the view with id tv_msg into the target fragment's tvMsg field when bound, and nulls that
 * field on unbind. findRequiredView fails if the inflated layout has no tv_msg view.
 */
package com.talletia.weidian.dialog.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class CompanyResultDialogFragment$$ViewBinder<T extends CompanyResultDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'");
    target.tvMsg = finder.castView(view, R.id.tv_msg, "field 'tvMsg'");
  }

  @Override
  public void unbind(T target) {
    target.tvMsg = null;
  }
}
