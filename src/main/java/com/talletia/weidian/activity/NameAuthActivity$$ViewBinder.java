/*
 * Binds NameAuthActivity's views for ButterKnife: bind finds the required aps_status view in the
 * source and casts it into mApsStatus, and unbind sets that field back to null.
 */
package com.talletia.weidian.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.ui.widget.AuthProcessStatusView;

public class NameAuthActivity$$ViewBinder<T extends NameAuthActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.aps_status, "field 'mApsStatus'");
        target.mApsStatus = (AuthProcessStatusView) finder.castView(view, R.id.aps_status, "field 'mApsStatus'");
    }

    @Override
    public void unbind(T target) {
        target.mApsStatus = null;
    }
}
