/*
 * ButterKnife binder for ActivesGroupItem. bind finds the banner image and the product list by id
 * and assigns them to the target's fields, then wires a click on ll_actives_group to
 * onItemGroupClick. unbind clears the two fields but leaves the click listener attached.
 */
package com.talletia.weidian.ui.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class ActivesGroupItem$$ViewBinder<T extends ActivesGroupItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the inflated layout, so each of these ids
    // must exist in item_actives_group.
    view = finder.findRequiredView(source, R.id.iv_actives_top_img, "field 'iv_actives_top_img'");
    target.iv_actives_top_img = finder.castView(view, R.id.iv_actives_top_img, "field 'iv_actives_top_img'");
    view = finder.findRequiredView(source, R.id.lv_actives_item, "field 'lv_actives_item'");
    target.lv_actives_item = finder.castView(view, R.id.lv_actives_item, "field 'lv_actives_item'");
    view = finder.findRequiredView(source, R.id.ll_actives_group, "method 'onItemGroupClick'");
    // DebouncingOnClickListener drops a click that arrives too soon after another, so a quick
    // double tap does not start the detail screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onItemGroupClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.iv_actives_top_img = null;
    target.lv_actives_item = null;
  }
}
