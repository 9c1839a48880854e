/*
 * Adds an item to the shopping cart from five arguments in the order product id, sku id, store id,
 * type and quantity. It then reports success or failure by the reply's ResultCode.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 加入购物车 /ProductServer/ShopCart/AddShopCart
 * productid	String	商品id
 * skuid	String	规格id，无规格为0
 * storeid	String	店铺id
 * type	String	1为商品
 * goodsnum	String	数量
 */
public class AddToShopCartAsyncTask extends PublicAsyncTask {

	public AddToShopCartAsyncTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("productid", s[0]);
			map.put("skuid", s[1]);
			map.put("storeid", s[2]);
			map.put("type", s[3]);
			// All five arguments are read, so a shorter array throws here, the result stays null
			// and code 0 is sent.
			map.put("goodsnum", s[4]);
			result = HttpUtil.getHttp("/ProductServer/ShopCart/AddShopCart", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 206 成功，207 失败（Message为原因），0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			// A reply that is not JSON or lacks ResultCode is reported as 0, the same as no reply.
			if (new JSONObject(s).getString("ResultCode").equals("1000")) {
				sendMessage(206, s, 0, 0);
			} else {
				sendMessage(207, s, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}
