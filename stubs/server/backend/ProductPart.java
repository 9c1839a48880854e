package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 商品区：分类、商品（图片、SKU、库存、价格、评价）、活动、搜索、上架到我的微店、加入购物车、分享。
 * 种子数据：categories, products, activities, banners, comments；账户的 shopProducts（已上架的商品 id）和 cart。
 *
 * 接口（* 表示需要登录；未登录也能浏览，登录后列表的 flage、详情的 IsAdded 按本人的微店算）：
 *   /ProductServer/Category/GetCategory                      parentid(0 为一级), storeid(0 为平台) → Id, Name, ImgUrl
 *   /ProductServer/Product/GetProductByList                  categoryid, keyword, sort(0 默认/2 价格/3 销量), pageindex, pagesize, sequence(1 升序/0 降序)
 *   /ProductServer/Product/TodayRecommedV4                   pageindex, pagesize → 按销量排的商品行
 *   /ProductServer/Advertisement/GainAdvertisementList       → 轮播图
 *   /ProductServer/ActivitiesCheck/GainActivitiesWithBaoKuanOrTeHui → 爆款(type 5)和特惠(type 3)活动
 *   /ProductServer/Artivities/GainIndexActivitiesList        → 首页活动组及其商品
 *   /ProductServer/Artivities/FindActivitiesList             pagesize, pageindex → 发现页的活动
 *   /ProductServer/Artivities/FindActivityById               id, Type, pagesize, pageindex → 活动的商品
 *   /ProductServer/ActivitiesCheck/GainActivityByPageAndId   id, Type, StoreId, pageIndex, pageCount → 同上（爆款/特惠列表）
 *   /SearchServer/Search/SearchProduct_7gou8                 keyword, isBackCash(1 只要返现), expType(1 只要京东), pageIndex, pageSize, orderBy, sortType(asc/desc)
 *   /ProductServer/Product/GetProductById                    productid, storeid, from, activityid → 商品详情
 * * /ProductServer/Product/AddProducts                       productid → 上架到本人的微店
 * * /ProductServer/ShopCart/AddShopCart                      productid, skuid(无规格为 0), storeid, type, goodsnum → 购物车行（同商品同规格合并数量）
 * * /ProductServer/Product/AddProductShare                   storeid, productid, type, rebate, sharetype → 分享链接
 * * /ProductServer/ActivitiesCheck/ActivityCheck             ActivityId, Mobile, Products[{productid, skuid, unitprice, quantum, storeid}], type
 * GET /html/product/<id>（图文详情）、/html/comments/<id>（评价）、/html/activity/<id>（活动页）
 */
class ProductPart extends Part {

	ProductPart(BackendServer server) {
		super(server);
		endpoint("/ProductServer/Category/GetCategory", false);
		endpoint("/ProductServer/Product/GetProductByList", false);
		endpoint("/ProductServer/Product/TodayRecommedV4", false);
		endpoint("/ProductServer/Advertisement/GainAdvertisementList", false);
		endpoint("/ProductServer/ActivitiesCheck/GainActivitiesWithBaoKuanOrTeHui", false);
		endpoint("/ProductServer/Artivities/GainIndexActivitiesList", false);
		endpoint("/ProductServer/Artivities/FindActivitiesList", false);
		endpoint("/ProductServer/Artivities/FindActivityById", false);
		endpoint("/ProductServer/ActivitiesCheck/GainActivityByPageAndId", false);
		endpoint("/SearchServer/Search/SearchProduct_7gou8", false);
		endpoint("/ProductServer/Product/GetProductById", false);
		endpoint("/ProductServer/Product/AddProducts", true);
		endpoint("/ProductServer/ShopCart/AddShopCart", true);
		endpoint("/ProductServer/Product/AddProductShare", true);
		endpoint("/ProductServer/ActivitiesCheck/ActivityCheck", true);
	}

