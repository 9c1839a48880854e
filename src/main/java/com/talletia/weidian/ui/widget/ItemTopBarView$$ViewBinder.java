/*
 * Connects ItemTopBarView's fields and click handlers to the views of its inflated layout. bind
 * looks up each id in source, casts it and stores it in the target's field. For the four clickable
 * ids it also attaches a DebouncingOnClickListener that forwards to the target's handler. unbind
 * clears only the fields, so the listeners stay on the views. ItemTopBarView.initView reaches bind
 * through ButterKnife.bind(this) right after inflating, so every id must exist in that layout by
 * then.
 */
package com.talletia.weidian.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class ItemTopBarView$$ViewBinder<T extends ItemTopBarView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source; the quoted text names the field
    // or method in that error message.
    view = finder.findRequiredView(source, R.id.status_bar, "field 'status_bar'");
    // status_bar is typed as a plain View, so a direct cast stands in place of castView's type
    // check.
    target.status_bar = (View) view;
    view = finder.findRequiredView(source, R.id.iv_search, "field 'iv_search' and method 'turnSearchActivity'");
    target.iv_search = finder.castView(view, R.id.iv_search, "field 'iv_search'");
    // The listener goes on the same view object that was just stored in the field. The debouncing
    // listener drops further clicks that arrive before the current one has been dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.turnSearchActivity(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_msg, "field 'iv_msg' and method 'turnMessageActivity'");
    target.iv_msg = finder.castView(view, R.id.iv_msg, "field 'iv_msg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.turnMessageActivity(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_shop_cart, "field 'rl_shop_cart' and method 'turnToShoppingCartActivity'");
    target.rl_shop_cart = finder.castView(view, R.id.rl_shop_cart, "field 'rl_shop_cart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.turnToShoppingCartActivity(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_redpoint, "field 'iv_redpoint'");
    target.iv_redpoint = finder.castView(view, R.id.iv_redpoint, "field 'iv_redpoint'");
    view = finder.findRequiredView(source, R.id.rl_main, "field 'rl_main'");
    target.rl_main = finder.castView(view, R.id.rl_main, "field 'rl_main'");
    view = finder.findRequiredView(source, R.id.rl_title_back, "field 'rl_title_back'");
    target.rl_title_back = finder.castView(view, R.id.rl_title_back, "field 'rl_title_back'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_left_title, "field 'tv_left_title'");
    target.tv_left_title = finder.castView(view, R.id.tv_left_title, "field 'tv_left_title'");
    view = finder.findRequiredView(source, R.id.iv_left_logo, "field 'iv_left_logo'");
    target.iv_left_logo = finder.castView(view, R.id.iv_left_logo, "field 'iv_left_logo'");
    // ll_back has a click handler but no field, so it is looked up only to attach onBackClicked,
    // and unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.ll_back, "method 'onBackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClicked(p0);
      }
    });
  }

  /**
   * Nulling the fields drops the view references; the click listeners set in bind remain on the
   * views.
   */
  @Override public void unbind(T target) {
    target.status_bar = null;
    target.iv_search = null;
    target.iv_msg = null;
    target.rl_shop_cart = null;
    target.iv_redpoint = null;
    target.rl_main = null;
    target.rl_title_back = null;
    target.tv_title = null;
    target.tv_left_title = null;
    target.iv_left_logo = null;
  }
}
