package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 店铺区：个人资料、店铺设置、收货地址、明星店铺、分销返点、任务（都需要登录）。
 *   /StoreServer/StoreMasterInfo/GainStoreMasterInfo   → storeLogo, masterName, userName, gender, levelName, isIdentity,
 *                                                      以及 InvoicePart.invoiceInfo 的 companyName, isApplyTaxQua, totalKPAmount
 *   /StoreServer/Store/SaveStoreLogo                    storeLogo（上传后的图片地址）
 *   /StoreServer/StoreMasterInfo/ModifyMasterName       masterName（已实名的不能改）
 *   /StoreServer/StoreMasterInfo/ModifyGender           gender（R.array.genderType 的下标 0 男 / 1 女）
 *   /StoreServer/Store/GainBackgroundInfo               → StoreInfo{Id, StoreName, storeProvice, storeShi, storeArea, Gonggao},
 *                                                         ListBackgroundImgs[Id, ImgUrl], ListboBookMarks[StoreId（0 为系统标签）, BookName]
 *   /StoreServer/Store/SaveBackgroundInfo               backgroundImgId（0 不变）, bookMarkName（a|b）, storeName, storeGongGao,
 *                                                         storeProvice, storeShi, storeArea
 *   /StoreServer/Store/EditBook                         consignee_id（空为新增）, pay_username, pay_usertel, isdefult, receiveUserName,
 *                                                         receiveUserTel, provice(code), city(code), deliveryArea(code), town(code),
 *                                                         deliveryAddress, deliveryZip → 保存后的地址
 *   /StoreServer/Store/SettingDefaultBook, /StoreServer/Store/CancelBook   consignee_id
 *   /StoreServer/Store/GainStarStore                    → 明星店铺 [StoreId, StoreName, Logo]（不含自己的）
 *   /StoreServer/Store/GainStoreInfo                    storeid → StoreInfo{StoreName, Logo, storeArea, TotalOrder, SaleAmount, StoreUrl},
 *                                                         ListboBookMarks；订单数、销售额按该店已付款的订单算
 *   /ProductServer/Category/GetStoreCategory            storeid, level, isshow → [id, name]
 *   /ProductServer/Product/GetStoreProductList          sort, storeid, pageindex, keyword, categoryid（0 全部）, sequence
 *                                                         → 每页 10 个 [id, productName, productPrice, productImage_300_300]
 *   /StoreServer/Store/MyProfit                         → rebate_IntroUrl, monthSummary[month, monthProfit]（账户的 rebates 按月合计）
 *   /StoreServer/Store/GetProfitDetails                 pageindex, month → 每页 10 条 [description, profit, order_no, status]
 *   /StoreServer/Task/GainTaskByTaskId                  taskId → TaskId, TaskName, Intro, H5TaskUrl
 *   /StoreServer/Task/TaskGet                           taskId（成功时 Data 为空）
 *   /StoreServer/Task/GainTaskSales                     taskId → TaskName, SalesCount, SalesAmount, Rebate（本店已付款订单里任务商品的销量）
 *   /StoreServer/Task/GainStrategy                      strategyId → Title, StrategyUrl
 * GET 页面：/html/rebate.html、/html/task<id>.html（商品链接为 Contents.URL_TASK + 商品id）、/html/strategy<id>.html；
 * 新版本安装包在 seed 的 version.url（一个只写明版本的 zip 占位包，version.size 为它的真实大小；安装程序是宿主的）。
 */
class StorePart extends Part {

	private static final int PAGE_SIZE = 10;

	StorePart(BackendServer server) {
		super(server);
		for (String path : new String[] { "/StoreServer/StoreMasterInfo/GainStoreMasterInfo",
				"/StoreServer/Store/SaveStoreLogo", "/StoreServer/StoreMasterInfo/ModifyMasterName",
				"/StoreServer/StoreMasterInfo/ModifyGender", "/StoreServer/Store/GainBackgroundInfo",
				"/StoreServer/Store/SaveBackgroundInfo", "/StoreServer/Store/EditBook", "/StoreServer/Store/SettingDefaultBook",
				"/StoreServer/Store/CancelBook", "/StoreServer/Store/GainStarStore", "/StoreServer/Store/GainStoreInfo",
				"/ProductServer/Category/GetStoreCategory", "/ProductServer/Product/GetStoreProductList",
				"/StoreServer/Store/MyProfit", "/StoreServer/Store/GetProfitDetails", "/StoreServer/Task/GainTaskByTaskId",
				"/StoreServer/Task/TaskGet", "/StoreServer/Task/GainTaskSales", "/StoreServer/Task/GainStrategy" }) {
			endpoint(path, true);
		}
	}

