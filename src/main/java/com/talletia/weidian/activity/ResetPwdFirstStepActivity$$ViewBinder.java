/*
 * Looks up the phone input and next button of a ResetPwdFirstStepActivity by id, stores them in
 * its package-visible fields, and clears both fields again on unbind.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class ResetPwdFirstStepActivity$$ViewBinder<T extends com.talletia.weidian.activity.ResetPwdFirstStepActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent, so the activity's
    // layout must contain both views.
    view = finder.findRequiredView(source, R.id.et_input_phone, "field 'et_input'");
    target.et_input = finder.castView(view, R.id.et_input_phone, "field 'et_input'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next'");
    target.btn_next = finder.castView(view, R.id.btn_next, "field 'btn_next'");
  }

  @Override public void unbind(T target) {
    target.et_input = null;
    target.btn_next = null;
  }
}
