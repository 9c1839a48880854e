/*
 * Connects GoodsDetailActivity2's annotated view fields to the views in its layout and releases
 * them again. bind looks up each required view by resource id in the given source, casts it to the
 * field's declared type and stores it on the target. unbind sets the same twelve fields back to
 * null, so the fields are only usable between the two calls.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class GoodsDetailActivity2$$ViewBinder<T extends GoodsDetailActivity2> implements ButterKnife.ViewBinder<T>{
    /**
     * Every lookup is required, so a layout lacking any of these ids fails here rather than
     * leaving a field null; the quoted string passed with each id names the field in that failure
     * message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ll_rebate, "field 'llRebate'");
        target.llRebate = finder.castView(view, R.id.ll_rebate, "field 'llRebate'");
        view = finder.findRequiredView(source, R.id.tv_microBean_desc, "field 'tvMicroBeanDesc'");
        target.tvMicroBeanDesc = finder.castView(view, R.id.tv_microBean_desc, "field 'tvMicroBeanDesc'");
        view = finder.findRequiredView(source, R.id.ll_microBean, "field 'llMicroBean'");
        target.llMicroBean = finder.castView(view, R.id.ll_microBean, "field 'llMicroBean'");
        view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
        target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
        // The id cb_rebate feeds the field tvRebate, so the view behind that id must be castable
        // to TextView.
        view = finder.findRequiredView(source, R.id.cb_rebate, "field 'tvRebate'");
        target.tvRebate = finder.castView(view, R.id.cb_rebate, "field 'tvRebate'");
        view = finder.findRequiredView(source, R.id.tv_rebate_desc, "field 'tvRebateDesc'");
        target.tvRebateDesc = finder.castView(view, R.id.tv_rebate_desc, "field 'tvRebateDesc'");
        view = finder.findRequiredView(source, R.id.tv_microBean, "field 'tvMicroBean'");
        target.tvMicroBean = finder.castView(view, R.id.tv_microBean, "field 'tvMicroBean'");
        view = finder.findRequiredView(source, R.id.view_sendFree, "field 'viewSendFree'");
        // No cast is needed because viewSendFree is declared as a plain View.
        target.viewSendFree = view;
        view = finder.findRequiredView(source, R.id.tv_sendFree, "field 'tvSendFree'");
        target.tvSendFree = finder.castView(view, R.id.tv_sendFree, "field 'tvSendFree'");
        view = finder.findRequiredView(source, R.id.ll_jd_tip, "field 'llJdTip'");
        target.llJdTip = finder.castView(view, R.id.ll_jd_tip, "field 'llJdTip'");
        view = finder.findRequiredView(source, R.id.tv_tip0, "field 'tv_tip0'");
        target.tv_tip0 = finder.castView(view, R.id.tv_tip0, "field 'tv_tip0'");
        view = finder.findRequiredView(source, R.id.tv_mail_99, "field 'tvMail99'");
        target.tvMail99 = finder.castView(view, R.id.tv_mail_99, "field 'tvMail99'");
    }

    /**
     * Clears every field that bind filled, viewSendFree included, so the activity holds no
     * reference to these views after unbinding.
     */
    @Override public void unbind(T target) {
        target.llRebate = null;
        target.tvMicroBeanDesc = null;
        target.llMicroBean = null;
        target.tvPrice = null;
        target.tvRebate = null;
        target.tvRebateDesc = null;
        target.tvMicroBean = null;
        target.viewSendFree = null;
        target.tvSendFree = null;
        target.llJdTip = null;
        target.tv_tip0 = null;
        target.tvMail99 = null;
    }
}
