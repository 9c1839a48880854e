/*
 * ButterKnife binder that finds gv_actives in the source view, casts it to the target field's type
 * and assigns it; unbind sets the field back to null.
 */
package com.talletia.weidian.ui.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class ActivitiesLayout$$ViewBinder<T extends ActivitiesLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws if gv_actives is absent from item_home_activities.
    view = finder.findRequiredView(source, R.id.gv_actives, "field 'gv_actives'");
    target.gv_actives = finder.castView(view, R.id.gv_actives, "field 'gv_actives'");
  }

  @Override public void unbind(T target) {
    target.gv_actives = null;
  }
}
