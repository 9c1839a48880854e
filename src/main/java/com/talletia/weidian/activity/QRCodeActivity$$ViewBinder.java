/*
 * Wires QRCodeActivity's ten view fields to views found in the given source and clears those same
 * fields again in unbind. bind must run after the layout is in place, because every lookup is
 * required.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class QRCodeActivity$$ViewBinder<T extends com.talletia.weidian.activity.QRCodeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView looks the id up in source and fails, quoting the
   * field description, when it is absent. castView then checks the view against the declared type,
   * so an id that points at a TextView where an ImageView is declared fails here rather than
   * later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_goods, "field 'iv_goods'");
    target.iv_goods = (ImageView) finder.castView(view, R.id.iv_goods, "field 'iv_goods'");
    view = finder.findRequiredView(source, R.id.tv_goods_spec, "field 'tv_goods_spec'");
    target.tv_goods_spec = (TextView) finder.castView(view, R.id.tv_goods_spec, "field 'tv_goods_spec'");
    view = finder.findRequiredView(source, R.id.iv_code_image, "field 'iv_code_image'");
    target.iv_code_image = (ImageView) finder.castView(view, R.id.iv_code_image, "field 'iv_code_image'");
    view = finder.findRequiredView(source, R.id.tv_store_name, "field 'tv_store_name'");
    target.tv_store_name = (TextView) finder.castView(view, R.id.tv_store_name, "field 'tv_store_name'");
    view = finder.findRequiredView(source, R.id.rl_goods, "field 'rl_goods'");
    target.rl_goods = (RelativeLayout) finder.castView(view, R.id.rl_goods, "field 'rl_goods'");
    view = finder.findRequiredView(source, R.id.rl_shop, "field 'rl_shop'");
    target.rl_shop = (RelativeLayout) finder.castView(view, R.id.rl_shop, "field 'rl_shop'");
    view = finder.findRequiredView(source, R.id.iv_shop, "field 'iv_shop'");
    target.iv_shop = (ImageView) finder.castView(view, R.id.iv_shop, "field 'iv_shop'");
    view = finder.findRequiredView(source, R.id.tv_shopname, "field 'tv_shopname'");
    target.tv_shopname = (TextView) finder.castView(view, R.id.tv_shopname, "field 'tv_shopname'");
    view = finder.findRequiredView(source, R.id.tv_shop_spec, "field 'tv_shop_spec'");
    target.tv_shop_spec = (TextView) finder.castView(view, R.id.tv_shop_spec, "field 'tv_shop_spec'");
    view = finder.findRequiredView(source, R.id.ll_qr, "field 'll_qr'");
    target.ll_qr = (LinearLayout) finder.castView(view, R.id.ll_qr, "field 'll_qr'");
  }

  /**
   * Nulls exactly the fields that bind sets, in the same order, so a field added to bind must also
   * be added here.
   */
  @Override public void unbind(T target) {
    target.iv_goods = null;
    target.tv_goods_spec = null;
    target.iv_code_image = null;
    target.tv_store_name = null;
    target.rl_goods = null;
    target.rl_shop = null;
    target.iv_shop = null;
    target.tv_shopname = null;
    target.tv_shop_spec = null;
    target.ll_qr = null;
  }
}