	@Override
	JSONObject answer(String path, Map<String, String> p, JSONObject account) {
		switch (path) {
		case "/ProductServer/Category/GetCategory":
			return BackendServer.ok("查询成功", "0".equals(p.get("parentid")) && "0".equals(p.get("storeid"))
					? server.list("categories") : new JSONArray());
		case "/ProductServer/Product/GetProductByList":
			return productList(p, account);
		case "/ProductServer/Product/TodayRecommedV4":
			return BackendServer.okPage("查询成功", rows(sorted(server.list("products"), "sales", false), account),
					number(p.get("pageindex")), number(p.get("pagesize")));
		case "/ProductServer/Advertisement/GainAdvertisementList":
			return BackendServer.ok("查询成功", server.list("banners"));
		case "/ProductServer/ActivitiesCheck/GainActivitiesWithBaoKuanOrTeHui":
			return BackendServer.ok("查询成功", activities(false));
		case "/ProductServer/Artivities/GainIndexActivitiesList":
			return BackendServer.ok("查询成功", activities(true));
		case "/ProductServer/Artivities/FindActivitiesList":
			return BackendServer.okPage("查询成功", activityRows(server.list("activities")),
					number(p.get("pageindex")), number(p.get("pagesize")));
		case "/ProductServer/Artivities/FindActivityById":
			return activityProducts(p.get("id"), number(p.get("pageindex")), number(p.get("pagesize")));
		case "/ProductServer/ActivitiesCheck/GainActivityByPageAndId":
			return activityProducts(p.get("id"), number(p.get("pageIndex")), number(p.get("pageCount")));
		case "/SearchServer/Search/SearchProduct_7gou8":
			return search(p);
		case "/ProductServer/Product/GetProductById":
			return productDetail(product(p.get("productid")), account, p.get("activityid"));
		case "/ProductServer/Product/AddProducts":
			return addProduct(product(p.get("productid")), account);
		case "/ProductServer/ShopCart/AddShopCart":
			return addToCart(account, p);
		case "/ProductServer/Product/AddProductShare":
			return share(account, p);
		case "/ProductServer/ActivitiesCheck/ActivityCheck":
			return activityCheck(activity(p.get("ActivityId")), p.get("Products"));
		default:
			throw new IllegalStateException("no handler for " + path);
		}
	}

