/*
 * Searches products by keyword, paging, ordering and a jgid value on the host given by
 * Contents.URL_SEARCH. The raw reply is forwarded as message 280, or message 0 when the request
 * returns null.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 查询商品的task
 */
public class SearchProductTask extends PublicAsyncTask {

	public SearchProductTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();

			// Only categoryId is left out when it is null; the other six values are put into the
			// map even if they are null. Fewer than seven arguments throw and produce a null
			// result.
			if (params[0] != null) {
				map.put("categoryId", params[0]);
			}
			map.put("keyword", params[1]);
			map.put("pageIndex", params[2]);
			map.put("pageSize", params[3]);
			map.put("orderBy", params[4]);
			map.put("sortType", params[5]);
			map.put("jgid",params[6]);

			result = HttpUtil.getHttp(Contents.URL_SEARCH + "/SearchServer/Search/SearchProduct_7gou8", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		try {
			if (s == null) {
				sendMessage(0, null, 0, 0);
			} else {
				sendMessage(280, s, 0,
						0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}

}
