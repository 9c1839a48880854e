/*
 * Binds the record-detail screen's views into FinanceRecordDetailActivity2's fields and releases
 * them again. bind looks up each view by its resource id in the given source and assigns it to the
 * matching field of the target. unbind nulls the same thirteen fields. So bind must run after a
 * layout holding these ids is in place, and unbind clears every reference bind set.
 */
package com.talletia.weidian.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class FinanceRecordDetailActivity2$$ViewBinder<T extends FinanceRecordDetailActivity2> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a missing id fails the whole bind rather than
   * leaving a null field. The quoted string is the field description used in that failure.
   * castView converts each found View to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_org, "field 'tv_org'");
    target.tv_org = finder.castView(view, R.id.tv_org, "field 'tv_org'");
    view = finder.findRequiredView(source, R.id.aiv_item_amount, "field 'aiv_item_amount'");
    target.aiv_item_amount = finder.castView(view, R.id.aiv_item_amount, "field 'aiv_item_amount'");
    view = finder.findRequiredView(source, R.id.aiv_order_goods, "field 'aiv_order_goods'");
    target.aiv_order_goods = finder.castView(view, R.id.aiv_order_goods, "field 'aiv_order_goods'");
    view = finder.findRequiredView(source, R.id.aiv_trans_orderno, "field 'aiv_trans_orderno'");
    target.aiv_trans_orderno = finder.castView(view, R.id.aiv_trans_orderno, "field 'aiv_trans_orderno'");
    view = finder.findRequiredView(source, R.id.aiv_business_orderno, "field 'aiv_business_orderno'");
    target.aiv_business_orderno = finder.castView(view, R.id.aiv_business_orderno, "field 'aiv_business_orderno'");
    view = finder.findRequiredView(source, R.id.aiv_pay_type, "field 'aiv_pay_type'");
    target.aiv_pay_type = finder.castView(view, R.id.aiv_pay_type, "field 'aiv_pay_type'");
    view = finder.findRequiredView(source, R.id.aiv_time, "field 'aiv_time'");
    target.aiv_time = finder.castView(view, R.id.aiv_time, "field 'aiv_time'");
    view = finder.findRequiredView(source, R.id.aiv_balance, "field 'aiv_balance'");
    target.aiv_balance = finder.castView(view, R.id.aiv_balance, "field 'aiv_balance'");
    view = finder.findRequiredView(source, R.id.rl_progress, "field 'rl_progress'");
    target.rl_progress = finder.castView(view, R.id.rl_progress, "field 'rl_progress'");
    view = finder.findRequiredView(source, R.id.sb_progress, "field 'sb_progress'");
    target.sb_progress = finder.castView(view, R.id.sb_progress, "field 'sb_progress'");
    view = finder.findRequiredView(source, R.id.iv_org_logo, "field 'iv_org_logo'");
    target.iv_org_logo = finder.castView(view, R.id.iv_org_logo, "field 'iv_org_logo'");
    view = finder.findRequiredView(source, R.id.tv_end, "field 'tv_end'");
    target.tv_end = finder.castView(view, R.id.tv_end, "field 'tv_end'");
    // lineContent is declared as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.lineContent, "field 'lineContent'");
    target.lineContent = view;
  }

  /**
   * Nulls exactly the fields bind filled, dropping the target's view references; the views
   * themselves are not changed.
   */
  @Override public void unbind(T target) {
    target.tv_org = null;
    target.aiv_item_amount = null;
    target.aiv_order_goods = null;
    target.aiv_trans_orderno = null;
    target.aiv_business_orderno = null;
    target.aiv_pay_type = null;
    target.aiv_time = null;
    target.aiv_balance = null;
    target.rl_progress = null;
    target.sb_progress = null;
    target.iv_org_logo = null;
    target.tv_end = null;
    target.lineContent = null;
  }
}
