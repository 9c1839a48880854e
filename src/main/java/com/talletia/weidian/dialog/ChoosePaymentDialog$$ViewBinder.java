/*
 * Wires a ChoosePaymentDialog to its layout: bind fills the five view fields by id and routes taps
 * on the three option rows, the OK button and the cancel button to the dialog's handler methods,
 * and unbind nulls the fields again. Every lookup is required, so a layout missing any of these
 * ids fails at bind time with the quoted description.
 */
package com.talletia.weidian.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class ChoosePaymentDialog$$ViewBinder<T extends ChoosePaymentDialog> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_weixin, "field 'iv_weixin'");
    target.iv_weixin = finder.castView(view, R.id.iv_weixin, "field 'iv_weixin'");
    view = finder.findRequiredView(source, R.id.iv_unpay, "field 'iv_unpay'");
    target.iv_unpay = finder.castView(view, R.id.iv_unpay, "field 'iv_unpay'");
    view = finder.findRequiredView(source, R.id.iv_alipay, "field 'iv_alipay'");
    target.iv_alipay = finder.castView(view, R.id.iv_alipay, "field 'iv_alipay'");
    view = finder.findRequiredView(source, R.id.ll_weixin, "field 'll_weixin' and method 'onWeixinClicked'");
    target.ll_weixin = finder.castView(view, R.id.ll_weixin, "field 'll_weixin'");
    // DebouncingOnClickListener drops extra taps that arrive before it re-enables itself, so a
    // quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeixinClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOK' and method 'onButtonOkClicked'");
    target.btnOK = finder.castView(view, R.id.btn_ok, "field 'btnOK'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonOkClicked(p0);
      }
    });
    // The cancel button and the unpay and alipay rows are looked up only to attach click handlers,
    // so no field receives them.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onCancelOkClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelOkClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_unpay, "method 'onUnPayClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnPayClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_alipay, "method 'onAliPayClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAliPayClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay attached to the views.
    target.iv_weixin = null;
    target.iv_unpay = null;
    target.iv_alipay = null;
    target.ll_weixin = null;
    target.btnOK = null;
  }
}
