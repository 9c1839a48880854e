/*
 * Looks up the store-name input and the next button in the source, casts each to its field type
 * and stores it on the activity. A missing id makes the finder fail instead of leaving a null
 * field. Unbind clears both references.
 */
package com.talletia.weidian.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.talletia.weidian.R;

public class CreateStoreNameActivity$$ViewBinder<T extends com.talletia.weidian.activity.CreateStoreNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_input_storename, "field 'et_input_storename'");
    target.et_input_storename = finder.castView(view, R.id.et_input_storename, "field 'et_input_storename'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next'");
    target.btn_next = finder.castView(view, R.id.btn_next, "field 'btn_next'");
  }

  @Override public void unbind(T target) {
    target.et_input_storename = null;
    target.btn_next = null;
  }
}
