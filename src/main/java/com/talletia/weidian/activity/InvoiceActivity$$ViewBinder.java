/*
 * Connects InvoiceActivity's twelve view fields to their layout ids and routes user events to its
 * handlers. Check changes on rb_person, rb_company, rb_invoice_add and rb_invoice_normal all go to
 * onRadionClicked, and every text change in et_company goes to onCompanyEditChanged. Clicks on
 * btn_confirm go to onClick and clicks on iv_direct go to onDirectedOnClicked. bind must run
 * before any handler fires because the handlers read the bound fields, and unbind nulls the same
 * twelve fields afterwards.
 */
package com.talletia.weidian.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class InvoiceActivity$$ViewBinder<T extends InvoiceActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if rb_person is absent; the description string names both the
        // field and the method, so the error shows which binding needed the view.
        view = finder.findRequiredView(source, R.id.rb_person, "field 'rb_person' and method 'onRadionClicked'");
        target.rb_person = finder.castView(view, R.id.rb_person, "field 'rb_person'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onRadionClicked(p0, p1);
            }
        });
        view = finder.findRequiredView(source, R.id.rb_company, "field 'rb_company' and method 'onRadionClicked'");
        target.rb_company = finder.castView(view, R.id.rb_company, "field 'rb_company'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onRadionClicked(p0, p1);
            }
        });
        view = finder.findRequiredView(source, R.id.et_company, "field 'et_company' and method 'onCompanyEditChanged'");
        target.et_company = finder.castView(view, R.id.et_company, "field 'et_company'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onCompanyEditChanged(p0, p1, p2, p3);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {

            }
        });
        // mRbDetail gets no listener, so toggling it never recomputes the invoice views or the
        // confirm button.
        view = finder.findRequiredView(source, R.id.rb_detail, "field 'mRbDetail'");
        target.mRbDetail = finder.castView(view, R.id.rb_detail, "field 'mRbDetail'");
        view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'onClick'");
        target.btn_confirm = finder.castView(view, R.id.btn_confirm, "field 'btn_confirm'");
        // DebouncingOnClickListener ignores a click that arrives before clicks are re-enabled on
        // the main thread, so a rapid double tap runs onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        // The VAT and normal invoice radios share onRadionClicked with the title radios, so a
        // change in any of the four re-evaluates the whole form.
        view = finder.findRequiredView(source, R.id.rb_invoice_add, "field 'rb_invoice_add' and method 'onRadionClicked'");
        target.rb_invoice_add = finder.castView(view, R.id.rb_invoice_add, "field 'rb_invoice_add'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onRadionClicked(p0, p1);
            }
        });
        view = finder.findRequiredView(source, R.id.rb_invoice_normal, "field 'rb_invoice_normal' and method 'onRadionClicked'");
        target.rb_invoice_normal = finder.castView(view, R.id.rb_invoice_normal, "field 'rb_invoice_normal'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onRadionClicked(p0, p1);
            }
        });
        // The group, status row, authed label and tip are bound only to be read or shown and
        // hidden; no events are attached to them.
        view = finder.findRequiredView(source, R.id.rg_invoice_type, "field 'rg_invoice_type'");
        target.rg_invoice_type = finder.castView(view, R.id.rg_invoice_type, "field 'rg_invoice_type'");
        view = finder.findRequiredView(source, R.id.rl_invoice_add_company_status, "field 'rl_invoice_add_company_status'");
        target.rl_invoice_add_company_status = finder.castView(view, R.id.rl_invoice_add_company_status, "field 'rl_invoice_add_company_status'");
        view = finder.findRequiredView(source, R.id.tv_authed, "field 'tv_authed'");
        target.tv_authed = finder.castView(view, R.id.tv_authed, "field 'tv_authed'");
        view = finder.findRequiredView(source, R.id.iv_direct, "field 'iv_direct' and method 'onDirectedOnClicked'");
        target.iv_direct = finder.castView(view, R.id.iv_direct, "field 'iv_direct'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDirectedOnClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_tip, "field 'tv_tip'");
        target.tv_tip = finder.castView(view, R.id.tv_tip, "field 'tv_tip'");
    }

    /**
     * Nulls exactly the fields that bind assigned; the listeners set in bind stay on the views.
     */
    @Override
    public void unbind(T target) {
        target.rb_person = null;
        target.rb_company = null;
        target.et_company = null;
        target.mRbDetail = null;
        target.btn_confirm = null;
        target.rb_invoice_add = null;
        target.rb_invoice_normal = null;
        target.rg_invoice_type = null;
        target.rl_invoice_add_company_status = null;
        target.tv_authed = null;
        target.iv_direct = null;
        target.tv_tip = null;
    }
}
