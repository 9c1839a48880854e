/*
 * Connects a ShowPaySuccessActivity3 to its layout. bind fills two TextViews and two Buttons by
 * resource id, failing if any of them is missing. Each button gets a debouncing listener that
 * forwards clicks to onFinishClicked or onDetailClicked. unbind clears the four fields.
 * ShowPaySuccessActivity3 triggers this through ButterKnife.bind in initView, and must do so
 * before initData writes into the TextViews.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class ShowPaySuccessActivity3$$ViewBinder<T extends ShowPaySuccessActivity3> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_Money, "field 'tv_Money'");
    target.tv_Money = finder.castView(view, R.id.tv_Money, "field 'tv_Money'");
    view = finder.findRequiredView(source, R.id.tv_OrderNo, "field 'tv_OrderNo'");
    target.tv_OrderNo = finder.castView(view, R.id.tv_OrderNo, "field 'tv_OrderNo'");
    view = finder.findRequiredView(source, R.id.bt_finish, "field 'bt_finish' and method 'onFinishClicked'");
    target.bt_finish = finder.castView(view, R.id.bt_finish, "field 'bt_finish'");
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
  }

  /**
   * Clears only the field references; the click listeners remain on the views.
   */
  @Override public void unbind(T target) {
    target.tv_Money = null;
    target.tv_OrderNo = null;
    target.bt_finish = null;
    target.bt_detail = null;
  }
}
