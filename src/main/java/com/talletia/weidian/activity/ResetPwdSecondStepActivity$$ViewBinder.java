/*
 * Binds the phone label, tip text, five code boxes and next button of a ResetPwdSecondStepActivity
 * by id, and clears them all again on unbind.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class ResetPwdSecondStepActivity$$ViewBinder<T extends com.talletia.weidian.activity.ResetPwdSecondStepActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field name when its id is absent, so the
   * layout must contain all eight views; castView then converts each view to the field's declared
   * type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_phone_num, "field 'tv_phone_num'");
    target.tv_phone_num = finder.castView(view, R.id.tv_phone_num, "field 'tv_phone_num'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tv_tip'");
    target.tv_tip = finder.castView(view, R.id.tv_tip, "field 'tv_tip'");
    view = finder.findRequiredView(source, R.id.et_code1, "field 'et_code1'");
    target.et_code1 = finder.castView(view, R.id.et_code1, "field 'et_code1'");
    view = finder.findRequiredView(source, R.id.et_code2, "field 'et_code2'");
    target.et_code2 = finder.castView(view, R.id.et_code2, "field 'et_code2'");
    view = finder.findRequiredView(source, R.id.et_code3, "field 'et_code3'");
    target.et_code3 = finder.castView(view, R.id.et_code3, "field 'et_code3'");
    view = finder.findRequiredView(source, R.id.et_code4, "field 'et_code4'");
    target.et_code4 = finder.castView(view, R.id.et_code4, "field 'et_code4'");
    view = finder.findRequiredView(source, R.id.et_code5, "field 'et_code5'");
    target.et_code5 = finder.castView(view, R.id.et_code5, "field 'et_code5'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next'");
    target.btn_next = finder.castView(view, R.id.btn_next, "field 'btn_next'");
  }

  /**
   * Nulling each field stops the activity from holding the views after unbind, so any field added
   * to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.tv_phone_num = null;
    target.tv_tip = null;
    target.et_code1 = null;
    target.et_code2 = null;
    target.et_code3 = null;
    target.et_code4 = null;
    target.et_code5 = null;
    target.btn_next = null;
  }
}