	/** 分类的商品，可按关键字过滤，按价格或销量排序 */
	private JSONObject productList(Map<String, String> p, JSONObject account) {
		String keyword = p.get("keyword");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject product : products()) {
			if (String.valueOf(product.getIntValue("categoryId")).equals(p.get("categoryid"))
					&& (BackendServer.isEmpty(keyword) || product.getString("name").contains(keyword))) {
				found.add(product);
			}
		}
		String sort = p.get("sort");
		String field = "2".equals(sort) ? "price" : "3".equals(sort) ? "sales" : "id";
		return BackendServer.okPage("查询成功", rows(sorted(found, field, "1".equals(p.get("sequence")) || "id".equals(field)), account),
				number(p.get("pageindex")), number(p.get("pagesize")));
	}

	/** 列表中的商品行：flage 为 1 表示已在本人的微店中 */
	private List<JSONObject> rows(List<JSONObject> products, JSONObject account) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject product : products) {
			JSONObject row = new JSONObject(true);
			row.put("id", product.getIntValue("id"));
			row.put("productName", product.getString("name"));
			row.put("productImage_300_300", image(product));
			row.put("productPrice", product.getDoubleValue("price"));
			row.put("flage", onShop(account, product) ? 1 : 0);
			row.put("stock", stock(product));
			row.put("IsBackCash", product.getDoubleValue("rebate") > 0 ? 1 : 0);
			row.put("IsBackWeiDou", product.getIntValue("weidou") > 0 ? 1 : 0);
			row.put("businessName", business(product));
			rows.add(row);
		}
		return rows;
	}

	/** 首页：index 为 true 的活动组（带商品）；否则为爆款(5)和特惠(3)活动 */
	private JSONArray activities(boolean index) {
		JSONArray list = new JSONArray();
		for (JSONObject a : activityRows(server.list("activities"))) {
			JSONObject stored = activity(a.getString("id"));
			if (index && stored.getBooleanValue("index")) {
				JSONArray products = new JSONArray();
				for (Object id : stored.getJSONArray("products")) {
					JSONObject product = product(String.valueOf(id));
					JSONObject row = new JSONObject(true);
					row.put("productId", product.getString("id"));
					row.put("productName", product.getString("name"));
					row.put("productImage", image(product));
					row.put("sellPrice", product.getString("price"));
					row.put("stock", stock(product));
					products.add(row);
				}
				a.put("activesProductList", products);
				list.add(a);
			} else if (!index && (a.getIntValue("type") == 5 || a.getIntValue("type") == 3)) {
				list.add(a);
			}
		}
		return list;
	}

	private List<JSONObject> activityRows(JSONArray stored) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < stored.size(); i++) {
			JSONObject a = stored.getJSONObject(i);
			JSONObject row = new JSONObject(true);
			row.put("id", a.getIntValue("id"));
			row.put("type", a.getIntValue("type"));
			row.put("activityName", a.getString("name"));
			row.put("summary", a.getString("summary"));
			row.put("activityImage", server.base() + "/images/a" + a.getIntValue("id") + ".png");
			rows.add(row);
		}
		return rows;
	}

	/** 活动页的商品，activitylead 为商品的推荐语；爆款/特惠列表另读 img_y、sales 和活动的名称、封面 */
	private JSONObject activityProducts(String id, int page, int size) {
		JSONObject a = activity(id);
		if (a == null) {
			return BackendServer.fail(BackendServer.FAIL, "活动不存在或已结束");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object productId : a.getJSONArray("products")) {
			JSONObject product = product(String.valueOf(productId));
			JSONObject row = new JSONObject(true);
			row.put("productId", product.getString("id"));
			row.put("title", product.getString("name"));
			row.put("img_url", image(product));
			row.put("sell_price", price(product.getDoubleValue("price")));
			row.put("stock", stock(product));
			row.put("isBackCash", product.getDoubleValue("rebate") > 0 ? 1 : 0);
			row.put("isBackWeiDou", product.getIntValue("weidou") > 0 ? 1 : 0);
			row.put("activitylead", a.getString("name") + "：" + summary(product));
			row.put("img_y", image(product));
			row.put("sales", product.getIntValue("sales"));
			row.put("activityName", a.getString("name"));
			row.put("coverImage", server.base() + "/images/a" + a.getIntValue("id") + ".png");
			rows.add(row);
		}
		return BackendServer.okPage("查询成功", rows, page, size);
	}

	/** 按关键字（商品名、品牌、分类名、简介）搜索；没有结果时 Data 为空 */
	private JSONObject search(Map<String, String> p) {
		String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject product : products()) {
			String text = product.getString("name") + " " + business(product) + " " + category(product) + " " + summary(product);
			if (text.contains(keyword) && (!"1".equals(p.get("isBackCash")) || product.getDoubleValue("rebate") > 0)
					&& (!"1".equals(p.get("expType")) || product.getIntValue("jd") == 1)) {
				found.add(product);
			}
		}
		if (found.isEmpty()) {
			JSONObject o = BackendServer.ok("没有找到相关商品", "");
			o.put("TotalPage", 0);
			o.put("TotalCount", 0);
			return o;
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject product : sorted(found, "price", "asc".equals(p.get("sortType")))) {
			JSONObject row = new JSONObject(true);
			row.put("id", product.getString("id"));
			row.put("Title", product.getString("name"));
			row.put("BrandName", business(product));
			row.put("ImgUrl", image(product));
			row.put("Zhaiyao", summary(product));
			row.put("Category_id", product.getIntValue("categoryId"));
			row.put("CategoryName", category(product));
			row.put("Sell_price", product.getDoubleValue("price"));
			row.put("Market_price", marketPrice(product));
			row.put("SellCount", product.getIntValue("sales"));
			row.put("stock_quantity", stock(product));
			row.put("rebates", product.getDoubleValue("rebate"));
			row.put("extType", product.getIntValue("jd") == 1 ? "1" : "3");
			rows.add(row);
		}
		return BackendServer.okPage("查询成功", rows, number(p.get("pageIndex")), number(p.get("pageSize")));
	}

	/** 商品详情：价格、本人等级的返利、SKU、赠品、相关商品、相册和各网页地址 */
	private JSONObject productDetail(JSONObject product, JSONObject account, String activityId) {
		if (product == null) {
			return BackendServer.fail(BackendServer.FAIL, "商品不存在或已下架");
		}
		String id = product.getString("id");
		String base = server.base();
		JSONObject store = account == null ? null : account.getJSONObject("store");
		JSONObject d = new JSONObject(true);
		d.put("Id", id);
		d.put("ProductName", product.getString("name"));
		d.put("Summary", summary(product));
		d.put("SellPrice", product.getDoubleValue("price"));
		d.put("MarketPrice", marketPrice(product));
		d.put("Stock", stock(product));
		d.put("IsBackCash", product.getDoubleValue("rebate") > 0 ? 1 : 0);
		d.put("Rebates", product.getDoubleValue("rebate"));
		String level = store == null ? null : store.getString("levelName");
		d.put("LevelName", level == null ? server.object("storeTemplate").getString("levelName") : level);
		d.put("IsBackWeiDou", product.getIntValue("weidou") > 0 ? 1 : 0);
		d.put("BackWeiDouNum", product.getIntValue("weidou"));
		d.put("IsJDGoods", product.getIntValue("jd"));
		d.put("BusinessName", business(product));
		d.put("BusinessPhone", product.containsKey("businessPhone") ? product.getString("businessPhone") : "400-800-1234");
		d.put("WarehouseName", product.containsKey("warehouse") ? product.getString("warehouse") : "杭州仓");
		d.put("IsAdded", onShop(account, product) ? 1 : 0);
		d.put("StoreID", store == null ? "0" : store.getString("id"));
		d.put("Image_300_300", image(product));
		d.put("Url", base + "/html/product/" + id);
		d.put("CommentUrl", base + "/html/comments/" + id);
		d.put("PreviewUrl", base + "/html/product/" + id + (store == null ? "" : "?store=" + store.getString("id")));
		d.put("ActivityShareUrl", BackendServer.isEmpty(activityId) ? "" : base + "/html/activity/" + activityId + "?product=" + id);
		JSONArray albums = new JSONArray();
		for (int i = 1; i <= 3; i++) {
			JSONObject album = new JSONObject();
			album.put("thumb_path", base + "/images/p" + id + "_" + i + ".png");
			albums.add(album);
		}
		d.put("Albums", albums);
		d.put("Skus", skus(product));
		JSONArray gifts = new JSONArray();
		JSONArray giftIds = product.getJSONArray("gifts");
		for (int i = 0; giftIds != null && i < giftIds.size(); i++) {
			JSONObject gift = product(giftIds.getString(i));
			JSONObject g = new JSONObject(true);
			g.put("Id", gift.getString("id"));
			g.put("ProductName", gift.getString("name"));
			g.put("ImageUrl", image(gift));
			g.put("SellPrice", 0);
			gifts.add(g);
		}
		d.put("Gifts", gifts);
		JSONArray relateds = new JSONArray();
		for (JSONObject other : products()) {
			if (relateds.size() < 4 && other != product && other.getIntValue("categoryId") == product.getIntValue("categoryId")) {
				JSONObject r = new JSONObject(true);
				r.put("Id", other.getString("id"));
				r.put("ImageUrl", image(other));
				r.put("SellPrice", price(other.getDoubleValue("price")));
				relateds.add(r);
			}
		}
		d.put("Relateds", relateds);
		return BackendServer.ok("查询成功", d);
	}

	/**
	 * 商品的 SKU：单位（规格）、颜色、套餐三种属性，属性值的 id 按其在该商品中首次出现的次序从 1 起，
	 * 没有该属性时 id 为 0、名称为空。
	 */
	private JSONArray skus(JSONObject product) {
		JSONArray list = new JSONArray();
		JSONArray stored = product.getJSONArray("skus");
		for (int i = 0; stored != null && i < stored.size(); i++) {
			JSONObject s = stored.getJSONObject(i);
			JSONObject sku = new JSONObject(true);
			sku.put("Id", s.getString("id"));
			sku.put("Price", s.getDoubleValue("price"));
			sku.put("Stock", s.getIntValue("stock"));
			sku.put("Sku_Img", server.base() + "/images/p" + product.getString("id") + ".png");
			String[][] attrs = {{"Unit", "unit", product.containsKey("unitName") ? product.getString("unitName") : "规格"},
					{"Color", "color", "颜色"}, {"Package", "package", "套餐"}};
			for (String[] attr : attrs) {
				String value = s.getString(attr[1]);
				List<String> values = new ArrayList<String>();
				for (int j = 0; j < stored.size(); j++) {
					String v = stored.getJSONObject(j).getString(attr[1]);
					if (v != null && !values.contains(v)) {
						values.add(v);
					}
				}
				sku.put(attr[0] + "_Id", String.valueOf(value == null ? 0 : values.indexOf(value) + 1));
				sku.put(attr[0] + "_Title", value == null ? "" : value);
				sku.put(attr[0] + "_Basetitle", value == null ? "" : attr[2]);
			}
			list.add(sku);
		}
		return list;
	}

	/** 上架到本人的微店；已上架的再上架也算成功 */
	private JSONObject addProduct(JSONObject product, JSONObject account) {
		if (product == null) {
			return BackendServer.fail(BackendServer.FAIL, "商品不存在或已下架");
		}
		if (onShop(account, product)) {
			return BackendServer.ok("该商品已在您的微店中", "");
		}
		shopProducts(account).add(product.getIntValue("id"));
		return BackendServer.ok("上架成功", "");
	}

	/** 加入购物车：有规格的商品要选定规格，数量不超过库存，同一商品同一规格合并为一行 */
	private JSONObject addToCart(JSONObject account, Map<String, String> p) {
		JSONObject product = product(p.get("productid"));
		if (product == null) {
			return BackendServer.fail(BackendServer.FAIL, "商品不存在或已下架");
		}
		JSONObject sku = null;
		for (Object o : skus(product)) {
			if (((JSONObject) o).getString("Id").equals(p.get("skuid"))) {
				sku = (JSONObject) o;
			}
		}
		if (sku == null && !skus(product).isEmpty()) {
			return BackendServer.fail(BackendServer.FAIL, "请选择商品规格");
		}
		int num = number(p.get("goodsnum"));
		int stock = sku == null ? stock(product) : sku.getIntValue("Stock");
		JSONArray cart = account.getJSONArray("cart");
		JSONObject line = null;
		for (int i = 0; i < cart.size(); i++) {
			JSONObject l = cart.getJSONObject(i);
			if (l.getString("goodsid").equals(product.getString("id")) && l.getString("skuid").equals(sku == null ? "0" : sku.getString("Id"))) {
				line = l;
			}
		}
		int total = num + (line == null ? 0 : line.getIntValue("goodsnum"));
		if (num < 1) {
			return BackendServer.fail(BackendServer.FAIL, "购买数量至少为1");
		}
		if (total > stock) {
			return BackendServer.fail(BackendServer.FAIL, "库存不足");
		}
		if (line == null) {
			line = new JSONObject(true);
			line.put("id", cartLineId());
			line.put("goodsid", product.getIntValue("id"));
			line.put("skuid", sku == null ? 0 : sku.getIntValue("Id"));
			line.put("storeid", number(p.get("storeid")));
			line.put("storeName", storeName(p.get("storeid")));
			line.put("title", product.getString("name"));
			line.put("img_url", image(product));
			line.put("zhaiyao", summary(product));
			line.put("currentPrice", sku == null ? product.getDoubleValue("price") : sku.getDoubleValue("Price"));
			line.put("type", "1");
			line.put("parentid", "0");
			for (String attr : new String[] {"Unit", "Color", "Package"}) {
				String key = attr.toLowerCase();
				line.put(key + "_id", sku == null ? "0" : sku.getString(attr + "_Id"));
				line.put(key + "_title", sku == null ? "" : sku.getString(attr + "_Title"));
				line.put(key + "_basetitle", sku == null ? "" : sku.getString(attr + "_Basetitle"));
			}
			line.put("businessName", business(product));
			line.put("businessPhone", product.containsKey("businessPhone") ? product.getString("businessPhone") : "400-800-1234");
			cart.add(line);
		}
		line.put("goodsnum", total);
		line.put("stock", stock);
		return BackendServer.ok("加入购物车成功", line.getIntValue("id"));
	}

	/** 分享链接：商品的网页，带分享者的店铺 */
	private JSONObject share(JSONObject account, Map<String, String> p) {
		JSONObject product = product(p.get("productid"));
		if (product == null) {
			return BackendServer.fail(BackendServer.FAIL, "商品不存在或已下架");
		}
		return BackendServer.ok("分享成功", server.base() + "/html/product/" + product.getString("id") + "?store="
				+ account.getJSONObject("store").getString("id"));
	}

	/** 活动商品下单前的检查：商品属于该活动，数量不超过库存 */
	private JSONObject activityCheck(JSONObject a, String products) {
		if (a == null) {
			return BackendServer.fail(BackendServer.FAIL, "活动不存在或已结束");
		}
		JSONArray list = JSON.parseArray(products);
		for (int i = 0; i < list.size(); i++) {
			JSONObject line = list.getJSONObject(i);
			JSONObject product = product(line.getString("productid"));
			if (product == null || !a.getJSONArray("products").contains(product.getIntValue("id"))) {
				return BackendServer.fail(BackendServer.FAIL, "商品不在该活动中");
			}
			if (line.getIntValue("quantum") > stock(product)) {
				return BackendServer.fail(BackendServer.FAIL, "库存不足");
			}
		}
		return BackendServer.ok("可以购买", "");
	}

	/** 商品详情、评价和活动的网页，由 GET 取得 */
	@Override
	void reset() {
		for (Object o : server.list("products")) {
			String id = ((JSONObject) o).getString("id");
			server.serveFile("/html/product/" + id, page("/html/product/" + id).getBytes(StandardCharsets.UTF_8));
			server.serveFile("/html/comments/" + id, page("/html/comments/" + id).getBytes(StandardCharsets.UTF_8));
		}
		for (Object o : server.list("activities")) {
			String id = ((JSONObject) o).getString("id");
			server.serveFile("/html/activity/" + id, page("/html/activity/" + id).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String page(String path) {
		String[] parts = path.split("/");
		if (parts.length != 4 || !"html".equals(parts[1])) {
			return null;
		}
		StringBuilder body = new StringBuilder();
		String title;
		if ("activity".equals(parts[2]) && activity(parts[3]) != null) {
			JSONObject a = activity(parts[3]);
			title = a.getString("name");
			body.append("<p>").append(a.getString("summary")).append("</p>");
			for (Object id : a.getJSONArray("products")) {
				JSONObject product = product(String.valueOf(id));
				body.append("<p>").append(product.getString("name")).append(" ¥").append(product.getString("price")).append("</p>");
			}
		} else if (product(parts[3]) == null) {
			return null;
		} else if ("product".equals(parts[2])) {
			JSONObject product = product(parts[3]);
			title = product.getString("name");
			body.append("<p>").append(summary(product)).append("</p><img src=\"").append(image(product)).append("\">");
		} else if ("comments".equals(parts[2])) {
			title = "商品评价";
			JSONArray comments = server.list("comments");
			for (int i = 0; i < comments.size(); i++) {
				JSONObject c = comments.getJSONObject(i);
				if (c.getString("productId").equals(parts[3])) {
					body.append("<p>").append(c.getString("user")).append(" ").append(c.getIntValue("score")).append("星 ")
							.append(c.getString("time")).append("<br>").append(c.getString("content")).append("</p>");
				}
			}
			if (body.length() == 0) {
				body.append("<p>暂无评价</p>");
			}
		} else {
			return null;
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>";
	}

	private List<JSONObject> products() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray stored = server.list("products");
		for (int i = 0; i < stored.size(); i++) {
			list.add(stored.getJSONObject(i));
		}
		return list;
	}

	/** 商品（内存中的对象本身），没有时为 null */
	JSONObject product(String id) {
		for (JSONObject product : products()) {
			if (product.getString("id").equals(id)) {
				return product;
			}
		}
		return null;
	}

	private JSONObject activity(String id) {
		JSONArray stored = server.list("activities");
		for (int i = 0; i < stored.size(); i++) {
			if (stored.getJSONObject(i).getString("id").equals(id)) {
				return stored.getJSONObject(i);
			}
		}
		return null;
	}

	private static List<JSONObject> sorted(List<?> list, final String field, final boolean ascending) {
		List<JSONObject> copy = new ArrayList<JSONObject>();
		for (Object o : list) {
			copy.add((JSONObject) o);
		}
		Collections.sort(copy, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = Double.compare(a.getDoubleValue(field), b.getDoubleValue(field));
				return ascending ? c : -c;
			}
		});
		return copy;
	}

	/** 库存：各 SKU 库存之和，没有 SKU 时为商品的库存 */
	static int stock(JSONObject product) {
		JSONArray skus = product.getJSONArray("skus");
		if (skus == null || skus.isEmpty()) {
			return product.getIntValue("stock");
		}
		int sum = 0;
		for (int i = 0; i < skus.size(); i++) {
			sum += skus.getJSONObject(i).getIntValue("stock");
		}
		return sum;
	}

	private JSONArray shopProducts(JSONObject account) {
		JSONArray list = account.getJSONArray("shopProducts");
		if (list == null) {
			list = new JSONArray();
			account.put("shopProducts", list);
		}
		return list;
	}

	private boolean onShop(JSONObject account, JSONObject product) {
		return account != null && shopProducts(account).contains(product.getIntValue("id"));
	}

	private String storeName(String storeId) {
		for (Object o : server.list("accounts")) {
			JSONObject store = ((JSONObject) o).getJSONObject("store");
			if (store.getString("id").equals(storeId)) {
				return store.getString("storeName");
			}
		}
		return "";
	}

	private int cartLineId() {
		int id = 0;
		for (Object o : server.list("accounts")) {
			for (Object line : ((JSONObject) o).getJSONArray("cart")) {
				id = Math.max(id, ((JSONObject) line).getIntValue("id"));
			}
		}
		return id + 1;
	}

	private String image(JSONObject product) {
		return server.base() + "/images/p" + product.getString("id") + ".png";
	}

	static String business(JSONObject product) {
		return product.containsKey("business") ? product.getString("business") : "良品生活馆";
	}

	private static String summary(JSONObject product) {
		return product.containsKey("summary") ? product.getString("summary") : product.getString("name");
	}

	private static double marketPrice(JSONObject product) {
		return product.containsKey("marketPrice") ? product.getDoubleValue("marketPrice") : product.getDoubleValue("price");
	}

	private String category(JSONObject product) {
		for (Object o : server.list("categories")) {
			if (((JSONObject) o).getIntValue("Id") == product.getIntValue("categoryId")) {
				return ((JSONObject) o).getString("Name");
			}
		}
		return "";
	}

	private static String price(double yuan) {
		return String.format("%.2f", yuan);
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
