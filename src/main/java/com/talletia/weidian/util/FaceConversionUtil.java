/*
 * Keeps one emoji list for the whole process. getFileText reads the asset line by line, keeps the
 * first comma-separated field of each line with at least two fields, and swaps the finished list
 * into faces in one assignment, so getFaces returns either the old list or the new one, never one
 * still being filled. Until getFileText runs, the list is empty.
 */
package com.talletia.weidian.util;

import android.app.Application;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天表情表。表情定义在assets的emoji文件中，每行“表情,[表情文字]”，表情为Unicode表情字符，
 * 选中后原样插入输入框。没有该文件时表情表为空。
 */
public class FaceConversionUtil {

	private static final String TAG = "FaceConversionUtil";
	private static final String EMOJI_FILE = "emoji";

	private static FaceConversionUtil mFaceConversionUtil;

	/** 表情，按文件中的顺序 */
	private volatile List<String> faces = new ArrayList<String>();

	private FaceConversionUtil() {
	}

	/**
	 * synchronized makes the lazy creation happen once, even on a first call from several threads.
	 */
	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 读取表情文件，建立表情表；格式不对的行跳过
	 */
	public void getFileText(Application context) {
		List<String> list = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(EMOJI_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// A line without a comma gives one field and is skipped.
				String[] item = line.split(",");
				if (item.length < 2) {
					continue;
				}
				list.add(item[0].trim());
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
		faces = list;
	}

	/** 已读到的表情 */
	public List<String> getFaces() {
		return faces;
	}
}
