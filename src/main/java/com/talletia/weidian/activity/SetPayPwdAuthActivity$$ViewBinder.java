/*
 * Binds the five views of SetPayPwdAuthActivity by resource id and releases them again. bind finds
 * each required view in the source, casts it to the field's type and assigns it to the target's
 * field. unbind sets the same five fields to null so the activity no longer holds the views. Any
 * field added to one method must also be added to the other.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class SetPayPwdAuthActivity$$ViewBinder<T extends SetPayPwdAuthActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing from the source, so
    // binding stops at the first absent view.
    view = (View) finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = (TextView) finder.castView(view, R.id.tv_status, "field 'tv_status'");
    view = (View) finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = (TextView) finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    view = (View) finder.findRequiredView(source, R.id.et_verifycode, "field 'et_verifycode'");
    target.et_verifycode = (EditText) finder.castView(view, R.id.et_verifycode, "field 'et_verifycode'");
    view = (View) finder.findRequiredView(source, R.id.tv_send, "field 'tv_send'");
    target.tv_send = (TextView) finder.castView(view, R.id.tv_send, "field 'tv_send'");
    view = (View) finder.findRequiredView(source, R.id.btn_next, "field 'btn_next'");
    target.btn_next = (Button) finder.castView(view, R.id.btn_next, "field 'btn_next'");
  }

  @Override public void unbind(T target) {
    target.tv_status = null;
    target.tv_phone = null;
    target.et_verifycode = null;
    target.tv_send = null;
    target.btn_next = null;
  }
}
