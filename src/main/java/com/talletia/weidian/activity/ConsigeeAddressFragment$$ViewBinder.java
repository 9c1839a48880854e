/*
 * Looks up the address list and the add-new-address row in the given source, casts each to its
 * field type and stores it on the fragment. A missing id makes the finder fail instead of leaving
 * a null field.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class ConsigeeAddressFragment$$ViewBinder<T extends com.talletia.weidian.activity.ConsigeeAddressFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_address, "field 'listview'");
    target.listview = finder.castView(view, R.id.lv_address, "field 'listview'");
    view = finder.findRequiredView(source, R.id.rl_add_new_address, "field 'rl_add_new_address'");
    target.rl_add_new_address = finder.castView(view, R.id.rl_add_new_address, "field 'rl_add_new_address'");
  }

  /**
   * Clears both view references, so bind must run again before the fragment touches these fields.
   */
  @Override public void unbind(T target) {
    target.listview = null;
    target.rl_add_new_address = null;
  }
}
