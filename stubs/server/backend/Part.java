package backend;

import com.alibaba.fastjson.JSONObject;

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

	/** GET 的网页（商品详情、评价……），不属于本区时为 null */
	String page(String path) {
		return null;
	}

	/** account：已登录的账户（内存中的对象本身），未登录时为 null */
	abstract JSONObject answer(String path, Map<String, String> p, JSONObject account);
}
