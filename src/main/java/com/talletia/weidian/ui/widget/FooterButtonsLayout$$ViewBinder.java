/*
 * Assigns the seven footer button views by id after FooterButtonsLayout inflates its layout, and
 * nulls the same seven fields on unbind. Each lookup fails with an error naming the field when
 * that id is missing under source, so the footer layout must define all of them. castView converts
 * each view to the TextView type of its field. No listeners are installed here; the fields are
 * public, so callers attach their own handlers.
 */
package com.talletia.weidian.ui.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class FooterButtonsLayout$$ViewBinder<T extends FooterButtonsLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_close, "field 'tv_close'");
    target.tv_close = finder.castView(view, R.id.tv_close, "field 'tv_close'");
    view = finder.findRequiredView(source, R.id.tv_pay_wait, "field 'tv_pay_wait'");
    target.tv_pay_wait = finder.castView(view, R.id.tv_pay_wait, "field 'tv_pay_wait'");
    view = finder.findRequiredView(source, R.id.tv_del_order, "field 'tv_del_order'");
    target.tv_del_order = finder.castView(view, R.id.tv_del_order, "field 'tv_del_order'");
    view = finder.findRequiredView(source, R.id.tv_pay, "field 'tv_pay'");
    target.tv_pay = finder.castView(view, R.id.tv_pay, "field 'tv_pay'");
    view = finder.findRequiredView(source, R.id.tv_delivery, "field 'tv_delivery'");
    target.tv_delivery = finder.castView(view, R.id.tv_delivery, "field 'tv_delivery'");
    view = finder.findRequiredView(source, R.id.tv_transport, "field 'tv_transport'");
    target.tv_transport = finder.castView(view, R.id.tv_transport, "field 'tv_transport'");
    view = finder.findRequiredView(source, R.id.tv_suredelivery, "field 'tv_suredelivery'");
    target.tv_suredelivery = finder.castView(view, R.id.tv_suredelivery, "field 'tv_suredelivery'");
  }

  @Override public void unbind(T target) {
    target.tv_close = null;
    target.tv_pay_wait = null;
    target.tv_del_order = null;
    target.tv_pay = null;
    target.tv_delivery = null;
    target.tv_transport = null;
    target.tv_suredelivery = null;
  }
}
