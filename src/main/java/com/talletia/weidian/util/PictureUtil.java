/*
 * Turns picture references into usable data: compressBitmap decodes an image file at a reduced
 * power-of-two sample size, and getPath maps a file: or content: Uri to a filesystem path string.
 */
package com.talletia.weidian.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class PictureUtil {

	/**
	 * 按2的幂缩小采样读取图片，宽高都不小于reqWidth×reqHeight；读取失败时为null
	 */
	public static Bitmap compressBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubling stops before either side would drop below the request. A 4000×3000 image asked
		// for 1000×700 goes to 2, then to 4 (1000×750); 8 is refused because 500 < 1000, so it
		// decodes at 4.
		while (options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * file: 和 content: 的Uri转为本地文件路径，取不到时为null
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = null;
			try {
				// Reads the DATA column of the first row. An empty cursor, a query error or any
				// other scheme yields null, and the cursor is closed in every case.
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}
}
