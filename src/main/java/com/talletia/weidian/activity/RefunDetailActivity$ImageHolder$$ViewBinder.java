/*
 * Binds the holder's single field, iv_refund_pic, to the required view of that id inside the item
 * view, and clears it on unbind; a missing id makes bind fail.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class RefunDetailActivity$ImageHolder$$ViewBinder<T extends RefunDetailActivity.ImageHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_refund_pic, "field 'iv_refund_pic'");
    target.iv_refund_pic = finder.castView(view, R.id.iv_refund_pic, "field 'iv_refund_pic'");
  }

  @Override public void unbind(T target) {
    target.iv_refund_pic = null;
  }
}
