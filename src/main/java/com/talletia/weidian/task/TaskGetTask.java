/*
 * Claims a task by sending its id from the first execute argument to /StoreServer/Task/TaskGet. A
 * non-empty reply is forwarded as code 273 without any ResultCode check, leaving success or
 * refusal to the receiver; an empty reply or failed request gives 0.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 领取任务 /StoreServer/Task/TaskGet
 * taskId	String	任务id
 */
public class TaskGetTask extends PublicAsyncTask {

	public TaskGetTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("taskId", s[0]);
			result = HttpUtil.getHttp("/StoreServer/Task/TaskGet", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 273 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(273, s, 0, 0);
		}
	}
}
