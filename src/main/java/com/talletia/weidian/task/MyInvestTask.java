/*
 * Requests investment data with the path prefixed by Contents.URL_FINANCE, unlike tasks that pass
 * only a path. It posts 2271 when ResultCode is "1000", 2272 for other codes, and 0 for a null or
 * unparsable reply.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class MyInvestTask extends PublicAsyncTask {

	public MyInvestTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;

	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Takes two arguments, "v" then "origin". Both are forwarded as given, including null.
			map.put("v", params[0]);
			map.put("origin", params[1]);
			result = HttpUtil.getHttp(Contents.URL_FINANCE
					+ "/FinancialServer/Financial/GrainInvest", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			sendMessage(0,
					null, 0, 0);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String rscode = jsonObject.getString("ResultCode");
				if (rscode.equals("1000")) {

					sendMessage(2271,
							result, 0, 0);

				} else {
					sendMessage(
							2272,
							result, 0, 0);
				}
			} catch (Exception e) {
				sendMessage(0,
						null, 0, 0);
			}

		}
	}

}
