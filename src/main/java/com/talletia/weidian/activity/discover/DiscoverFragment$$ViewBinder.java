/*
 * Binds DiscoverFragment's views for ButterKnife. bind finds the grid, the pull-to-refresh frame
 * and the empty-state text as required views in the source and casts each one into the matching
 * target field. unbind sets all three fields back to null. No listeners are attached here; the
 * fragment sets its own in initView and initEvent.
 */
package com.talletia.weidian.activity.discover;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.talletia.weidian.R;

public class DiscoverFragment$$ViewBinder<T extends DiscoverFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mGridView, "field 'mGridView'");
        target.mGridView = finder.castView(view, R.id.mGridView, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.mPtrFrame, "field 'mPtrFrame'");
        target.mPtrFrame = finder.castView(view, R.id.mPtrFrame, "field 'mPtrFrame'");
        view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
        target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    }

    @Override
    public void unbind(T target) {
        target.mGridView = null;
        target.mPtrFrame = null;
        target.tvEmpty = null;
    }
}
