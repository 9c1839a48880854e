/*
 * Connects an ItemUploadPhoto2 to its inflated layout. bind looks up each required view by id in
 * source, casts it into the matching field of the target, and routes taps on the photo view to
 * onUploadPhotoClicked. unbind clears both fields.
 */
package com.talletia.weidian.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talletia.weidian.R;

public class ItemUploadPhoto2$$ViewBinder<T extends com.talletia.weidian.ui.widget.ItemUploadPhoto2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with this description if the id is absent, so the layout must
    // contain both views.
    view = finder.findRequiredView(source, R.id.iv_upload_photo, "field 'iv_upload_photo' and method 'onUploadPhotoClicked'");
    target.iv_upload_photo = finder.castView(view, R.id.iv_upload_photo, "field 'iv_upload_photo'");
    // The debouncing listener drops rapid repeat taps, so a quick double tap starts only one
    // picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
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
