/*
 * Exposes static settings read by the rest of the app. SERVER is read once when the class loads,
 * so a system property set later has no effect; the directory paths likewise capture the external
 * storage directory at that moment. TOKEN and VERSION_CODE are mutable public statics shared by
 * every caller.
 */
package com.talletia.weidian.util;

import android.os.Environment;

/**
 * 全局常量：服务器地址、应用签名参数、本地目录和订单类型。
 * 所有服务器地址都来自一个设置：系统属性 weidian.server（默认 http://127.0.0.1:8080）。
 */
public class Contents {

	public static final String SERVER = System.getProperty("weidian.server", "http://127.0.0.1:8080");

	public static final String URL_HTTP = SERVER;
	public static final String URL_SEARCH = SERVER;
	public static final String URL_FINANCE = SERVER;
	public static final String URL_FINANCE_INDEX = SERVER;
	public static final String ACTIVITY_URL_HTTP = SERVER;
	public static final String url_timeBuy_http = SERVER;
	public static final String url_refund = SERVER;
	public static final String url_express_http = SERVER + "/express/";
	public static final String PIC_URL_HTTP = SERVER + "/";
	public static final String url_image = SERVER + "/";
	public static final String URL_TASK = SERVER + "/task/";

	// 接口签名参数
	public static final String APPKEY = "qgb20160101";
	public static final String SECRET = "7f99412b2f130c3b";
	// 微信支付 appid
	public static final String PW_ID = "wx0000000000000000";

	/**
	 * Empty until assigned; every reader sees the same shared value.
	 */
	public static String TOKEN = "";
	public static String VERSION_CODE = "101";

	// 本地目录
	public static final String HOME_DIR = Environment.getExternalStorageDirectory() + "/zteweidian/";
	public static final String imagepath = HOME_DIR + "image/";
	public static final String imagepathmemo = HOME_DIR + "image/memo/";
	public static final String SELECT_TEMPORARY_PATH = HOME_DIR + "image/Select/";
	public static final String apkdir = HOME_DIR + "download/";

	/**
	 * 订单类型：statusValue 为列表页签的状态（-1 表示由订单自身状态决定），
	 * orderStatus 为服务器返回的订单状态（1 待付款，2 待发货，3 已发货，4 交易关闭，5 交易完成，6 退款），
	 * category 0 为买家订单、1 为卖家订单。
	 */
	public enum OrderType {
		/**
		 * BUY_ALL and SELL_ALL use orderStatus 0, outside the server statuses 1 to 6, and the
		 * RESET entries use -1 for both values.
		 */
		BUY_ALL(-1, 0, 0), BUY_NOT_PAY(1, 1, 0), BUY_WAIT_DELIVER(2, 2, 0), BUY_ALREADY_DELIVER(3, 3, 0),
		BUY_ALREADY_FINISHED(5, 5, 0), BUY_CLOSED(4, 4, 0), BUY_REFUND(6, 6, 0), BUY_RESET(-1, -1, 0),
		SELL_ALL(-1, 0, 1), SELL_NOT_PAY(1, 1, 1), SELL_WAIT_DELIVER(2, 2, 1), SELL_ALREADY_DELIVER(3, 3, 1),
		SELL_ALREADY_FINISHED(5, 5, 1), SELL_CLOSED(4, 4, 1), SELL_REFUND(6, 6, 1), SELL_RESET(-1, -1, 1);

		private final int statusValue;
		private final int orderStatus;
		private final int category;

		OrderType(int statusValue, int orderStatus, int category) {
			this.statusValue = statusValue;
			this.orderStatus = orderStatus;
			this.category = category;
		}

		public int getStatusValue() {
			return statusValue;
		}

		public int getOrderStatus() {
			return orderStatus;
		}

		public int getCategory() {
			return category;
		}
	}
}
