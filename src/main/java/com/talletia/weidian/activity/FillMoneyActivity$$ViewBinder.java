/*
 * Looks up each view FillMoneyActivity needs by its id and stores it in the matching field. If a
 * required view is absent, the lookup fails with the field name in the message. unbind clears the
 * fields again.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;
import com.talletia.weidian.ui.widget.TitleEditView;

public class FillMoneyActivity$$ViewBinder<T extends FillMoneyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_card_type, "field 'mTvCardType'");
    target.mTvCardType = finder.castView(view, R.id.tv_card_type, "field 'mTvCardType'");
    view = finder.findRequiredView(source, R.id.et_bank_number, "field 'mEtBankNumber'");
    target.mEtBankNumber = finder.castView(view, R.id.et_bank_number, "field 'mEtBankNumber'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onClick'");
    target.mBtnNext = finder.castView(view, R.id.btn_next, "field 'mBtnNext'");
    // Taps on the next button go to target.onClick. The debouncing listener ignores taps that
    // arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.te_money, "field 'mTeMoney'");
    target.mTeMoney = finder.castView(view, R.id.te_money, "field 'mTeMoney'");
  }

  /**
   * Reached through ButterKnife.unbind in onDestroy, so the activity holds no views after that.
   */
  @Override public void unbind(T target) {
    target.mTvCardType = null;
    target.mEtBankNumber = null;
    target.mBtnNext = null;
    target.mTeMoney = null;
  }
}
