/*
 * Changes the quantity of a cart item on the server and posts the outcome to the handler. It sends
 * 186 when ResultCode is "1000" and 187 for any other code. It sends 0 with no payload when the
 * request returns null or the body cannot be parsed.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ModifyProductNumTask extends PublicAsyncTask{
	
	
	public ModifyProductNumTask(Context context, Handler handler){
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Expects three arguments, in order: product id, type and sku id. Fewer arguments
			// throw and produce a null result.
			map.put("productId", params[0]);
			map.put("type", params[1]);
			map.put("skuid", params[2]);
			result = HttpUtil.getHttp("/ProductServer/ShopCart/ModifyPrpductNum", map);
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
				JSONObject jsonObject = new JSONObject(result);
				String rscode = jsonObject.getString("ResultCode");
				if (rscode.equals("1000")) {
					sendMessage(186, result, 0, 0);
				} else {
					sendMessage(187, result, 0, 0);
				}
			} catch (Exception e) {
				sendMessage(0, null, 0, 0);
			}
		}
		
	}

	

}
