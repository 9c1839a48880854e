/*
 * Connects ItemUploadPhoto's image view and title to its layout, and routes clicks on the image to
 * onUploadPhotoClicked through a debouncing listener that drops repeated taps in quick succession.
 * findRequiredView throws during bind if either id is missing. unbind clears both fields.
 */
package com.talletia.weidian.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class ItemUploadPhoto$$ViewBinder<T extends ItemUploadPhoto> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_upload_photo, "field 'iv_upload_photo' and method 'onUploadPhotoClicked'");
    target.iv_upload_photo = finder.castView(view, R.id.iv_upload_photo, "field 'iv_upload_photo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUploadPhotoClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
  }

  @Override public void unbind(T target) {
    target.iv_upload_photo = null;
    target.tv_title = null;
  }
}
