/*
 * Connects the shopping cart screen's view fields to the views in its layout. bind looks up each
 * id in source and stores the cast view in the matching field of target. unbind sets those same
 * eight fields back to null. bind must run before the activity reads any of these fields.
 */
package com.talletia.weidian.activity.shoppingcart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class ShoppingcartActivity$$ViewBinder<T extends ShoppingcartActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = (View) finder.findRequiredView(source, R.id.mExpandableListView, "field 'mExpandableListView'");
        target.mExpandableListView = finder.castView(view, R.id.mExpandableListView, "field 'mExpandableListView'");
        view = (View) finder.findRequiredView(source, R.id.tv_empty, "field 'tv_empty'");
        target.tv_empty = finder.castView(view, R.id.tv_empty, "field 'tv_empty'");
        view = (View) finder.findRequiredView(source, R.id.ll_buy, "field 'll_buy'");
        target.ll_buy = finder.castView(view, R.id.ll_buy, "field 'll_buy'");
        view = (View) finder.findRequiredView(source, R.id.cb_all, "field 'cb_all'");
        target.cb_all = finder.castView(view, R.id.cb_all, "field 'cb_all'");
        view = (View) finder.findRequiredView(source, R.id.tv_price_all, "field 'tv_price_all'");
        target.tv_price_all = finder.castView(view, R.id.tv_price_all, "field 'tv_price_all'");
        view = (View) finder.findRequiredView(source, R.id.rl_delete, "field 'rl_delete'");
        target.rl_delete = finder.castView(view, R.id.rl_delete, "field 'rl_delete'");
        view = (View) finder.findRequiredView(source, R.id.cb_all_delete, "field 'cb_all_delete'");
        target.cb_all_delete = finder.castView(view, R.id.cb_all_delete, "field 'cb_all_delete'");
        view = (View) finder.findRequiredView(source, R.id.tv_delete_confirm, "field 'tv_delete_confirm'");
        target.tv_delete_confirm = finder.castView(view, R.id.tv_delete_confirm, "field 'tv_delete_confirm'");
    }

    @Override
    public void unbind(T target) {
        target.mExpandableListView = null;

        target.tv_empty = null;

        target.ll_buy = null;

        target.cb_all = null;

        target.tv_price_all = null;

        target.rl_delete = null;

        target.cb_all_delete = null;

        target.tv_delete_confirm = null;
    }
}
