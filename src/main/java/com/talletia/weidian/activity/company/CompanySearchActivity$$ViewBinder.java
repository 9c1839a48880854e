/*
 * Binds CompanySearchActivity's tip, input and toggle views and sends taps on both the toggle text
 * and the next button to the activity's onClick(View), which tells them apart by view id; unbind
 * clears the three fields.
 */
package com.talletia.weidian.activity.company;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class CompanySearchActivity$$ViewBinder<T extends com.talletia.weidian.activity.company.CompanySearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each findRequiredView fails with an exception carrying its description if the id is
        // absent from the layout.
        view = (View) finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
        target.tvTip = (TextView) finder.castView(view, R.id.tv_tip, "field 'tvTip'");
        view = (View) finder.findRequiredView(source, R.id.et_input, "field 'etInput'");
        target.etInput = (EditText) finder.castView(view, R.id.et_input, "field 'etInput'");
        // tv_change is both a bound field and a click source, so one lookup serves both.
        view = (View) finder.findRequiredView(source, R.id.tv_change, "field 'tvChange' and method 'onClick'");
        target.tvChange = (TextView) finder.castView(view, R.id.tv_change, "field 'tvChange'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // btn_next gets no field, only a listener; passing p0 lets onClick switch on its id.
        view = (View) finder.findRequiredView(source, R.id.btn_next, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The listeners stay on the views; only the field references are dropped.
        target.tvTip = null;
        target.etInput = null;
        target.tvChange = null;
    }
}
