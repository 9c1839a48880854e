/*
 * Implements ButterKnife's ViewBinder for VerifyPayPwdDialog2. bind resolves the four required
 * views from source and casts each into the dialog field of the same name. unbind sets those
 * fields back to null.
 */
package com.talletia.weidian.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.pass.GridPasswordView;

public class VerifyPayPwdDialog2$$ViewBinder<T extends com.talletia.weidian.dialog.VerifyPayPwdDialog2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports the quoted field name when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.tv_financeDetail, "field 'tv_financeDetail'");
    target.tv_financeDetail = finder.castView(view, R.id.tv_financeDetail, "field 'tv_financeDetail'");
    view = finder.findRequiredView(source, R.id.btn_drop, "field 'btn_drop'");
    target.btn_drop = finder.castView(view, R.id.btn_drop, "field 'btn_drop'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm'");
    target.btn_confirm = finder.castView(view, R.id.btn_confirm, "field 'btn_confirm'");
    view = finder.findRequiredView(source, R.id.gpv_normal, "field 'mGridPassword'");
    target.mGridPassword = finder.castView(view, R.id.gpv_normal, "field 'mGridPassword'");
  }

  /**
   * Clearing the references keeps the dialog from holding its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.tv_financeDetail = null;
    target.btn_drop = null;
    target.btn_confirm = null;
    target.mGridPassword = null;
  }
}
