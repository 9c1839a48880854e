/*
 * Fetches a category's products from /ProductServer/Product/GetProductByList using six execute
 * arguments: category id, keyword, sort field, page index, page size and order. Any non-empty
 * reply is forwarded as code 139 without a ResultCode check.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 按分类获取商品列表 /ProductServer/Product/GetProductByList
 * categoryid	String	分类id
 * keyword	String	关键字，可为空
 * sort	String	排序字段
 * pageindex	String	页码，从1开始
 * pagesize	String	每页条数
 * sequence	String	0正序，1倒序
 */
public class GetProuctByListTask extends PublicAsyncTask {

	public GetProuctByListTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The argument order must match these puts exactly; a missing argument throws, leaves
			// result null and yields code 0.
			map.put("categoryid", s[0]);
			map.put("keyword", s[1]);
			map.put("sort", s[2]);
			map.put("pageindex", s[3]);
			map.put("pagesize", s[4]);
			map.put("sequence", s[5]);
			result = HttpUtil.getHttp("/ProductServer/Product/GetProductByList", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 139 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(139, s, 0, 0);
		}
	}
}
