/*
 * Implements a form field that collects one photo. Tapping the image starts a single-image picker
 * for a result, and the host passes the returned Intent to displaySelectImage, which records the
 * file path and shows the image. As an InputableView it requires that a path exists, toasts a
 * prompt built from the title attribute, and exposes focus, enable and tag-key hooks. input shows
 * an image from a URI and switches to FIT_XY scaling once the image loader reports completion.
 * image_request_code comes from the attributes and lets the host tell which field a result belongs
 * to.
 */
package com.talletia.weidian.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talletia.weidian.R;
import com.talletia.weidian.helper.ImageLoaderHelper;
import com.talletia.weidian.image.select.MultiImageSelectorActivity;
import com.talletia.weidian.util.InputableView;
import com.talletia.weidian.util.UiUtils;

public class ItemUploadPhoto extends RelativeLayout implements InputableView, ImageLoadingListener {
    String title;
    /**
     * This is the request code passed to startActivityForResult. It is 0 when the attribute is
     * unset, so two fields without it cannot be told apart by their results.
     */
    int image_request_code;
    /**
     * Local file path of the chosen image; checkInput treats it as the only sign that a photo was
     * supplied.
     */
    private String imagePath;

    @Bind(R.id.iv_upload_photo)
    ImageView iv_upload_photo;
    @Bind(R.id.tv_title)
    TextView tv_title;
    ImageView iv_upload_photo_camera;

    private String uploadedPicUrl;

    public ItemUploadPhoto(Context context) {
        super(context);
        initView(context);
    }

    public ItemUploadPhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttrs(attrs);
    }

    public ItemUploadPhoto(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initAttrs(attrs);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_upload_photo, this, true);
        ButterKnife.bind(this);
        // Made focusable so checkInput and requestInputFocus can move focus to the image, since
        // requestFocus has no effect on a view that is not focusable.
        iv_upload_photo.setFocusable(true);
    }

    public void initAttrs(AttributeSet attrs) {
        // setTitle reads index 1 and this method then reads index 0; both must happen before
        // recycle.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ItemUploadPhoto);
        setTitle(typedArray);
        image_request_code = typedArray.getInteger(0, 0);
        typedArray.recycle();
    }

    private void setTitle(TypedArray typedArray) {
        title = typedArray.getString(1);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
    }

    @OnClick(R.id.iv_upload_photo)
    public void onUploadPhotoClicked(View view) {
        // The cast requires the view to sit in an Activity. The picker's result goes to that
        // activity's onActivityResult, not to this view.
        Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 1);
        // 设置选择模式
        intent.putExtra("select_count_mode", 0);

        ((Activity) getContext()).startActivityForResult(intent, image_request_code);
    }

    public int getImageRequestCode() {
        return image_request_code;
    }

    public String getImagePath() {
        return imagePath;
    }


    public void displaySelectImage(Intent data) {
        imagePath = data.getStringArrayListExtra("select_result").get(0);
        String path = "file://" + imagePath;
        ImageLoaderHelper.getInstance().loadImagge(getContext(), path, iv_upload_photo);
        if (iv_upload_photo_camera != null) {
            iv_upload_photo_camera.setVisibility(INVISIBLE);
        }
        // INVISIBLE keeps the title's space, so the image area does not shift.
        tv_title.setVisibility(INVISIBLE);
    }

    @Override
    public boolean checkInput() {
        boolean ok = false;
        // Null and empty paths both fail. Only displaySelectImage sets imagePath; input leaves it
        // untouched.
        if (TextUtils.isEmpty(imagePath)) {
            toastNoInput();
            // Moves focus to the image so the user is taken to the field that failed.
            iv_upload_photo.requestFocus();
        } else {
            ok = true;
        }
        return ok;
    }

    @Override
    public void toastNoInput() {
        // '+' characters are stripped, e.g. "+ID card" becomes "ID card". Without a title
        // attribute the name is left out.
        String msg = title == null ? "" : title.replace("+", "");
        UiUtils.toastMessage(getContext(), "请上传 " + msg + " 的照片");
    }

    public String getTitle() {
        // Returns "" instead of null when no title attribute was given.
        return title == null ? "" : title.replace("+", "");
    }

    @Override
    public String getInputValue() {
        return uploadedPicUrl;
    }

    @Override
    public void requestInputFocus() {
        iv_upload_photo.requestFocus();
    }

    @Override
    public String getTagKey() {
        // The tag must be a String or null; any other tag type makes this cast throw
        // ClassCastException.
        return (String) getTag();
    }

    @Override
    public void input(String value) {
        ImageLoaderHelper.getInstance().loadImagge(getContext(), value, iv_upload_photo);
        // Passing this as the listener routes the loader's callbacks to this view, where only
        // completion has an effect.
        ImageLoader.getInstance().displayImage(value, iv_upload_photo, this);
        if (iv_upload_photo_camera != null) {
            iv_upload_photo_camera.setVisibility(INVISIBLE);
        }
        tv_title.setVisibility(INVISIBLE);
    }

    @Override
    public void setInputEnable(boolean enable) {
        // A disabled image view fires no click, so the picker cannot be opened.
        iv_upload_photo.setEnabled(enable);
    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // FIT_XY stretches the loaded bitmap to the view's bounds without keeping its aspect
        // ratio.
        iv_upload_photo.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
