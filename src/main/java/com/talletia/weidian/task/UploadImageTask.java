/*
 * Uploads one local image: it reads the stored path into bytes and posts them through
 * HttpUtil.uploadAttachment with the given file name and integer type. Only a JSON reply whose
 * status is "1" sends 17; anything else sends 221.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上传一张本地图片 Contents.PIC_URL_HTTP?action=UpLoadImage&from=1&appid=APPKEY&type=（见HttpUtil.uploadAttachment）
 * type	int	图片用途：0店铺头像，14身份证照片
 * filedata	文件	图片内容，文件名为构造时传入的name
 * 返回：status（1成功）、path（图片相对路径）、thumb（图片地址）
 */
public class UploadImageTask extends PublicAsyncTask {

	private String mPath;
	private String mName;
	private int mType;

	public UploadImageTask(Context context, Handler handler, String path, String name, int type) {
		super.mContext = context;
		super.mHandler = handler;
		mPath = path;
		mName = name;
		mType = type;
	}

	@Override
	protected String doInBackground(String... s) {
		byte[] content = HttpUtil.fileContent(mPath);
		if (content == null) {
			// An unreadable file skips the upload, and the null result then fails in onPostExecute
			// and ends at 221.
			return null;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Stored as an Integer, unlike the string values the other tasks send.
		map.put("type", mType);
		return HttpUtil.uploadAttachment("", map, mName, content);
	}

	@Override
	protected void onPostExecute(String s) {
		// 17 上传成功（返回内容含path），221 上传失败
		try {
			if ("1".equals(new JSONObject(s).optString("status"))) {
				sendMessage(17, s, 0, 0);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendMessage(221, s, 0, 0);
	}
}
