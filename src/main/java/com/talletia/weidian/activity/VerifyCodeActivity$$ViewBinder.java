/*
 * Binds VerifyCodeActivity's four view fields to views looked up by id in the source, and unbind
 * sets those fields back to null. Each lookup uses findRequiredView, which fails with the quoted
 * field description if the id is missing. All four ids must therefore exist in the bound layout.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class VerifyCodeActivity$$ViewBinder<T extends VerifyCodeActivity> implements
        ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // 手机号
        View view = finder.findRequiredView(source, R.id.et_phoneNumber, "field 'et_phoneNumber'");
        // castView casts the found view to the field's type and uses the same id and description
        // in any error.
        target.et_phoneNumber = finder.castView(view, R.id.et_phoneNumber, "field 'et_phoneNumber'");
        // 验证码
        view = finder.findRequiredView(source, R.id.et_reg_sms, "field 'et_reg_sms'");
        target.et_reg_sms = finder.castView(view, R.id.et_reg_sms, "field 'et_reg_sms'");
        // 下一步
        view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next'");
        target.btn_next = finder.castView(view, R.id.btn_next, "field 'btn_next'");
        // 发送验证码
        view = finder.findRequiredView(source, R.id.tv_send, "field 'tv_send'");
        target.tv_send = finder.castView(view, R.id.tv_send, "field 'tv_send'");
    }

    @Override
    public void unbind(T target) {
        // After unbind the fields are null, so the activity must not use them afterwards.
        target.et_phoneNumber = null;
        target.et_reg_sms = null;
        target.btn_next = null;
        target.tv_send = null;
    }
}
