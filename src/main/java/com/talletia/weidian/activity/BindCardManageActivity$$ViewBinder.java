/*
 * Binds BindCardManageActivity's views by id and wires the card row and the add button to its
 * onClick. bind looks up each required view and casts it into the matching target field. For the
 * two clickable views it also installs a debouncing listener that forwards to target.onClick.
 * unbind clears the same eight fields, which lets late callbacks in the activity detect a
 * torn-down screen.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class BindCardManageActivity$$ViewBinder<T extends BindCardManageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.iv_bank_logo, "field 'mIvBankLogo'");
    target.mIvBankLogo = finder.castView(view, R.id.iv_bank_logo, "field 'mIvBankLogo'");
    view = finder.findRequiredView(source, R.id.tv_bank_name, "field 'mTvBankName'");
    target.mTvBankName = finder.castView(view, R.id.tv_bank_name, "field 'mTvBankName'");
    view = finder.findRequiredView(source, R.id.iv_pending, "field 'mIvPending'");
    target.mIvPending = finder.castView(view, R.id.iv_pending, "field 'mIvPending'");
    view = finder.findRequiredView(source, R.id.tv_bank_type, "field 'mTvBankType'");
    target.mTvBankType = finder.castView(view, R.id.tv_bank_type, "field 'mTvBankType'");
    view = finder.findRequiredView(source, R.id.tv_bank_number, "field 'mTvBankNumber'");
    target.mTvBankNumber = finder.castView(view, R.id.tv_bank_number, "field 'mTvBankNumber'");
    view = finder.findRequiredView(source, R.id.tv_bank_status, "field 'mTvBankStatus'");
    target.mTvBankStatus = finder.castView(view, R.id.tv_bank_status, "field 'mTvBankStatus'");
    view = finder.findRequiredView(source, R.id.rl_bank, "field 'mRlBank' and method 'onClick'");
    target.mRlBank = finder.castView(view, R.id.rl_bank, "field 'mRlBank'");
    // The debouncing listener drops further clicks until the main thread re-enables clicking, so a
    // double tap opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_add, "field 'mTvAdd' and method 'onClick'");
    target.mTvAdd = finder.castView(view, R.id.tv_add, "field 'mTvAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared; the listeners set in bind stay on the views.
    target.mIvBankLogo = null;
    target.mTvBankName = null;
    target.mIvPending = null;
    target.mTvBankType = null;
    target.mTvBankNumber = null;
    target.mTvBankStatus = null;
    target.mRlBank = null;
    target.mTvAdd = null;
  }
}
