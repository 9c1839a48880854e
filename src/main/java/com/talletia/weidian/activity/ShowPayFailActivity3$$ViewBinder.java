/*
 * Connects a ShowPayFailActivity3 to its inflated layout. bind looks up each required view by
 * resource id and casts it into the matching field of the target. For each of the three buttons it
 * also attaches a click listener that forwards to the target's handler method. unbind clears the
 * same six fields. bind has to run before the target reads any of these fields;
 * ShowPayFailActivity3 triggers it through ButterKnife.bind in initView.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class ShowPayFailActivity3$$ViewBinder<T extends ShowPayFailActivity3> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error ButterKnife raises when the id is not in
    // the layout, so a missing view fails here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_Money, "field 'tv_Money'");
    target.tv_Money = finder.castView(view, R.id.tv_Money, "field 'tv_Money'");
    view = finder.findRequiredView(source, R.id.tv_OrderNo, "field 'tv_OrderNo'");
    target.tv_OrderNo = finder.castView(view, R.id.tv_OrderNo, "field 'tv_OrderNo'");
    view = finder.findRequiredView(source, R.id.tv_paymentMode, "field 'tv_paymentMode'");
    target.tv_paymentMode = finder.castView(view, R.id.tv_paymentMode, "field 'tv_paymentMode'");
    view = finder.findRequiredView(source, R.id.bt_finish, "field 'bt_finish' and method 'onFinishClicked'");
    target.bt_finish = finder.castView(view, R.id.bt_finish, "field 'bt_finish'");
    // The view just found both fills bt_finish and routes its clicks to onFinishClicked;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onFinishClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_detail, "field 'bt_detail' and method 'onDetailClicked'");
    target.bt_detail = finder.castView(view, R.id.bt_detail, "field 'bt_detail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onDetailClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_continuePay, "field 'bt_continuePay' and method 'onContinuePayClicked'");
    target.bt_continuePay = finder.castView(view, R.id.bt_continuePay, "field 'bt_continuePay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onContinuePayClicked(view);
      }
    });
  }

  /**
   * Only the field references are dropped; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.tv_Money = null;
    target.tv_OrderNo = null;
    target.tv_paymentMode = null;
    target.bt_finish = null;
    target.bt_detail = null;
    target.bt_continuePay = null;
  }
}
