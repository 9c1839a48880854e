/*
 * Binds the search result screen's views to fields of the target activity and sends their clicks
 * to its onClick handlers. ButterKnife.bind calls bind once, after setContentView. bind looks up
 * each view by id, casts it into the matching field, and attaches a DebouncingOnClickListener to
 * tv_orderBy, ib_show, iv_sorttype and btnCancel. unbind sets the seven fields back to null.
 */
package com.talletia.weidian.activity.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class SearchResultActivity2$$ViewBinder<T extends com.talletia.weidian.activity.home.SearchResultActivity2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout; the quoted description names
    // the field and method in that error.
    view = finder.findRequiredView(source, R.id.tv_orderBy, "field 'tvOrderBy' and method 'onClick'");
    target.tvOrderBy = (TextView) finder.castView(view, R.id.tv_orderBy, "field 'tvOrderBy'");
    // tv_orderBy, ib_show and iv_sorttype all call the same onClick(View), which tells them apart
    // by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_rebate, "field 'cbRebate'");
    target.cbRebate = (CheckBox) finder.castView(view, R.id.cb_rebate, "field 'cbRebate'");
    view = finder.findRequiredView(source, R.id.cb_jd, "field 'cbJd'");
    target.cbJd = (CheckBox) finder.castView(view, R.id.cb_jd, "field 'cbJd'");
    view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.ib_show, "field 'ibShow' and method 'onClick'");
    target.ibShow = (ImageButton) finder.castView(view, R.id.ib_show, "field 'ibShow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_sorttype, "field 'ivSorttype' and method 'onClick'");
    target.ivSorttype = (ImageView) finder.castView(view, R.id.iv_sorttype, "field 'ivSorttype'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.etSearch, "field 'etSearch'");
    target.etSearch = (EditText) finder.castView(view, R.id.etSearch, "field 'etSearch'");
    // btnCancel is bound only for its click, so no field is cast and unbind has nothing to clear
    // for it; it calls the no-argument onClick.
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here; the click listeners set in bind stay attached to
    // the views.
    target.tvOrderBy = null;
    target.cbRebate = null;
    target.cbJd = null;
    target.mRecyclerView = null;
    target.ibShow = null;
    target.ivSorttype = null;
    target.etSearch = null;
  }
}
