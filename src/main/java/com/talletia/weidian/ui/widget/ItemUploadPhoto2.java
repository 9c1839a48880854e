/*
 * Shows a tappable photo slot with a title that lets the user pick one picture, optionally crop
 * it, and preview it, while it remembers where the current image came from. A tap launches the
 * image picker with image_request_code. The result reaches the hosting Activity, which must hand
 * the Intent back to displaySelectImage or cropSelectImage, and hand a crop_request_code result to
 * setlocalCropedImage. Each of these paths ends in display, which loads the image and hides the
 * title. localImagePath holds the local file and httpImageUrl the server path; choosing a local
 * image clears httpImageUrl to empty.
 */
package com.talletia.weidian.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.talletia.weidian.R;
import com.talletia.weidian.image.select.MultiImageSelectorActivity;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.PictureUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class ItemUploadPhoto2 extends RelativeLayout {

    @Bind(R.id.iv_upload_photo)
    ImageView iv_upload_photo;
    @Bind(R.id.tv_title)
    TextView tv_title;
    int image_request_code;// 用户上传图片的requestcode
    int crop_request_code;// 裁剪图片的requestcode

    /**
     * 图片含义
     */
    String title;
    /**
     * 本地图片路径path
     */
    String localImagePath;

    /**
     * http图片地址
     */
    String httpImageUrl;

    /**
     * Built without attributes, so no title is shown and both request codes stay 0.
     */
    public ItemUploadPhoto2(Context context) {
        super(context);
        initViews(context);
    }

    public ItemUploadPhoto2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initAttrs(attrs);
    }

    public ItemUploadPhoto2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initAttrs(attrs);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_upload_photo, this, true);
        ButterKnife.bind(this);
    }

    public void initAttrs(AttributeSet attrs) {
        // Index 0 of the ItemUploadPhoto styleable gives the picker request code, defaulting to 0,
        // and index 1 gives the title.
        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.ItemUploadPhoto);
        setTitle(t);
        image_request_code = t.getInteger(0, 0);
        t.recycle();
        // Crop results use a code 1000 above the picker code, so onActivityResult can tell the two
        // apart; for example, picker code 5 gives crop code 1005.
        crop_request_code = image_request_code + 1000;
    }

    private void setTitle(TypedArray t) {
        title = t.getString(1);
        if (!TextUtils.isEmpty(title)) {
            // The title is shown with a leading plus, so "Logo" becomes "+Logo". An empty or
            // missing title leaves the layout's own text.
            tv_title.setText("+" + title);
        }
    }

    @OnClick(R.id.iv_upload_photo)
    public void onUploadPhotoClicked(View view) {
        // The context must be an Activity, because the picker is started through it and its result
        // returns to that Activity's onActivityResult rather than to this view.
        Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);// 是否显示拍摄图片
        intent.putExtra("max_select_count", 1); // 最大可选择图片数量
        intent.putExtra("select_count_mode", 0);// 选择模式
        ((Activity) getContext()).startActivityForResult(intent, image_request_code);

    }

    /**
     * For an image already on the server: the url is stored without the Contents.url_image prefix
     * but displayed in full. localImagePath is left unchanged.
     */
    public void displayHttpImage(String url) {
        setHttpImageUrl(url);
        display(url);
    }

    private void display(String url) {
        ImageLoader.getInstance().displayImage(url, iv_upload_photo);
        // INVISIBLE rather than GONE keeps the title's space, so the layout does not shift once an
        // image appears.
        tv_title.setVisibility(View.INVISIBLE);
    }

    public int getImageRequestCode() {
        return image_request_code;
    }

    public int getCropRequestCode() {
        return crop_request_code;
    }

    public void displaySelectImage(Intent data) {
        // Takes the first path from the picker's "select_result" list. The list must hold at least
        // one entry, and the picker was limited to one selection.
        localImagePath = data.getStringArrayListExtra("select_result").get(
                0);
        String displayUrl = "file://" + localImagePath;
        setHttpImageUrl("");// 设置http为空
        display(displayUrl);
    }

    public void cropSelectImage(Intent data) {
        localImagePath = data.getStringArrayListExtra("select_result").get(
                0);
        // The picked path is recorded before cropping, so getLocalImagePath still returns the
        // original file if no crop result arrives.
        cropImage(localImagePath);
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getHttpImageUrl() {
        return httpImageUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 去掉url域名
     *
     * @param url
     */
    public void setHttpImageUrl(String url) {
        // url must be non-null. Passing an empty string leaves httpImageUrl empty, which is how
        // local selections mark that no server image applies.
        httpImageUrl = url.replace(Contents.url_image, "");
    }

    public void setSelectImageable(boolean b) {
        // With clickability off, taps no longer open the picker and the slot becomes read-only.
        iv_upload_photo.setClickable(b);
    }

    /**
     * 裁剪照片
     *
     * @param selectPath
     */
    private void cropImage(String selectPath) {
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        Uri uri = Uri.fromFile(new File(selectPath));
        // From API 19 on, the file Uri is resolved through PictureUtil.getPath and rebuilt from
        // that path before it is handed to the crop activity.
        if (Build.VERSION.SDK_INT >= 19) {
            String path = PictureUtil.getPath(getContext(), uri);
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 19);// 裁剪框比例
        intent.putExtra("aspectY", 10);
        intent.putExtra("outputX", 690);// 输出图片大小
        intent.putExtra("outputY", 360);
        // With return-data set, the crop activity returns the bitmap in the result extras under
        // "data", which setlocalCropedImage reads.
        intent.putExtra("return-data", true);
        ((Activity) getContext()).startActivityForResult(intent, crop_request_code);
    }

    /**
     * 保存并显示裁剪后的图片
     *
     * @param data
     */
    public void setlocalCropedImage(Intent data) {
        // If the result has no extras, nothing is saved or shown.
        Bundle extras = data.getExtras();
        if (extras != null) {
            try {
                Bitmap photo = extras.getParcelable("data");
                // Naming each file by the current time in milliseconds keeps successive crops from
                // overwriting each other.
                String loadfilepath = Contents.imagepath
                        + Calendar.getInstance().getTime().getTime() + ".jpg";
                FileOutputStream fileOutStr = new FileOutputStream(loadfilepath);
                try {
                    // Compresses to JPEG at quality 90. The finally block closes the stream even
                    // when compress throws.
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, fileOutStr);
                } finally {
                    fileOutStr.close();
                }

                // The path is updated only after the file is written, so a failure leaves the
                // previous image and path in place.
                localImagePath = loadfilepath;

                String displayUrl = "file://" + localImagePath;
                setHttpImageUrl("");// 设置http为空
                display(displayUrl);
            } catch (Exception e) {
                // Any failure, such as a missing bitmap or an unwritable directory, is only
                // printed, and the view keeps its previous image.
                e.printStackTrace();

            }
        }
    }
}
