/*
 * Sends one name/value pair of debug information to the server. It posts 198 when ResultCode is
 * "1000", 199 for any other code, and 0 with no payload for a null or unparsable reply.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上报调试信息
 */
public class ReportDebugTask extends PublicAsyncTask {

	public ReportDebugTask(Context context,Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", params[0]);
			map.put("value", params[1]);
			result = HttpUtil.getHttp("/SoapApiServer/Test/ReportDebug", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			try {
				// JSONObject throws on malformed text, and getString throws when the key is
				// absent. Both cases land in the catch and are reported the same way as a failed
				// request.
				JSONObject jsonObject = new JSONObject(result);
				String rscode = jsonObject.getString("ResultCode");
				if (rscode.equals("1000")) {

					sendMessage(198, result, 0, 0);

				} else {
					sendMessage(199, result, 0, 0);
				}

			} catch (Exception e) {
				sendMessage(0, null, 0, 0);
			}

		}
	}

}
