/*
 * Saves the store avatar by sending the image address from the first execute argument to
 * /StoreServer/Store/SaveStoreLogo. Any non-empty reply is forwarded unchecked as code 533, so the
 * receiver must inspect ResultCode; an empty reply or a failed request gives 0 with no object.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 保存店铺头像 /StoreServer/Store/SaveStoreLogo
 * storeLogo	String	头像图片地址
 */
public class SaveStoreLogoTask extends PublicAsyncTask {

	public SaveStoreLogoTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("storeLogo", s[0]);
			result = HttpUtil.getHttp("/StoreServer/Store/SaveStoreLogo", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 533 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(533, s, 0, 0);
		}
	}
}
