/*
 * Sends the store owner's profile fields to the server in one request and maps the reply onto
 * handler codes. It posts 96 when ResultCode is "1000", 1096 for any other code, and 0 with no
 * payload for a null or unparsable response.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ModifyProfileV4AsyncTask extends PublicAsyncTask{

	public ModifyProfileV4AsyncTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Arguments are positional, and all thirteen, from index 0 to 12, must be passed in
			// this exact order. A shorter array throws and the whole request becomes a null
			// result.
			map.put("nickname", params[0]);
			map.put("birthday", params[1]);
			map.put("weixin", params[2]);
			map.put("note", params[3]);
			map.put("marry", params[4]);
			map.put("occupation", params[5]);
			map.put("company", params[6]);
			map.put("school", params[7]);
			map.put("hb_movie", params[8]);
			map.put("hb_music", params[9]);
			map.put("hb_area", params[10]);
			map.put("personaldesc", params[11]);
			map.put("isopen", params[12]);
			result = HttpUtil.getHttp("/StoreServer/StoreMasterInfo/ModifyProfileV4", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(result == null){
			sendMessage(0, null, 0, 0);
		}else{
			try {
				// A reply that lacks the ResultCode key throws here and is reported the same way
				// as a network failure.
				JSONObject jsonObject = new JSONObject(result);
				String rscode = jsonObject.getString("ResultCode");
				if (rscode.equals("1000")) {
					sendMessage(96, result, 0, 0);
				} else {
					sendMessage(1096, result, 0, 0);
				}
			} catch (Exception e) {
				sendMessage(0, null, 0, 0);
			}
		}
	}

	
}
