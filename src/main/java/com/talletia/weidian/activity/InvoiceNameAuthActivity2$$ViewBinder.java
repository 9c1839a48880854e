/*
 * Connects the invoice-qualification layout to its activity. bind looks up each of the ten
 * required views by id, casts it into the matching field of the target, and attaches debounced
 * click listeners that forward to the target's handlers for the bank entry, the address entry and
 * the commit button. unbind clears the same ten fields.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;
import com.talletia.weidian.ui.widget.AuthProcessStatusView;
import com.talletia.weidian.ui.widget.EntryTextView;

public class InvoiceNameAuthActivity2$$ViewBinder<T extends InvoiceNameAuthActivity2> implements ButterKnife.ViewBinder<T> {
  /**
   * ButterKnife uses each description string in the error it raises when a required view is
   * missing, which is why each one names the field and any handler tied to that id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_invoice_info, "field 'll_invoice_info'");
    target.ll_invoice_info = (LinearLayout) finder.castView(view, R.id.ll_invoice_info, "field 'll_invoice_info'");
    view = finder.findRequiredView(source, R.id.ll_upload_photos, "field 'll_upload_photos'");
    target.ll_upload_photos = (LinearLayout) finder.castView(view, R.id.ll_upload_photos, "field 'll_upload_photos'");
    view = finder.findRequiredView(source, R.id.tv_company, "field 'tv_company'");
    target.tv_company = (EntryTextView) finder.castView(view, R.id.tv_company, "field 'tv_company'");
    view = finder.findRequiredView(source, R.id.tv_bank_name, "field 'tv_bank_name' and method 'onRegBankClicked'");
    target.tv_bank_name = (EntryTextView) finder.castView(view, R.id.tv_bank_name, "field 'tv_bank_name'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // dispatched, so a quick double tap opens the bank screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRegBankClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_registered_address, "field 'tv_registered_address' and method 'onRegisteryAddressClicked'");
    target.tv_registered_address = (EntryTextView) finder.castView(view, R.id.tv_registered_address, "field 'tv_registered_address'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRegisteryAddressClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tax_number, "field 'tv_tax_number'");
    target.tv_tax_number = (EntryTextView) finder.castView(view, R.id.tv_tax_number, "field 'tv_tax_number'");
    view = finder.findRequiredView(source, R.id.tv_bank_number, "field 'tv_bank_number'");
    target.tv_bank_number = (EntryTextView) finder.castView(view, R.id.tv_bank_number, "field 'tv_bank_number'");
    view = finder.findRequiredView(source, R.id.tv_registered_phone, "field 'tv_registered_phone'");
    target.tv_registered_phone = (EntryTextView) finder.castView(view, R.id.tv_registered_phone, "field 'tv_registered_phone'");
    view = finder.findRequiredView(source, R.id.auth_process, "field 'authProcess'");
    target.authProcess = (AuthProcessStatusView) finder.castView(view, R.id.auth_process, "field 'authProcess'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btn_commit' and method 'onCommitClicked'");
    target.btn_commit = (Button) finder.castView(view, R.id.btn_commit, "field 'btn_commit'");
    // Debouncing matters most here, because each dispatched click on commit rebuilds authdata and
    // can start a new commit queue.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCommitClicked(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.ll_invoice_info = null;
    target.ll_upload_photos = null;
    target.tv_company = null;
    target.tv_bank_name = null;
    target.tv_registered_address = null;
    target.tv_tax_number = null;
    target.tv_bank_number = null;
    target.tv_registered_phone = null;
    target.authProcess = null;
    target.btn_commit = null;
  }
}
