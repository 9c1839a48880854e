/*
 * Connects a ChooseAreaDialog2 to its layout: bind looks up each required view by id in the given
 * source, casts it to the declared field type and stores it in the matching field of the target
 * dialog, and unbind clears those same seven fields again. The quoted text passed with each lookup
 * names the field in the error reported when the id is absent from the layout.
 */
package com.talletia.weidian.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class ChooseAreaDialog2$$ViewBinder<T extends ChooseAreaDialog2> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_choise_area, "field 'mTvChoiseArea'");
    target.mTvChoiseArea = finder.castView(view, R.id.tv_choise_area, "field 'mTvChoiseArea'");
    view = finder.findRequiredView(source, R.id.sp_province, "field 'mSpProvince'");
    target.mSpProvince = finder.castView(view, R.id.sp_province, "field 'mSpProvince'");
    view = finder.findRequiredView(source, R.id.sp_city, "field 'mSpCity'");
    target.mSpCity = finder.castView(view, R.id.sp_city, "field 'mSpCity'");
    view = finder.findRequiredView(source, R.id.sp_county, "field 'mSpCountry'");
    target.mSpCountry = finder.castView(view, R.id.sp_county, "field 'mSpCountry'");
    view = finder.findRequiredView(source, R.id.sp_town, "field 'mSpTown'");
    target.mSpTown = finder.castView(view, R.id.sp_town, "field 'mSpTown'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
    target.mBtnCancel = finder.castView(view, R.id.btn_cancel, "field 'mBtnCancel'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk'");
    target.mBtnOk = finder.castView(view, R.id.btn_ok, "field 'mBtnOk'");
  }

  /**
   * Sets every bound field back to null, so after this the dialog's getters and button-listener
   * setters that touch these views cannot be used until bind runs again.
   */
  @Override
  public void unbind(T target) {
    target.mTvChoiseArea = null;
    target.mSpProvince = null;
    target.mSpCity = null;
    target.mSpCountry = null;
    target.mSpTown = null;
    target.mBtnCancel = null;
    target.mBtnOk = null;
  }
}
