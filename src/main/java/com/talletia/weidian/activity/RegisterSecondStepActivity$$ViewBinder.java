/*
 * Wires twelve views of a RegisterSecondStepActivity layout into that activity's package-visible
 * fields, and releases them again. bind looks up each id on the given source through the Finder
 * and casts the view to the field's type. The ids here must therefore match both the layout and
 * the field declarations. unbind nulls the same twelve fields so the activity stops holding its
 * views.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

// Generated code from Butter Knife. Do not modify!
public class RegisterSecondStepActivity$$ViewBinder<T extends RegisterSecondStepActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required. Butter Knife's findRequiredView fails the whole bind when an id is
   * absent from source, and castView fails when the view's class does not fit the field. The
   * quoted field text only feeds those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_phone_num, "field 'tv_phone_num'");
    target.tv_phone_num = (TextView) finder.castView(view, R.id.tv_phone_num, "field 'tv_phone_num'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tv_tip'");
    target.tv_tip = (TextView) finder.castView(view, R.id.tv_tip, "field 'tv_tip'");
    // The five EditText fields bound from here on are the code boxes that the activity reads in
    // order, et_code1 first.
    view = finder.findRequiredView(source, R.id.et_code1, "field 'et_code1'");
    target.et_code1 = (EditText) finder.castView(view, R.id.et_code1, "field 'et_code1'");
    view = finder.findRequiredView(source, R.id.et_code2, "field 'et_code2'");
    target.et_code2 = (EditText) finder.castView(view, R.id.et_code2, "field 'et_code2'");
    view = finder.findRequiredView(source, R.id.et_code3, "field 'et_code3'");
    target.et_code3 = (EditText) finder.castView(view, R.id.et_code3, "field 'et_code3'");
    view = finder.findRequiredView(source, R.id.et_code4, "field 'et_code4'");
    target.et_code4 = (EditText) finder.castView(view, R.id.et_code4, "field 'et_code4'");
    view = finder.findRequiredView(source, R.id.et_code5, "field 'et_code5'");
    target.et_code5 = (EditText) finder.castView(view, R.id.et_code5, "field 'et_code5'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next'");
    target.btn_next = (Button) finder.castView(view, R.id.btn_next, "field 'btn_next'");
    view = finder.findRequiredView(source, R.id.tv_sms_vertify, "field 'tv_sms_vertify'");
    target.tv_sms_vertify = (TextView) finder.castView(view, R.id.tv_sms_vertify, "field 'tv_sms_vertify'");
    view = finder.findRequiredView(source, R.id.tv_voice_vertify, "field 'tv_voice_vertify'");
    target.tv_voice_vertify = (TextView) finder.castView(view, R.id.tv_voice_vertify, "field 'tv_voice_vertify'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel'");
    target.tv_cancel = (TextView) finder.castView(view, R.id.tv_cancel, "field 'tv_cancel'");
    view = finder.findRequiredView(source, R.id.lv_send_vertify, "field 'lv_send_vertify'");
    target.lv_send_vertify = (LinearLayout) finder.castView(view, R.id.lv_send_vertify, "field 'lv_send_vertify'");
  }

  /**
   * Must clear exactly the fields that bind sets. A field added to bind but not here stays
   * referenced after unbind.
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
    target.tv_sms_vertify = null;
    target.tv_voice_vertify = null;
    target.tv_cancel = null;
    target.lv_send_vertify = null;
  }
}
