/*
 * Wires a ProfileActivity to its layout: bind looks up five views into the activity's fields and
 * attaches click listeners to six views, and each listener forwards to the activity's single
 * onClick. unbind clears those five fields again. Every lookup goes through the finder against the
 * given source, so bind must run after the layout containing these ids exists.
 */
package com.talletia.weidian.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class ProfileActivity$$ViewBinder<T extends com.talletia.weidian.activity.ProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field in that failure message. castView converts the found view to the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.arrow_profile_level_company, "field 'arrowProfileLevelCompany'");
    target.arrowProfileLevelCompany = finder.castView(view, R.id.arrow_profile_level_company, "field 'arrowProfileLevelCompany'");
    view = finder.findRequiredView(source, R.id.arrow_profile_companyName, "field 'arrowProfileCompanyName'");
    target.arrowProfileCompanyName = finder.castView(view, R.id.arrow_profile_companyName, "field 'arrowProfileCompanyName'");
    view = finder.findRequiredView(source, R.id.ll_company, "field 'llCompany'");
    target.llCompany = finder.castView(view, R.id.ll_company, "field 'llCompany'");
    // This view is both a bound field and a click target, so one lookup feeds the field assignment
    // and the listener below.
    view = finder.findRequiredView(source, R.id.arrow_profile_role_normal, "field 'arrowProfileRoleNormal' and method 'onClick'");
    target.arrowProfileRoleNormal = finder.castView(view, R.id.arrow_profile_role_normal, "field 'arrowProfileRoleNormal'");
    // DebouncingOnClickListener ignores a tap that follows another before the main thread
    // re-enables clicks, across all views using it, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_level, "field 'tvLevel'");
    target.tvLevel = finder.castView(view, R.id.tv_level, "field 'tvLevel'");
    // The remaining five ids have no field, so only the listener keeps a link to them, held by the
    // view itself.
    view = finder.findRequiredView(source, R.id.arrow_profile_header, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.arrow_profile_name, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.arrow_profile_sex, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.arrow_profile_level, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.arrow_profile_role, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the five field references are cleared; the listeners set in bind stay attached to their
   * views and still reference target.
   */
  @Override public void unbind(T target) {
    target.arrowProfileLevelCompany = null;
    target.arrowProfileCompanyName = null;
    target.llCompany = null;
    target.arrowProfileRoleNormal = null;
    target.tvLevel = null;
  }
}
