/*
 * Static file helpers: a directory check, a recursive delete and a character filter.
 */
package com.talletia.weidian.util;

import java.io.File;
import java.util.regex.Pattern;

public class FileUtil {

	public static boolean isFolderExist(String path) {
		File file = new File(path);
		return file.exists() && file.isDirectory();
	}

	/** 删除文件或目录（包括目录下的所有文件） */
	public static void deleteFile(String path) {
		File file = new File(path);
		// listFiles returns null for a plain file or a missing path, which ends the recursion;
		// children go first because a non-empty directory cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child.getAbsolutePath());
			}
		}
		file.delete();
	}

	/** 只保留字母、数字和下划线（用于密码输入） */
	public static String stringFilter(String str) {
		// Example: "ab c-1_" becomes "abc1_".
		return Pattern.compile("[^a-zA-Z0-9_]").matcher(str).replaceAll("").trim();
	}
}
