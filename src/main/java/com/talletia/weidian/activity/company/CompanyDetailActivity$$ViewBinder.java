/*
 * Wires CompanyDetailActivity's logo and name fields to views found in its layout and sends taps
 * on the join button to the activity's no-argument onClick; unbind clears the two fields again.
 */
package com.talletia.weidian.activity.company;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;
import com.talletia.weidian.ui.widget.image.CircleImageViewNew;

public class CompanyDetailActivity$$ViewBinder<T extends com.talletia.weidian.activity.company.CompanyDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an exception carrying the description string if the id is
        // missing, so a layout without iv_logo stops binding here.
        view = (View) finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
        target.ivLogo = (CircleImageViewNew) finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
        view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = (View) finder.findRequiredView(source, R.id.btn_join, "method 'onClick'");
        // The debouncing listener drops rapid repeat taps, which limits duplicate join requests
        // from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listener stays attached to the button view.
        target.ivLogo = null;
        target.tvName = null;
    }
}
