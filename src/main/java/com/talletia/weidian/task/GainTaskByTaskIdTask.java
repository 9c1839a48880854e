/*
 * Fetches one task's details by task id from the GainTaskByTaskId endpoint in the background, and
 * passes the raw reply on as code 270.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 根据任务id获取任务详情 /StoreServer/Task/GainTaskByTaskId
 * taskId	String	任务id
 */
public class GainTaskByTaskIdTask extends PublicAsyncTask {

	public GainTaskByTaskIdTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// s[0] is sent under "taskId"; with no arguments the access throws and code 0 follows.
			map.put("taskId", s[0]);
			result = HttpUtil.getHttp("/StoreServer/Task/GainTaskByTaskId", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 270 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			// Both an exception and an empty reply end up here.
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(270, s, 0, 0);
		}
	}
}
