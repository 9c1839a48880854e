package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 后端替身的一个业务区（商品、订单、钱包……），各在自己的文件里：构造时用 endpoint() 登记路径，
 * answer() 作答。状态放在 server 的种子数据里（server.list / server.account），reset() 后重新取。
 */
abstract class Part {

	final BackendServer server;
	/** 路径 → 是否需要登录 */
	final Map<String, Boolean> endpoints = new LinkedHashMap<String, Boolean>();

	Part(BackendServer server) {
		this.server = server;
	}

	void endpoint(String path, boolean login) {
		endpoints.put(path, login);
	}

	/** 种子数据重新载入之后 */
	void reset() {
	}

	/** 一张支付单已付（server.markPaid）：属于本区的（payOrder 的 kind）在这里记账 */
	void paid(JSONObject payOrder) {
	}

	/** 简单的网页：标题、正文，以及商品链接（Contents.URL_TASK + 商品id） */
	byte[] page(String title, String text, JSONArray productIds) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
				.append("</title></head><body><h3>").append(title).append("</h3><p>").append(text).append("</p>");
		for (int i = 0; productIds != null && i < productIds.size(); i++) {
			html.append("<p><a href=\"").append(server.base()).append("/task/").append(productIds.get(i)).append("\">商品 ")
					.append(productIds.get(i)).append("</a></p>");
		}
		return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** account：已登录的账户（内存中的对象本身），未登录时为 null */
	abstract JSONObject answer(String path, Map<String, String> p, JSONObject account);
}
