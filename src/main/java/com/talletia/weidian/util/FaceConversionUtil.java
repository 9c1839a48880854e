package com.talletia.weidian.util;

import android.app.Application;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 聊天表情表。表情定义在assets的emoji文件中，每行“图片名,[表情文字]”，图片名为drawable资源名。
 * 没有该文件时表情表为空。
 */
public class FaceConversionUtil {

	private static final String TAG = "FaceConversionUtil";
	private static final String EMOJI_FILE = "emoji";

	private static FaceConversionUtil mFaceConversionUtil;

	/** 表情文字与图片资源id */
	private volatile HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 读取表情文件，建立表情表；找不到图片的行跳过
	 */
	public void getFileText(Application context) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(EMOJI_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] item = line.split(",");
				if (item.length < 2) {
					continue;
				}
				int resId = context.getResources().getIdentifier(item[0].trim(), "drawable",
						context.getPackageName());
				if (resId != 0) {
					map.put(item[1].trim(), resId);
				}
			}
		} catch (IOException e) {
			Log.i(TAG, "no emoji table: " + e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		emojiMap = map;
	}
}
