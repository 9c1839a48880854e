/*
 * Wires the refund second-step screen to its layout: bind looks up each view by resource id, casts
 * it into the matching field of the target, and attaches listeners that forward clicks and spinner
 * selections to the target's handler methods. unbind clears the same fields afterwards. bind must
 * run after the target's content view is set, because every lookup is required. The submit button
 * gets only a click listener and no field, so unbind has nothing to clear for it.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class RefundSecondStepActivity$$ViewBinder<T extends com.talletia.weidian.activity.RefundSecondStepActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the field and method text when the id is absent
    // from the layout, so a removed or renamed view shows up at bind time rather than as a later
    // null field.
    view = finder.findRequiredView(source, R.id.goods_return_type_1, "field 'goods_return_type_1' and method 'onGoodsReturType1Clicked'");
    target.goods_return_type_1 = finder.castView(view, R.id.goods_return_type_1, "field 'goods_return_type_1'");
    // The debouncing listener drops a click that comes too soon after one already handled, so a
    // quick double tap runs onGoodsReturType1Clicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoodsReturType1Clicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.goods_return_type_2, "field 'goods_return_type_2' and method 'onGoodsReturType2Clicked'");
    target.goods_return_type_2 = finder.castView(view, R.id.goods_return_type_2, "field 'goods_return_type_2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoodsReturType2Clicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.goods_return_type_3, "field 'goods_return_type_3' and method 'onGoodsReturType3Clicked'");
    target.goods_return_type_3 = finder.castView(view, R.id.goods_return_type_3, "field 'goods_return_type_3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoodsReturType3Clicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.goods_return_type_tip, "field 'goods_return_type_tip'");
    target.goods_return_type_tip = finder.castView(view, R.id.goods_return_type_tip, "field 'goods_return_type_tip'");
    view = finder.findRequiredView(source, R.id.rl_address, "field 'rl_address'");
    target.rl_address = finder.castView(view, R.id.rl_address, "field 'rl_address'");
    // Spinner selections pass on only the selected row's view; the adapter, position and id are
    // dropped, so the target reads the choice back from the spinner itself.
    view = finder.findRequiredView(source, R.id.sp_province, "field 'sp_province' and method 'onProvinceItemSelected'");
    target.sp_province = finder.castView(view, R.id.sp_province, "field 'sp_province'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onProvinceItemSelected(p1);
      }

      // onNothingSelected is left empty, so a spinner losing its selection changes none of the
      // target's selected area fields.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.sp_city, "field 'sp_city' and method 'onCityItemSelected'");
    target.sp_city = finder.castView(view, R.id.sp_city, "field 'sp_city'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onCityItemSelected(p1);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.sp_county, "field 'sp_county' and method 'onCountyItemSelected'");
    target.sp_county = finder.castView(view, R.id.sp_county, "field 'sp_county'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onCountyItemSelected(p1);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.sp_town, "field 'sp_town' and method 'onTownItemSelected'");
    target.sp_town = finder.castView(view, R.id.sp_town, "field 'sp_town'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onTownItemSelected(p1);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.et_input_address, "field 'et_input_address'");
    target.et_input_address = finder.castView(view, R.id.et_input_address, "field 'et_input_address'");
    view = finder.findRequiredView(source, R.id.edit_name, "field 'edit_name'");
    target.edit_name = finder.castView(view, R.id.edit_name, "field 'edit_name'");
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'edit_phone'");
    target.edit_phone = finder.castView(view, R.id.edit_phone, "field 'edit_phone'");
    view = finder.findRequiredView(source, R.id.ll_return_btns, "field 'll_return_btns'");
    target.ll_return_btns = finder.castView(view, R.id.ll_return_btns, "field 'll_return_btns'");
    // The submit button is looked up only to attach its listener; no field on the target holds it.
    view = finder.findRequiredView(source, R.id.btn_core_submit, "method 'onCommitClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommitClicked(p0);
      }
    });
  }

  /**
   * Nulls the thirteen fields that bind filled, so the target no longer holds the views; the
   * listeners set on the views stay attached.
   */
  @Override public void unbind(T target) {
    target.goods_return_type_1 = null;
    target.goods_return_type_2 = null;
    target.goods_return_type_3 = null;
    target.goods_return_type_tip = null;
    target.rl_address = null;
    target.sp_province = null;
    target.sp_city = null;
    target.sp_county = null;
    target.sp_town = null;
    target.et_input_address = null;
    target.edit_name = null;
    target.edit_phone = null;
    target.ll_return_btns = null;
  }
}
