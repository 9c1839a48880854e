/*
 * Connects a JumpPageViewAdapter.ImageHolder to the views of one inflated row. bind looks up each
 * required view by id in the source, casts it into the matching holder field, and gives rl_main a
 * click listener that calls the holder's onMainItemClicked. unbind clears the same six fields, so
 * it undoes a bind call on the same holder.
 */
package com.talletia.weidian.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class JumpPageViewAdapter$ImageHolder$$ViewBinder<T extends JumpPageViewAdapter.ImageHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used in the error raised when the layout has no view with this id,
    // so a renamed id fails at bind time instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.iv_actives_head, "field 'iv_actives_head'");
    target.iv_actives_head = finder.castView(view, R.id.iv_actives_head, "field 'iv_actives_head'");
    view = finder.findRequiredView(source, R.id.rl_main, "field 'rl_main' and method 'onMainItemClicked'");
    target.rl_main = finder.castView(view, R.id.rl_main, "field 'rl_main'");
    // A debouncing listener drops a click that comes right after another, so a quick double tap
    // opens the product detail screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainItemClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_product_name, "field 'tv_product_name'");
    target.tv_product_name = finder.castView(view, R.id.tv_product_name, "field 'tv_product_name'");
    view = finder.findRequiredView(source, R.id.tv_product_price, "field 'tv_product_price'");
    target.tv_product_price = finder.castView(view, R.id.tv_product_price, "field 'tv_product_price'");
    view = finder.findRequiredView(source, R.id.cb_rebate, "field 'mTvRebate'");
    target.mTvRebate = finder.castView(view, R.id.cb_rebate, "field 'mTvRebate'");
    view = finder.findRequiredView(source, R.id.tv_weidou, "field 'mTvWeidou'");
    target.mTvWeidou = finder.castView(view, R.id.tv_weidou, "field 'mTvWeidou'");
  }

  @Override
  public void unbind(T target) {
    // Only the view references are cleared; the click listener stays set on the view itself.
    target.iv_actives_head = null;
    target.rl_main = null;
    target.tv_product_name = null;
    target.tv_product_price = null;
    target.mTvRebate = null;
    target.mTvWeidou = null;
  }
}
