/*
 * Returns the app's internal files directory and the external storage root as a two-element array,
 * and uses the internal path again when the external one is null.
 */
package com.talletia.weidian.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SDUtil {

	/** 存储路径列表：[0] 内部存储，[1] 外部存储（没有外部存储时同内部存储） */
	public static String[] storePathList(Context context) {
		String inner = context.getFilesDir().getAbsolutePath();
		File external = Environment.getExternalStorageDirectory();
		String outer = external != null ? external.getAbsolutePath() : inner;
		return new String[]{inner, outer};
	}
}
