package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车：账户的 cart（行的字段见 ProductPart 的 AddShopCart：id, goodsid, skuid, goodsnum, storeid, title, img_url,
 * currentPrice, stock, 规格…, businessName, businessPhone）。列出时单价和库存按商品现在的数据重算。
 *
 * 接口（都需登录）：
 *   /ProductServer/ShopCart/GainCartList                → 按商家分组：storeid, businessName, businessPhone, totalPrice, CartList[行]
 *   /ProductServer/ShopCart/ModifyPrpductNum            productId, type(1 加一 / 2 减一), skuid → 数量在 1 到库存之间
 *   /ProductServer/ShopCart/ClearShopCart               → 清空
 *   /ProductServer/ShopCart/ClearShopCartByProductId    productid（购物车行 id，逗号分隔）→ 删除这些行
 */
class CartPart extends Part {

	CartPart(BackendServer server) {
		super(server);
		endpoint("/ProductServer/ShopCart/GainCartList", true);
		endpoint("/ProductServer/ShopCart/ModifyPrpductNum", true);
		endpoint("/ProductServer/ShopCart/ClearShopCart", true);
		endpoint("/ProductServer/ShopCart/ClearShopCartByProductId", true);
	}

	@Override
	JSONObject answer(String path, Map<String, String> p, JSONObject account) {
		JSONArray cart = account.getJSONArray("cart");
		switch (path) {
		case "/ProductServer/ShopCart/GainCartList":
			return BackendServer.ok("查询成功", shops(cart));
		case "/ProductServer/ShopCart/ModifyPrpductNum":
			return modify(cart, p.get("productId"), p.get("skuid"), p.get("type"));
		case "/ProductServer/ShopCart/ClearShopCart":
			cart.clear();
			return BackendServer.ok("购物车已清空", "");
		default:
			List<String> ids = Arrays.asList(String.valueOf(p.get("productid")).split(","));
			int before = cart.size();
			for (int i = cart.size() - 1; i >= 0; i--) {
				if (ids.contains(cart.getJSONObject(i).getString("id"))) {
					cart.remove(i);
				}
			}
			return before == cart.size() ? BackendServer.fail(BackendServer.FAIL, "请选择要删除的商品")
					: BackendServer.ok("删除成功", "");
		}
	}

	/** 按商家分组的购物车，行的单价、库存取商品现在的数据 */
	private JSONArray shops(JSONArray cart) {
		Map<String, JSONObject> shops = new LinkedHashMap<String, JSONObject>();
		for (int i = 0; i < cart.size(); i++) {
			JSONObject line = cart.getJSONObject(i);
			JSONObject product = server.part(ProductPart.class).product(line.getString("goodsid"));
			if (product != null) {
				line.put("currentPrice", price(product, line.getString("skuid")));
				line.put("stock", stock(product, line.getString("skuid")));
			}
			JSONObject shop = shops.get(line.getString("businessName"));
			if (shop == null) {
				shop = new JSONObject(true);
				shop.put("storeid", line.getIntValue("storeid"));
				shop.put("businessName", line.getString("businessName"));
				shop.put("businessPhone", line.getString("businessPhone"));
				shop.put("totalPrice", 0);
				shop.put("CartList", new JSONArray());
				shops.put(line.getString("businessName"), shop);
			}
			shop.put("totalPrice", BackendServer.money(shop.getDoubleValue("totalPrice")
					+ line.getDoubleValue("currentPrice") * line.getIntValue("goodsnum")));
			shop.getJSONArray("CartList").add(line);
		}
		return new JSONArray(new ArrayList<Object>(shops.values()));
	}

	/** 数量加一或减一：不少于 1，不多于库存 */
	private JSONObject modify(JSONArray cart, String productId, String skuId, String type) {
		JSONObject line = null;
		for (int i = 0; i < cart.size(); i++) {
			JSONObject l = cart.getJSONObject(i);
			if (l.getString("goodsid").equals(productId) && l.getString("skuid").equals(skuId)) {
				line = l;
			}
		}
		JSONObject product = line == null ? null : server.part(ProductPart.class).product(productId);
		if (product == null) {
			return BackendServer.fail(BackendServer.FAIL, "购物车中没有该商品");
		}
		int num = line.getIntValue("goodsnum") + ("1".equals(type) ? 1 : "2".equals(type) ? -1 : 0);
		int stock = stock(product, skuId);
		if (num < 1) {
			return BackendServer.fail(BackendServer.FAIL, "购买数量至少为1");
		}
		if (num > stock) {
			return BackendServer.fail(BackendServer.FAIL, stock == 0 ? "该商品已售罄" : "库存不足");
		}
		line.put("goodsnum", num);
		line.put("stock", stock);
		return BackendServer.ok("修改成功", num);
	}

	/** 商品的一个 SKU（种子中的对象本身）；skuId 为 0 或不是该商品的 SKU 时为 null */
	static JSONObject sku(JSONObject product, String skuId) {
		JSONArray skus = product.getJSONArray("skus");
		for (int i = 0; skus != null && i < skus.size(); i++) {
			if (skus.getJSONObject(i).getString("id").equals(skuId)) {
				return skus.getJSONObject(i);
			}
		}
		return null;
	}

	static double price(JSONObject product, String skuId) {
		JSONObject sku = sku(product, skuId);
		return sku == null ? product.getDoubleValue("price") : sku.getDoubleValue("price");
	}

	static int stock(JSONObject product, String skuId) {
		JSONObject sku = sku(product, skuId);
		return sku == null ? ProductPart.stock(product) : sku.getIntValue("stock");
	}
}
