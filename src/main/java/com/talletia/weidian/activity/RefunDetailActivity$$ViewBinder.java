/*
 * Binds RefunDetailActivity's view fields to the views in its layout and wires two click handlers.
 * bind looks up each id in source through the Finder, casts the view to the field's declared type
 * and stores it on target. tv_goods_ship and tv_cancel_rights also get debounced click listeners
 * that forward to the activity's onGoodShipClicked and onCancelRightsClicked. unbind clears every
 * field that bind set, so bind must run before the fields are read and unbind only once the views
 * are no longer needed.
 */
package com.talletia.weidian.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;
import com.talletia.weidian.ui.widget.ItemTopBarView;
import com.talletia.weidian.ui.widget.OrderInfoEntryItem;

public class RefunDetailActivity$$ViewBinder<T extends RefunDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final because the anonymous click listeners below capture it. Every lookup uses
   * findRequiredView, so a layout lacking any of these ids makes bind fail with the given
   * description instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refund_state, "field 'refund_state'");
    target.refund_state = finder.castView(view, R.id.refund_state, "field 'refund_state'");
    view = finder.findRequiredView(source, R.id.tv_refund_money, "field 'tv_refund_money'");
    target.tv_refund_money = finder.castView(view, R.id.tv_refund_money, "field 'tv_refund_money'");
    view = finder.findRequiredView(source, R.id.tv_handle_time, "field 'tv_handle_time'");
    target.tv_handle_time = finder.castView(view, R.id.tv_handle_time, "field 'tv_handle_time'");
    view = finder.findRequiredView(source, R.id.tv_refund_type, "field 'tv_refund_type'");
    target.tv_refund_type = finder.castView(view, R.id.tv_refund_type, "field 'tv_refund_type'");
    view = finder.findRequiredView(source, R.id.tv_return_type, "field 'tv_return_type'");
    target.tv_return_type = finder.castView(view, R.id.tv_return_type, "field 'tv_return_type'");
    view = finder.findRequiredView(source, R.id.tv_refund_money2, "field 'tv_refund_money2'");
    target.tv_refund_money2 = finder.castView(view, R.id.tv_refund_money2, "field 'tv_refund_money2'");
    view = finder.findRequiredView(source, R.id.tv_refund_reason, "field 'tv_refund_reason'");
    target.tv_refund_reason = finder.castView(view, R.id.tv_refund_reason, "field 'tv_refund_reason'");
    view = finder.findRequiredView(source, R.id.tv_refund_message, "field 'tv_refund_message'");
    target.tv_refund_message = finder.castView(view, R.id.tv_refund_message, "field 'tv_refund_message'");
    view = finder.findRequiredView(source, R.id.tv_refund_number, "field 'tv_refund_number'");
    target.tv_refund_number = finder.castView(view, R.id.tv_refund_number, "field 'tv_refund_number'");
    view = finder.findRequiredView(source, R.id.tv_apply_date, "field 'tv_apply_date'");
    target.tv_apply_date = finder.castView(view, R.id.tv_apply_date, "field 'tv_apply_date'");
    // The description names both the field and the method because this one view serves both, so a
    // missing view is reported against both.
    view = finder.findRequiredView(source, R.id.tv_goods_ship, "field 'tv_goods_ship' and method 'onGoodShipClicked'");
    target.tv_goods_ship = finder.castView(view, R.id.tv_goods_ship, "field 'tv_goods_ship'");
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick, which
    // passes the clicked view on to the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGoodShipClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_refund_imgs, "field 'll_refund_imgs'");
    target.ll_refund_imgs = finder.castView(view, R.id.ll_refund_imgs, "field 'll_refund_imgs'");
    view = finder.findRequiredView(source, R.id.rv_refund_imgs, "field 'rv_refund_imgs'");
    target.rv_refund_imgs = finder.castView(view, R.id.rv_refund_imgs, "field 'rv_refund_imgs'");
    view = finder.findRequiredView(source, R.id.tv_trade_number, "field 'tv_trade_number'");
    target.tv_trade_number = finder.castView(view, R.id.tv_trade_number, "field 'tv_trade_number'");
    view = finder.findRequiredView(source, R.id.view_top, "field 'view_top'");
    target.view_top = finder.castView(view, R.id.view_top, "field 'view_top'");
    view = finder.findRequiredView(source, R.id.ll_return_details, "field 'll_return_details'");
    target.ll_return_details = finder.castView(view, R.id.ll_return_details, "field 'll_return_details'");
    view = finder.findRequiredView(source, R.id.tv_cancel_rights, "field 'tv_cancel_rights' and method 'onCancelRightsClicked'");
    // No cast is needed here because the field is declared as a plain View, so the found view is
    // assigned directly.
    target.tv_cancel_rights = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelRightsClicked(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views and still
   * reference target.
   */
  @Override public void unbind(T target) {
    target.refund_state = null;
    target.tv_refund_money = null;
    target.tv_handle_time = null;
    target.tv_refund_type = null;
    target.tv_return_type = null;
    target.tv_refund_money2 = null;
    target.tv_refund_reason = null;
    target.tv_refund_message = null;
    target.tv_refund_number = null;
    target.tv_apply_date = null;
    target.tv_goods_ship = null;
    target.ll_refund_imgs = null;
    target.rv_refund_imgs = null;
    target.tv_trade_number = null;
    target.view_top = null;
    target.ll_return_details = null;
    target.tv_cancel_rights = null;
  }
}
