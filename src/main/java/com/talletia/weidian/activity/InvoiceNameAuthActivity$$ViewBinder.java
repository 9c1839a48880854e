/*
 * Connects the layout of InvoiceNameAuthActivity to its fields and click handlers. bind looks up
 * each required view by id from the source, casts it to the field's type and stores it on the
 * target. For the address row, the bank row and the commit button it also attaches a click
 * listener that forwards to the activity's handler. unbind clears the same nine fields, so the
 * activity keeps no reference to a view after it is released.
 */
package com.talletia.weidian.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class InvoiceNameAuthActivity$$ViewBinder<T extends InvoiceNameAuthActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes the description string when the id is
    // absent, so every one of these ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.ll_upload_photos, "field 'll_upload_photos'");
    target.ll_upload_photos = finder.castView(view, R.id.ll_upload_photos, "field 'll_upload_photos'");
    view = finder.findRequiredView(source, R.id.tv_company, "field 'tv_company'");
    target.tv_company = finder.castView(view, R.id.tv_company, "field 'tv_company'");
    view = finder.findRequiredView(source, R.id.tv_registered_address, "field 'tv_registered_address'");
    target.tv_registered_address = finder.castView(view, R.id.tv_registered_address, "field 'tv_registered_address'");
    view = finder.findRequiredView(source, R.id.tv_bankName, "field 'tv_bankName'");
    target.tv_bankName = finder.castView(view, R.id.tv_bankName, "field 'tv_bankName'");
    // The description names both the field and the method because this one view feeds both
    // bindings, so a missing id reports both of them.
    view = finder.findRequiredView(source, R.id.rl_registered_address, "field 'rl_registered_address' and method 'onRegisteryAddressClicked'");
    target.rl_registered_address = finder.castView(view, R.id.rl_registered_address, "field 'rl_registered_address'");
    // The listener goes on the raw view returned by the lookup. DebouncingOnClickListener drops
    // taps that follow each other too quickly and only then calls doClick, which passes the
    // clicked view on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisteryAddressClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_bank_name, "field 'rl_bank_name' and method 'onRegBankClicked'");
    target.rl_bank_name = finder.castView(view, R.id.rl_bank_name, "field 'rl_bank_name'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegBankClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.auth_process, "field 'authProcess'");
    target.authProcess = finder.castView(view, R.id.auth_process, "field 'authProcess'");
    view = finder.findRequiredView(source, R.id.ll_invoice_info, "field 'll_invoice_info'");
    target.ll_invoice_info = finder.castView(view, R.id.ll_invoice_info, "field 'll_invoice_info'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btn_commit' and method 'onCommitClicked'");
    target.btn_commit = finder.castView(view, R.id.btn_commit, "field 'btn_commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommitClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay attached to their views.
    target.ll_upload_photos = null;
    target.tv_company = null;
    target.tv_registered_address = null;
    target.tv_bankName = null;
    target.rl_registered_address = null;
    target.rl_bank_name = null;
    target.authProcess = null;
    target.ll_invoice_info = null;
    target.btn_commit = null;
  }
}
