/*
 * Reserves a MediaStore image entry, has the camera write into it, and resolves it to a file path
 * afterwards. The reserved Uri is kept both in a field and in the Activity's preferences under a
 * key per request code, so getPhotoPath can still find it if the field is lost before the result
 * arrives. Call startCameraIntent first, then getPhotoPath with the same helper's request code
 * when the result comes in.
 */
package com.talletia.weidian.image.select;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.talletia.weidian.R;

/**
 * 调用系统相机拍照，照片直接存进系统图库。
 * 拍照结果在activity的onActivityResult里用getPhotoPath取文件路径
 */
public class CameraIntentHelper {

	private Activity mActivity;
	private int mRequestCode;
	private Uri mPhotoUri;
	private static final String PREF_PHOTO_URI = "camera_photo_uri_";

	public CameraIntentHelper(Activity activity, int requestCode) {
		mActivity = activity;
		mRequestCode = requestCode;
	}

	public void startCameraIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The gallery row is created only when some app can handle the capture intent; otherwise
		// the toast below is shown.
		if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			mPhotoUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		if (mPhotoUri == null) {
			Toast.makeText(mActivity, R.string.error_could_not_take_photo, Toast.LENGTH_SHORT).show();
			return;
		}
		// Persisted before launching, because the Activity may be recreated while the camera is in
		// front and the field would then be null.
		mActivity.getPreferences(Activity.MODE_PRIVATE).edit().putString(PREF_PHOTO_URI + mRequestCode, mPhotoUri.toString()).commit();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
		mActivity.startActivityForResult(intent, mRequestCode);
	}

	/**
	 * 拍照成功返回照片路径；取消时删掉预留的图库记录，返回null
	 */
	public String getPhotoPath(int resultCode) {
		// The field is used first; the saved preference is the fallback.
		Uri uri = mPhotoUri;
		SharedPreferences prefs = mActivity.getPreferences(Activity.MODE_PRIVATE);
		if (uri == null) {
			String saved = prefs.getString(PREF_PHOTO_URI + mRequestCode, null);
			if (saved != null) {
				uri = Uri.parse(saved);
			}
		}
		// The saved Uri and the field are cleared before any early return, so each capture is
		// resolved once.
		prefs.edit().remove(PREF_PHOTO_URI + mRequestCode).commit();
		mPhotoUri = null;
		if (uri == null) {
			return null;
		}
		if (resultCode != Activity.RESULT_OK) {
			// When the capture did not return OK, the reserved gallery row is deleted so an empty
			// entry is not left behind.
			mActivity.getContentResolver().delete(uri, null, null);
			return null;
		}
		String path = null;
		// The DATA column holds the file path; null is returned if the row or cursor is missing.
		Cursor cursor = mActivity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
