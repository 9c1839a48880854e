/*
 * Binds the two views that SearchBankBranchActivity declares with @Bind. It looks each one up by
 * id in the source, casts it and stores it in the target's field, and unbind sets those fields
 * back to null.
 */
package com.talletia.weidian.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class SearchBankBranchActivity$$ViewBinder<T extends SearchBankBranchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given field description if the layout has no view with
        // that id.
        view = (View) finder.findRequiredView(source, R.id.et_input, "field 'etInput'");
        target.etInput = (EditText) finder.castView(view, R.id.et_input, "field 'etInput'");
        view = (View) finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.etInput = null;
        target.mRecyclerView = null;
    }
}
