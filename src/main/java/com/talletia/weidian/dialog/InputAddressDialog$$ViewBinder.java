/*
 * Connects InputAddressDialog's annotated fields and handlers to its views: each view is looked up
 * by id in source and cast into the target's field. Each of the four spinners gets an
 * item-selected listener that passes only the selected row view to the matching handler on the
 * target. The two buttons get debouncing click listeners that call the cancel and OK handlers.
 * bind must run before the target touches any of these fields. unbind clears every field that bind
 * set.
 */
package com.talletia.weidian.dialog;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class InputAddressDialog$$ViewBinder<T extends com.talletia.weidian.dialog.InputAddressDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is not in source, instead
    // of leaving the field null.
    view = finder.findRequiredView(source, R.id.tv_choise_area, "field 'mTvChoiseArea'");
    target.mTvChoiseArea = finder.castView(view, R.id.tv_choise_area, "field 'mTvChoiseArea'");
    view = finder.findRequiredView(source, R.id.sp_province, "field 'sp_province' and method 'onProvinceItemSelected'");
    target.sp_province = finder.castView(view, R.id.sp_province, "field 'sp_province'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.onProvinceItemSelected(p1);
      }

      // Left empty, so when a spinner has no selection the target keeps the bean it last stored.
      @Override public void onNothingSelected(
        AdapterView<?> p0
      ) {
      }
    });
    view = finder.findRequiredView(source, R.id.sp_city, "field 'sp_city' and method 'onCityItemSelected'");
    target.sp_city = finder.castView(view, R.id.sp_city, "field 'sp_city'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.onCityItemSelected(p1);
      }

      @Override public void onNothingSelected(
        AdapterView<?> p0
      ) {
      }
    });
    view = finder.findRequiredView(source, R.id.sp_county, "field 'sp_county' and method 'onCountyItemSelected'");
    target.sp_county = finder.castView(view, R.id.sp_county, "field 'sp_county'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.onCountyItemSelected(p1);
      }

      @Override public void onNothingSelected(
        AdapterView<?> p0
      ) {
      }
    });
    view = finder.findRequiredView(source, R.id.sp_town, "field 'sp_town' and method 'onTownItemSelected'");
    target.sp_town = finder.castView(view, R.id.sp_town, "field 'sp_town'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.onTownItemSelected(p1);
      }

      @Override public void onNothingSelected(
        AdapterView<?> p0
      ) {
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel' and method 'onCancelBtnClicked'");
    target.btn_cancel = finder.castView(view, R.id.btn_cancel, "field 'btn_cancel'");
    // DebouncingOnClickListener ignores further clicks until the main thread's queue has run once
    // more, so a fast double tap calls onCancelBtnClicked only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCancelBtnClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onOKBtnClicked'");
    // Same debouncing as cancel, so one fast double tap builds and reports the address only once.
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onOKBtnClicked();
        }
      });
    // The address field is bound for reading only and gets no listener.
    view = finder.findRequiredView(source, R.id.ed_address, "field 'ed_address'");
    target.ed_address = finder.castView(view, R.id.ed_address, "field 'ed_address'");
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mTvChoiseArea = null;
    target.sp_province = null;
    target.sp_city = null;
    target.sp_county = null;
    target.sp_town = null;
    target.btn_cancel = null;
    target.btn_ok = null;
    target.ed_address = null;
  }
}
