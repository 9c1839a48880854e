/*
 * Binds the three views of SetPayPwdActivity into its fields through ButterKnife's Finder. It
 * looks each up by id and casts it to the field's type, and unbind sets every field back to null.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.pass.GridPasswordView;

public class SetPayPwdActivity$$ViewBinder<T extends com.talletia.weidian.activity.SetPayPwdActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView uses the quoted field name in its error if the layout lacks the id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = (TextView) finder.castView(view, R.id.tv_status, "field 'tv_status'");
    view = (View) finder.findRequiredView(source, R.id.btn_next, "field 'btn_next'");
    target.btn_next = (Button) finder.castView(view, R.id.btn_next, "field 'btn_next'");
    view = (View) finder.findRequiredView(source, R.id.gpv_normal, "field 'mGridPassword'");
    target.mGridPassword = (GridPasswordView) finder.castView(view, R.id.gpv_normal, "field 'mGridPassword'");
  }

  @Override public void unbind(T target) {
    target.tv_status = null;
    target.btn_next = null;
    target.mGridPassword = null;
  }
}
