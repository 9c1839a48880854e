/*
 * Connects the confirm-order screen's views to the activity's fields and sends their events to its
 * handler methods. bind looks up each view by id through the finder, casts it to the field's type
 * and stores it on the target. For views with handlers it also attaches a listener that forwards
 * the event to the target. unbind sets the same fields back to null, so the target holds no view
 * references afterwards.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

/**
 * T is the activity or a subclass, so every field and handler name used below must exist on it;
 * renaming one there needs the same change here.
 */
public class ConfirmOrderActivity2$$ViewBinder<T extends com.talletia.weidian.activity.ConfirmOrderActivity2> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the finder searches, here the activity after setContentView. findRequiredView
   * fails with the quoted description when an id is missing, so every id below must be in the
   * inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup, so each listener is attached to the view found just
    // before it.
    View view;
    view = finder.findRequiredView(source, R.id.tv_ship_type, "field 'tv_ship_type' and method 'onShipTypeClicked'");
    target.tv_ship_type = finder.castView(view, R.id.tv_ship_type, "field 'tv_ship_type'");
    // ButterKnife's debouncing wrapper drops rapid repeated taps; doClick passes the tapped view
    // on, and onShipTypeClicked reads that view's tag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onShipTypeClicked(v);
      }
    });
    // No listener here; the rows of this list come from the activity's ProductInfoAdapter.
    view = finder.findRequiredView(source, R.id.lv_good_agency, "field 'lv_good_agency'");
    target.lv_good_agency = finder.castView(view, R.id.lv_good_agency, "field 'lv_good_agency'");
    view = finder.findRequiredView(source, R.id.ll_receiver_info, "field 'll_receiver_info' and method 'onReceiverInfoClicked'");
    target.ll_receiver_info = finder.castView(view, R.id.ll_receiver_info, "field 'll_receiver_info'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onReceiverInfoClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_receiver_name, "field 'tv_receiver_name'");
    target.tv_receiver_name = finder.castView(view, R.id.tv_receiver_name, "field 'tv_receiver_name'");
    view = finder.findRequiredView(source, R.id.tv_receiver_info, "field 'tv_receiver_info'");
    target.tv_receiver_info = finder.castView(view, R.id.tv_receiver_info, "field 'tv_receiver_info'");
    view = finder.findRequiredView(source, R.id.tv_receiver_tel, "field 'tv_receiver_tel'");
    target.tv_receiver_tel = finder.castView(view, R.id.tv_receiver_tel, "field 'tv_receiver_tel'");
    view = finder.findRequiredView(source, R.id.tv_gem_num, "field 'tv_gem_num'");
    target.tv_gem_num = finder.castView(view, R.id.tv_gem_num, "field 'tv_gem_num'");
    view = finder.findRequiredView(source, R.id.tv_finance_num, "field 'tv_finance_num'");
    target.tv_finance_num = finder.castView(view, R.id.tv_finance_num, "field 'tv_finance_num'");
    // The cast is needed because setOnCheckedChangeListener belongs to CompoundButton, not View.
    // Both check boxes forward to one handler, which tells them apart by id.
    view = finder.findRequiredView(source, R.id.cb_gem, "field 'cb_gem' and method 'onLayoutGemFinaceCheckChanged'");
    target.cb_gem = finder.castView(view, R.id.cb_gem, "field 'cb_gem'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onLayoutGemFinaceCheckChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_finance, "field 'cb_finance' and method 'onLayoutGemFinaceCheckChanged'");
    target.cb_finance = finder.castView(view, R.id.cb_finance, "field 'cb_finance'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onLayoutGemFinaceCheckChanged(p0, p1);
      }
    });
    // Both rows share one click handler, which reads the check box the activity stores as each
    // row's tag.
    view = finder.findRequiredView(source, R.id.ll_gem, "field 'll_gem' and method 'onLayoutGemFinaceClicked'");
    target.ll_gem = finder.castView(view, R.id.ll_gem, "field 'll_gem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLayoutGemFinaceClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_finance, "field 'll_finance' and method 'onLayoutGemFinaceClicked'");
    target.ll_finance = finder.castView(view, R.id.ll_finance, "field 'll_finance'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLayoutGemFinaceClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_invoice, "field 'tv_invoice' and method 'onInoviceClicked'");
    target.tv_invoice = finder.castView(view, R.id.tv_invoice, "field 'tv_invoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onInoviceClicked(v);
      }
    });
    // The layout id tv_price goes into the field tvPrice; this is the only binding where the id
    // and the field name differ.
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.btn_pay_bill, "field 'btn_pay_bill' and method 'onPayConfirmClicked'");
    target.btn_pay_bill = finder.castView(view, R.id.btn_pay_bill, "field 'btn_pay_bill'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onPayConfirmClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.pull_refresh_view, "field 'pull_refresh_view'");
    target.pull_refresh_view = finder.castView(view, R.id.pull_refresh_view, "field 'pull_refresh_view'");
    view = finder.findRequiredView(source, R.id.et_leave_message, "field 'et_leave_message'");
    target.et_leave_message = finder.castView(view, R.id.et_leave_message, "field 'et_leave_message'");
  }

  /**
   * Listeners attached in bind stay on the views; only the target's references are cleared.
   */
  @Override public void unbind(T target) {
    target.tv_ship_type = null;
    target.lv_good_agency = null;
    target.ll_receiver_info = null;
    target.tv_receiver_name = null;
    target.tv_receiver_info = null;
    target.tv_receiver_tel = null;
    target.tv_gem_num = null;
    target.tv_finance_num = null;
    target.cb_gem = null;
    target.cb_finance = null;
    target.ll_gem = null;
    target.ll_finance = null;
    target.tv_invoice = null;
    target.tvPrice = null;
    target.btn_pay_bill = null;
    target.pull_refresh_view = null;
    target.et_leave_message = null;
  }
}
