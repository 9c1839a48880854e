/*
 * Fetches the store's profit data with an empty parameter map. The raw reply goes to the handler
 * as message 28, or message 0 with no payload when the request yields null.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

public class MyProfitAsyncTask extends PublicAsyncTask {

	public MyProfitAsyncTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			
			result = HttpUtil.getHttp("/StoreServer/Store/MyProfit", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// The body is not checked as JSON here, so the receiver must parse and validate it.
		if(result == null){
			sendMessage(0, null, 0, 0);
		}else{
			sendMessage(28, result, 0, 0);
		}
		
	}

	
}
