/*
 * Binds the dots, line, mask and two text views of one tracking row into
 * InvoiceDeliveryListView.Holder, and nulls them all again in unbind. Each id must exist in the
 * row layout or findRequiredView fails.
 */
package com.talletia.weidian.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class InvoiceDeliveryListView$Holder$$ViewBinder<T extends InvoiceDeliveryListView.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_gray_point, "field 'iv_gray_point'");
    target.iv_gray_point = finder.castView(view, R.id.iv_gray_point, "field 'iv_gray_point'");
    view = finder.findRequiredView(source, R.id.iv_green_point, "field 'iv_green_point'");
    target.iv_green_point = finder.castView(view, R.id.iv_green_point, "field 'iv_green_point'");
    view = finder.findRequiredView(source, R.id.grey_line, "field 'grey_line'");
    // grey_line and iv_mask are declared as plain View, so the found view is assigned without a
    // cast.
    target.grey_line = view;
    view = finder.findRequiredView(source, R.id.iv_mask, "field 'iv_mask'");
    target.iv_mask = view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
  }

  /**
   * Nulls all six fields.
   */
  @Override public void unbind(T target) {
    target.iv_gray_point = null;
    target.iv_green_point = null;
    target.grey_line = null;
    target.iv_mask = null;
    target.tv_content = null;
    target.tv_time = null;
  }
}
