/*
 * Puts the apply-invoice screen's views into the activity. bind looks up each required view by id
 * in the source and casts it into the matching target field. It also attaches debouncing click
 * listeners that forward taps on bt_next to onNextClicked and taps on iv_x to onXClicked. unbind
 * clears the same five fields.
 */
package com.talletia.weidian.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class ApplyInvoiceActivity$$ViewBinder<T extends com.talletia.weidian.activity.ApplyInvoiceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is only used in the error raised when the view is missing from the
    // layout or has the wrong type.
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tv_tip'");
    target.tv_tip = finder.castView(view, R.id.tv_tip, "field 'tv_tip'");
    view = finder.findRequiredView(source, R.id.bt_next, "field 'bt_next' and method 'onNextClicked'");
    target.bt_next = finder.castView(view, R.id.bt_next, "field 'bt_next'");
    // The debouncing listener ignores further clicks until the main thread has handled the first,
    // so a fast double tap does not run onNextClicked twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onNextClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.selected_total_amount, "field 'selected_total_amount'");
    target.selected_total_amount = finder.castView(view, R.id.selected_total_amount, "field 'selected_total_amount'");
    view = finder.findRequiredView(source, R.id.iv_x, "field 'iv_x' and method 'onXClicked'");
    target.iv_x = finder.castView(view, R.id.iv_x, "field 'iv_x'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onXClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.view_pager, "field 'view_pager'");
    target.view_pager = finder.castView(view, R.id.view_pager, "field 'view_pager'");
  }

  /**
   * Nulls every field set in bind so the target no longer refers to the views; the click listeners
   * set in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.tv_tip = null;
    target.bt_next = null;
    target.selected_total_amount = null;
    target.iv_x = null;
    target.view_pager = null;
  }
}
