/*
 * Binds InvoiceDeliverShipActivity's delivery list and its express number, status and title labels
 * to their layout ids; bind throws if any of the ids is missing, and unbind nulls the same four
 * fields.
 */
package com.talletia.weidian.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class InvoiceDeliverShipActivity$$ViewBinder<T extends InvoiceDeliverShipActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_delivery, "field 'lv_delivery'");
        target.lv_delivery = finder.castView(view, R.id.lv_delivery, "field 'lv_delivery'");
        view = finder.findRequiredView(source, R.id.express_no, "field 'express_no'");
        target.express_no = finder.castView(view, R.id.express_no, "field 'express_no'");
        view = finder.findRequiredView(source, R.id.express_status, "field 'express_status'");
        target.express_status = finder.castView(view, R.id.express_status, "field 'express_status'");
        view = finder.findRequiredView(source, R.id.express_title, "field 'express_title'");
        target.express_title = finder.castView(view, R.id.express_title, "field 'express_title'");
    }

    /**
     * Clears the four fields so the activity holds no references to the views after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.lv_delivery = null;
        target.express_no = null;
        target.express_status = null;
        target.express_title = null;
    }
}