	@Override
	void reset() {
		JSONObject intro = server.object("rebateIntro");
		server.serveFile("/html/rebate.html", page(intro.getString("Title"), intro.getString("Content"), null));
		for (Object o : server.list("tasks")) {
			JSONObject t = (JSONObject) o;
			server.serveFile("/html/task" + t.getString("TaskId") + ".html", page(t.getString("TaskName"), t.getString("Intro"),
					t.getJSONArray("productIds")));
		}
		for (Object o : server.list("strategies")) {
			JSONObject s = (JSONObject) o;
			server.serveFile("/html/strategy" + s.getString("Id") + ".html", page(s.getString("Title"), s.getString("Content"), null));
		}
		JSONObject version = server.object("version");
		byte[] apk = apk(version);
		version.put("size", apk.length);
		server.serveFile(URI.create(version.getString("url")).getPath(), apk);
	}

	@Override
	JSONObject answer(String path, Map<String, String> p, JSONObject a) {
		JSONObject store = a.getJSONObject("store");
		switch (path) {
		case "/StoreServer/StoreMasterInfo/GainStoreMasterInfo":
			return masterInfo(a, store);
		case "/StoreServer/Store/SaveStoreLogo":
			return set(store, "storeLogo", p.get("storeLogo"), "头像不能为空", "头像保存成功");
		case "/StoreServer/StoreMasterInfo/ModifyMasterName":
			if (store.getIntValue("isIdentity") == 1 || store.getIntValue("isIdentity") == 2) {
				return BackendServer.fail(BackendServer.FAIL, "已实名认证，店主名称即真实姓名，不能修改");
			}
			return set(store, "masterName", trim(p.get("masterName")), "店主名称不能为空", "修改成功");
		case "/StoreServer/StoreMasterInfo/ModifyGender":
			if (!"0".equals(p.get("gender")) && !"1".equals(p.get("gender"))) {
				return BackendServer.fail(BackendServer.FAIL, "性别不正确");
			}
			store.put("gender", Integer.parseInt(p.get("gender")));
			return BackendServer.ok("修改成功", "");
		case "/StoreServer/Store/GainBackgroundInfo":
			return backgroundInfo(store);
		case "/StoreServer/Store/SaveBackgroundInfo":
			return saveBackgroundInfo(store, p);
		case "/StoreServer/Store/EditBook":
			return editBook(a, p);
		case "/StoreServer/Store/SettingDefaultBook":
		case "/StoreServer/Store/CancelBook":
			return changeBook(a, p.get("consignee_id"), path.endsWith("CancelBook"));
		case "/StoreServer/Store/GainStarStore":
			return starStores(store);
		case "/StoreServer/Store/GainStoreInfo":
			return storeInfo(p.get("storeid"));
		case "/ProductServer/Category/GetStoreCategory":
			return storeCategories(p.get("storeid"), p.get("level"), "1".equals(p.get("isshow")));
		case "/ProductServer/Product/GetStoreProductList":
			return storeGoods(p);
		case "/StoreServer/Store/MyProfit":
			return myProfit(a);
		case "/StoreServer/Store/GetProfitDetails":
			return profitDetails(a, p.get("month"), number(p.get("pageindex"), 1));
		case "/StoreServer/Task/GainStrategy":
			return strategy(p.get("strategyId"));
		default:
			return task(a, store, path, p.get("taskId"));
		}
	}

	/** 店铺自己的值，没有时取登录模板里的 */
	private String field(JSONObject store, String key) {
		String v = store.getString(key);
		return v != null ? v : server.object("storeTemplate").getString(key);
	}

