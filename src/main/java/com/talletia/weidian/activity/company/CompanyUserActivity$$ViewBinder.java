/*
 * Wires CompanyUserActivity's views for ButterKnife. bind looks up the required invitation-code
 * text view and the tip view in the source and stores the code view in the target field. It makes
 * a long press on either view call the target's copyCode. unbind clears the stored field so the
 * activity stops holding the view.
 */
package com.talletia.weidian.activity.company;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class CompanyUserActivity$$ViewBinder<T extends CompanyUserActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_invitateCode, "field 'tvInvitateCode' and method 'copyCode'");
        target.tvInvitateCode = finder.castView(view, R.id.tv_invitateCode, "field 'tvInvitateCode'");
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The listener returns copyCode's result, which tells Android whether the long
                // press was handled.
                return target.copyCode();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_tip, "method 'copyCode'");
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return target.copyCode();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tvInvitateCode = null;
    }
}
