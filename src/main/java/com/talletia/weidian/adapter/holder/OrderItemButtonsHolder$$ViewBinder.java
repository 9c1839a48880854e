/*
 * Connects the seven action TextViews of an order's button row to an OrderItemButtonsHolder. bind
 * finds each id under source, casts it into the holder's matching public field, and gives that
 * same view a debounced click listener that passes the view to the holder's handler method. unbind
 * clears those seven fields again. bind has to run before the holder reads any of its views,
 * because the fields stay null until then.
 */
package com.talletia.weidian.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class OrderItemButtonsHolder$$ViewBinder<T extends OrderItemButtonsHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent from source; the
    // quoted text names the field and method only so that error can say what needed the view.
    view = finder.findRequiredView(source, R.id.tv_close, "field 'tv_close' and method 'onCloseClicked'");
    target.tv_close = finder.castView(view, R.id.tv_close, "field 'tv_close'");
    // The listener captures the final target, so each click reaches the holder bound here;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession after one it has
    // just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCloseClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_pay_wait, "field 'tv_pay_wait' and method 'onPayWaitClicked'");
    target.tv_pay_wait = finder.castView(view, R.id.tv_pay_wait, "field 'tv_pay_wait'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPayWaitClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_del_order, "field 'tv_del_order' and method 'onDeleteOrderClicked'");
    target.tv_del_order = finder.castView(view, R.id.tv_del_order, "field 'tv_del_order'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDeleteOrderClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_pay, "field 'tv_pay' and method 'onPayClicked'");
    target.tv_pay = finder.castView(view, R.id.tv_pay, "field 'tv_pay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPayClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_delivery, "field 'tv_delivery' and method 'onDeliverClicked'");
    target.tv_delivery = finder.castView(view, R.id.tv_delivery, "field 'tv_delivery'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDeliverClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_transport, "field 'tv_transport' and method 'onTransportClicked'");
    target.tv_transport = finder.castView(view, R.id.tv_transport, "field 'tv_transport'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTransportClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_suredelivery, "field 'tv_suredelivery' and method 'onSureDeliveryClicked'");
    target.tv_suredelivery = finder.castView(view, R.id.tv_suredelivery, "field 'tv_suredelivery'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSureDeliveryClicked(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on the views and still
    // refer to target.
    target.tv_close = null;
    target.tv_pay_wait = null;
    target.tv_del_order = null;
    target.tv_pay = null;
    target.tv_delivery = null;
    target.tv_transport = null;
    target.tv_suredelivery = null;
  }
}