	private static String trim(String s) {
		return s == null ? null : s.trim();
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static JSONObject set(JSONObject o, String key, String value, String empty, String done) {
		if (BackendServer.isEmpty(value)) {
			return BackendServer.fail(BackendServer.FAIL, empty);
		}
		o.put(key, value);
		return BackendServer.ok(done, "");
	}

	private JSONObject masterInfo(JSONObject a, JSONObject store) {
		JSONObject d = new JSONObject(true);
		d.put("storeLogo", field(store, "storeLogo"));
		d.put("masterName", store.containsKey("masterName") ? store.getString("masterName") : "");
		d.put("userName", a.getString("phone"));
		d.put("gender", store.getIntValue("gender"));
		d.put("levelName", field(store, "levelName"));
		d.put("isIdentity", store.getIntValue("isIdentity"));
		d.putAll(server.part(InvoicePart.class).invoiceInfo(a));
		return BackendServer.ok("查询成功", d);
	}

	private JSONObject backgroundInfo(JSONObject store) {
		JSONObject info = new JSONObject(true);
		info.put("Id", store.getIntValue("id"));
		info.put("StoreName", store.getString("storeName"));
		for (String key : new String[] { "storeProvice", "storeShi", "storeArea", "Gonggao" }) {
			info.put(key, store.containsKey(key) ? store.getString(key) : "");
		}
		JSONObject d = new JSONObject(true);
		d.put("StoreInfo", info);
		d.put("ListBackgroundImgs", server.list("shopBackgrounds"));
		JSONArray marks = new JSONArray();
		for (Object name : server.list("shopBookMarks")) {
			marks.add(bookMark("0", name));
		}
		marks.addAll(bookMarks(store));
		d.put("ListboBookMarks", marks);
		return BackendServer.ok("查询成功", d);
	}

	private static JSONObject bookMark(String storeId, Object name) {
		JSONObject m = new JSONObject(true);
		m.put("StoreId", storeId);
		m.put("BookName", name);
		return m;
	}

	private static JSONArray bookMarks(JSONObject store) {
		JSONArray marks = new JSONArray();
		JSONArray names = store.getJSONArray("bookMarks");
		for (int i = 0; names != null && i < names.size(); i++) {
			marks.add(bookMark(store.getString("id"), names.get(i)));
		}
		return marks;
	}

	private JSONObject saveBackgroundInfo(JSONObject store, Map<String, String> p) {
		String name = trim(p.get("storeName")), notice = trim(p.get("storeGongGao"));
		if (BackendServer.isEmpty(name)) {
			return BackendServer.fail(BackendServer.FAIL, "店铺名称不能为空");
		}
		if (BackendServer.isEmpty(notice)) {
			return BackendServer.fail(BackendServer.FAIL, "店铺公告不能为空");
		}
		int bg = number(p.get("backgroundImgId"), 0);
		if (bg != 0 && find(server.list("shopBackgrounds"), "Id", String.valueOf(bg)) == null) {
			return BackendServer.fail(BackendServer.FAIL, "背景图不存在");
		}
		if (bg != 0) {
			store.put("backgroundImgId", bg);
		}
		store.put("storeName", name);
		store.put("Gonggao", notice);
		String marks = p.get("bookMarkName");
		store.put("bookMarks", BackendServer.isEmpty(marks) ? new JSONArray()
				: new JSONArray(new ArrayList<Object>(Arrays.asList(marks.split("\\|")))));
		store.put("storeProvice", p.get("storeProvice") == null ? "" : p.get("storeProvice"));
		store.put("storeShi", p.get("storeShi") == null ? "" : p.get("storeShi"));
		store.put("storeArea", p.get("storeArea") == null ? "" : p.get("storeArea"));
		return BackendServer.ok("保存成功", "");
	}

	/** 列表里 key 的值（按字符串比较）为 value 的第一项 */
	private static JSONObject find(List<Object> list, String key, String value) {
		for (Object o : list) {
			if (String.valueOf(((JSONObject) o).get(key)).equals(value)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static final String[] BOOK_FIELDS = { "pay_username", "pay_usertel", "receiveUserName", "receiveUserTel", "provice",
			"provicecode", "city", "citycode", "deliveryArea", "deliveryAreacode", "town", "towncode", "deliveryAddress", "deliveryZip" };

	private JSONObject editBook(JSONObject a, Map<String, String> p) {
		if (BackendServer.isEmpty(trim(p.get("receiveUserName")))) {
			return BackendServer.fail(BackendServer.FAIL, "收货人不能为空");
		}
		if (p.get("receiveUserTel") == null || !BackendServer.PHONE.matcher(p.get("receiveUserTel")).matches()) {
			return BackendServer.fail(BackendServer.FAIL, "收货人手机号不正确");
		}
		if (BackendServer.isEmpty(p.get("provicecode")) || BackendServer.isEmpty(p.get("citycode"))) {
			return BackendServer.fail(BackendServer.FAIL, "请选择所在地区");
		}
		if (BackendServer.isEmpty(trim(p.get("deliveryAddress")))) {
			return BackendServer.fail(BackendServer.FAIL, "详细地址不能为空");
		}
		JSONArray books = server.addresses(a);
		String id = p.get("consignee_id");
		JSONObject book;
		if (BackendServer.isEmpty(id)) {
			int max = 0;
			for (Object acc : server.list("accounts")) {
				for (Object b : server.addresses((JSONObject) acc)) {
					max = Math.max(max, number(((JSONObject) b).getString("consignee_id"), 0));
				}
			}
			book = new JSONObject(true);
			book.put("consignee_id", String.valueOf(max + 1));
			books.add(book);
		} else if ((book = find(books, "consignee_id", id)) == null) {
			return BackendServer.fail(BackendServer.FAIL, "收货地址不存在");
		}
		for (String key : BOOK_FIELDS) {
			book.put(key, p.get(key) == null ? "" : p.get(key));
		}
		for (String key : new String[] { "towncode", "deliveryAreacode" }) {
			if (book.getString(key).isEmpty()) {
				book.put(key, "0");
			}
		}
		book.put("isdefult", "1".equals(p.get("isdefult")) ? 1 : 0);
		if (book.getIntValue("isdefult") == 1) {
			makeDefault(books, book);
		}
		return BackendServer.ok("保存成功", book);
	}

	private static void makeDefault(JSONArray books, JSONObject book) {
		for (Object b : books) {
			((JSONObject) b).put("isdefult", b == book ? 1 : 0);
		}
	}

	private JSONObject changeBook(JSONObject a, String id, boolean cancel) {
		JSONArray books = server.addresses(a);
		JSONObject book = find(books, "consignee_id", String.valueOf(id));
		if (book == null) {
			return BackendServer.fail(BackendServer.FAIL, "收货地址不存在");
		}
		if (cancel) {
			books.remove(book);
			return BackendServer.ok("删除成功", "");
		}
		makeDefault(books, book);
		return BackendServer.ok("设置成功", "");
	}

	/** 店铺号为 id 的账户的店铺，没有时为 null */
	static JSONObject store(BackendServer server, String id) {
		for (Object o : server.list("accounts")) {
			JSONObject store = ((JSONObject) o).getJSONObject("store");
			if (store.getString("id").equals(id)) {
				return store;
			}
		}
		return null;
	}

	private JSONObject starStores(JSONObject mine) {
		JSONArray rows = new JSONArray();
		for (Object id : server.list("starStores")) {
			JSONObject store = store(server, String.valueOf(id));
			if (store != null && store != mine) {
				JSONObject row = new JSONObject(true);
				row.put("StoreId", store.getString("id"));
				row.put("StoreName", store.getString("storeName"));
				row.put("Logo", field(store, "storeLogo"));
				rows.add(row);
			}
		}
		return BackendServer.ok("查询成功", rows);
	}

	private JSONObject storeInfo(String id) {
		JSONObject store = store(server, String.valueOf(id));
		if (store == null) {
			return BackendServer.fail(BackendServer.FAIL, "店铺不存在");
		}
		int orders = 0;
		double amount = 0;
		for (Object o : server.list("orders")) {
			JSONObject order = (JSONObject) o;
			int status = order.getIntValue("status");
			if (store.getString("id").equals(order.getString("storeId")) && status >= 2 && status <= 4) {
				orders++;
				amount += order.getDoubleValue("order_amount");
			}
		}
		JSONObject info = new JSONObject(true);
		info.put("StoreName", store.getString("storeName"));
		info.put("Logo", field(store, "storeLogo"));
		info.put("storeArea", store.containsKey("storeArea") ? store.getString("storeArea") : "");
		info.put("TotalOrder", orders);
		info.put("SaleAmount", BackendServer.money(amount));
		info.put("StoreUrl", store.getString("storeUrl"));
		JSONObject d = new JSONObject(true);
		d.put("StoreInfo", info);
		d.put("ListboBookMarks", bookMarks(store));
		return BackendServer.ok("查询成功", d);
	}

	private JSONObject storeCategories(String storeId, String level, boolean shownOnly) {
		JSONArray rows = new JSONArray();
		for (Object o : server.list("storeCategories")) {
			JSONObject c = (JSONObject) o;
			if (c.getString("storeId").equals(storeId) && (BackendServer.isEmpty(level) || c.getString("level").equals(level))
					&& (!shownOnly || c.getIntValue("isshow") == 1)) {
				JSONObject row = new JSONObject(true);
				row.put("id", c.getIntValue("id"));
				row.put("name", c.getString("name"));
				rows.add(row);
			}
		}
		return BackendServer.ok("查询成功", rows);
	}

	private JSONObject storeGoods(Map<String, String> p) {
		String category = p.get("categoryid"), keyword = p.get("keyword");
		JSONArray rows = new JSONArray();
		for (Object o : server.list("storeGoods")) {
			JSONObject g = (JSONObject) o;
			if (g.getString("storeId").equals(p.get("storeid"))
					&& (BackendServer.isEmpty(category) || "0".equals(category) || g.getString("categoryId").equals(category))
					&& (BackendServer.isEmpty(keyword) || g.getString("productName").contains(keyword))) {
				JSONObject row = (JSONObject) g.clone();
				row.remove("storeId");
				rows.add(row);
			}
		}
		if ("1".equals(p.get("sequence"))) {
			java.util.Collections.reverse(rows);
		}
		return BackendServer.okPage("查询成功", rows, number(p.get("pageindex"), 1), PAGE_SIZE);
	}

	private JSONArray rebates(JSONObject a) {
		JSONArray r = a.getJSONArray("rebates");
		return r == null ? new JSONArray() : r;
	}

	private JSONObject myProfit(JSONObject a) {
		Map<String, Double> months = new LinkedHashMap<String, Double>();
		for (Object o : rebates(a)) {
			JSONObject r = (JSONObject) o;
			Double sum = months.get(r.getString("month"));
			months.put(r.getString("month"), (sum == null ? 0 : sum) + r.getDoubleValue("profit"));
		}
		JSONArray summary = new JSONArray();
		for (Map.Entry<String, Double> m : months.entrySet()) {
			JSONObject row = new JSONObject(true);
			row.put("month", m.getKey());
			row.put("monthProfit", String.format("%.2f", m.getValue()));
			summary.add(row);
		}
		JSONObject d = new JSONObject(true);
		d.put("rebate_IntroUrl", server.base() + "/html/rebate.html");
		d.put("monthSummary", summary);
		return BackendServer.ok("查询成功", d);
	}

	private JSONObject profitDetails(JSONObject a, String month, int page) {
		JSONArray rows = new JSONArray();
		for (Object o : rebates(a)) {
			JSONObject r = (JSONObject) o;
			if (r.getString("month").equals(month)) {
				JSONObject row = (JSONObject) r.clone();
				row.remove("month");
				rows.add(row);
			}
		}
		return BackendServer.okPage("查询成功", rows, page, PAGE_SIZE);
	}

	private JSONObject strategy(String id) {
		JSONObject s = find(server.list("strategies"), "Id", String.valueOf(id));
		if (s == null) {
			return BackendServer.fail(BackendServer.FAIL, "攻略不存在");
		}
		JSONObject d = new JSONObject(true);
		d.put("Title", s.getString("Title"));
		d.put("StrategyUrl", server.base() + "/html/strategy" + s.getString("Id") + ".html");
		return BackendServer.ok("查询成功", d);
	}

	private JSONObject task(JSONObject a, JSONObject store, String path, String id) {
		JSONObject t = find(server.list("tasks"), "TaskId", String.valueOf(id));
		if (t == null) {
			return BackendServer.fail(BackendServer.FAIL, "任务不存在");
		}
		JSONArray mine = a.getJSONArray("tasks");
		if (mine == null) {
			mine = new JSONArray();
			a.put("tasks", mine);
		}
		JSONObject d = new JSONObject(true);
		d.put("TaskId", t.getString("TaskId"));
		d.put("TaskName", t.getString("TaskName"));
		if (path.endsWith("/TaskGet")) {
			if (mine.contains(t.getString("TaskId"))) {
				return BackendServer.fail(BackendServer.FAIL, "您已领取过该任务");
			}
			mine.add(t.getString("TaskId"));
			return BackendServer.ok("领取成功", "");
		}
		if (path.endsWith("/GainTaskByTaskId")) {
			d.put("Intro", t.getString("Intro"));
			d.put("H5TaskUrl", server.base() + "/html/task" + t.getString("TaskId") + ".html");
			return BackendServer.ok("查询成功", d);
		}
		int count = 0;
		double amount = 0;
		for (Object o : server.list("orders")) {
			JSONObject order = (JSONObject) o;
			int status = order.getIntValue("status");
			if (!store.getString("id").equals(order.getString("storeId")) || status < 2 || status > 4) {
				continue;
			}
			for (Object item : order.getJSONArray("productList")) {
				JSONObject goods = (JSONObject) item;
				if (t.getJSONArray("productIds").contains(goods.getIntValue("productId"))) {
					count += goods.getIntValue("quantity");
					amount += goods.getDoubleValue("productPrice") * goods.getIntValue("quantity");
				}
			}
		}
		d.put("SalesCount", count);
		d.put("SalesAmount", BackendServer.money(amount));
		d.put("Rebate", BackendServer.money(amount * t.getDoubleValue("rebateRate")));
		return BackendServer.ok("查询成功", d);
	}

	/** 新版本的占位安装包：一个 zip，只有一份写明版本的说明 */
	private static byte[] apk(JSONObject version) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("appName=" + version.getString("appName") + "\nversionCode=" + version.getString("versionCode")
					+ "\n" + version.getString("des") + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
