/*
 * Binds AddBankCardSecondActivity's three TitleEditView fields and its next button by resource id,
 * and routes button clicks to the activity's no-argument onClick. unbind clears the same four
 * fields so the activity holds no views after ButterKnife.unbind.
 */
package com.talletia.weidian.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class AddBankCardSecondActivity$$ViewBinder<T extends AddBankCardSecondActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description when the id is missing from the layout,
    // so each bound view must exist.
    view = finder.findRequiredView(source, R.id.tev_bank_company, "field 'mTevBankCompany'");
    target.mTevBankCompany = finder.castView(view, R.id.tev_bank_company, "field 'mTevBankCompany'");
    view = finder.findRequiredView(source, R.id.tev_bankcard_address, "field 'mTevBankcardAddress'");
    target.mTevBankcardAddress = finder.castView(view, R.id.tev_bankcard_address, "field 'mTevBankcardAddress'");
    view = finder.findRequiredView(source, R.id.tev_bankcard_branch, "field 'mTevBankcardBranch'");
    target.mTevBankcardBranch = finder.castView(view, R.id.tev_bankcard_branch, "field 'mTevBankcardBranch'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onClick'");
    target.mBtnNext = finder.castView(view, R.id.btn_next, "field 'mBtnNext'");
    // The debouncing listener ignores further clicks until the main thread has processed the
    // first, reducing double submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTevBankCompany = null;
    target.mTevBankcardAddress = null;
    target.mTevBankcardBranch = null;
    target.mBtnNext = null;
  }
}
