/*
 * Fetches one page of comments for a product. It posts 260 when ResultCode is "1000", 261 for any
 * other code, and 0 with no payload for a null or unparsable reply.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 根据商品的id返回评论分页列表
 * 参数：productid（产品id）、pageindex（页码）、pagesize（每页大小）
 */
public class ReturnCommentsPageListByProductIdTask extends PublicAsyncTask {

	public ReturnCommentsPageListByProductIdTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;

	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("productid", params[0]);
			// The arguments are productid, pageindex and pagesize, in that order. They are
			// forwarded as strings exactly as given, so any page arithmetic is left to the caller.
			map.put("pageindex", params[1]);
			map.put("pagesize", params[2]);
			
			result = HttpUtil.getHttp("/ProductServer/Comments/ReturnCommentsPageListByProductId", map);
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
				JSONObject jsonObject = new JSONObject(result);
				// A reply without ResultCode throws and is reported as message 0, not 261.
				String rscode = jsonObject.getString("ResultCode");
				if (rscode.equals("1000")) {
					sendMessage(260, result, 0, 0);

				} else {
					sendMessage(261, result, 0, 0);
				}
			} catch (Exception e) {
				sendMessage(0, null, 0, 0);
			}
		}

	}
}
