/*
 * Binds view_top for InputBankInfoActivity on top of everything its parent binder handles: bind
 * runs the parent's binding first, and unbind clears the parent's fields before nulling view_top.
 */
package com.talletia.weidian.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class InputBankInfoActivity$$ViewBinder<T extends InputBankInfoActivity> extends com.talletia.weidian.activity.AddBankCardSecondActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // findRequiredView throws when the layout lacks view_top, so a missing id fails at bind
        // time rather than later.
        view = finder.findRequiredView(source, R.id.view_top, "field 'view_top'");
        target.view_top = finder.castView(view, R.id.view_top, "field 'view_top'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.view_top = null;
    }
}
