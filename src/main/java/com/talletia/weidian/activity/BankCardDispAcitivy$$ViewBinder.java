/*
 * Connects BankCardDispAcitivy to its layout. bind finds the bank name, type and number text views
 * and the delete button by id and stores them in the target. Taps on the delete button go through
 * a debouncing listener to onClick. unbind sets the four fields back to null.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class BankCardDispAcitivy$$ViewBinder<T extends com.talletia.weidian.activity.BankCardDispAcitivy> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_bank_name, "field 'mTvBankName'");
    target.mTvBankName = finder.castView(view, R.id.tv_bank_name, "field 'mTvBankName'");
    view = finder.findRequiredView(source, R.id.tv_bank_type, "field 'mTvBankType'");
    target.mTvBankType = finder.castView(view, R.id.tv_bank_type, "field 'mTvBankType'");
    view = finder.findRequiredView(source, R.id.tv_bank_number, "field 'mTvBankNumber'");
    target.mTvBankNumber = finder.castView(view, R.id.tv_bank_number, "field 'mTvBankNumber'");
    // The button is stored in mBtnDel and also wired to onClick, which checks the view id itself.
    view = finder.findRequiredView(source, R.id.btn_del, "field 'mBtnDel' and method 'onClick'");
    target.mBtnDel = finder.castView(view, R.id.btn_del, "field 'mBtnDel'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mTvBankName = null;
    target.mTvBankType = null;
    target.mTvBankNumber = null;
    target.mBtnDel = null;
  }
}
