/*
 * Connects six view fields of ActivesDetailsActivity to their layout views by id when bind runs,
 * and clears them again in unbind.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talletia.weidian.R;
import com.talletia.weidian.ui.widget.ItemTopBarView;
import com.talletia.weidian.ui.widget.JumpPageRecylerView;
import com.talletia.weidian.ui.widget.NoScrollGridView;

/**
 * Each field is looked up by its id with findRequiredView and then cast to the field's widget
 * type; the quoted text names the field in the error raised when a view is missing or has the
 * wrong type.
 */
public class ActivesDetailsActivity$$ViewBinder<T extends ActivesDetailsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One view variable is reused for every lookup, so each pair of lines stands alone.
        View view;
        view = finder.findRequiredView(source, R.id.gv_active_sub_items, "field 'gv_active_sub_items'");
        target.gv_active_sub_items = (NoScrollGridView) finder.castView(view, R.id.gv_active_sub_items, "field 'gv_active_sub_items'");
        view = finder.findRequiredView(source, R.id.tv_page_num, "field 'tv_page_num'");
        target.tv_page_num = (TextView) finder.castView(view, R.id.tv_page_num, "field 'tv_page_num'");
        view = finder.findRequiredView(source, R.id.jpv_head_product, "field 'jpv_head_product'");
        target.jpv_head_product = (JumpPageRecylerView) finder.castView(view, R.id.jpv_head_product, "field 'jpv_head_product'");
        view = finder.findRequiredView(source, R.id.tv_description, "field 'tv_description'");
        target.tv_description = (TextView) finder.castView(view, R.id.tv_description, "field 'tv_description'");
        view = finder.findRequiredView(source, R.id.view_top, "field 'view_top'");
        target.view_top = (ItemTopBarView) finder.castView(view, R.id.view_top, "field 'view_top'");
        view = finder.findRequiredView(source, R.id.pull_refresh_scrollview, "field 'pull_refresh_scrollview'");
        target.pull_refresh_scrollview = (PullToRefreshScrollView) finder.castView(view, R.id.pull_refresh_scrollview, "field 'pull_refresh_scrollview'");
    }

    /**
     * Setting every bound field to null drops the activity's references to the views, so they are
     * not used after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.gv_active_sub_items = null;
        target.tv_page_num = null;
        target.jpv_head_product = null;
        target.tv_description = null;
        target.view_top = null;
        target.pull_refresh_scrollview = null;
    }
}
