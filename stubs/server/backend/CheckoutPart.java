package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 结算与付款：确认订单页的运费和可抵扣金额，下单（订单存入种子的 orders，每个商家一个子订单，字段见订单区），
 * 新订单和待付款订单的付款（支付单 kind "order"，ref 为订单的 payFlowNo 或子订单号），余额、福利豆全额抵扣。
 * 价格、运费、抵扣都按服务器自己的数据算，不取请求里的：单价为 SKU 的价格（赠品随主商品为 0）；运费取种子的
 * freight：一个子订单里京东商品的小计不到 jdFreeFrom 时，按收货省份编码收 jd 中的运费（没有该省时 jdDefault），
 * 其余商品包邮。福利豆 1 个抵 1 元，先抵福利豆再抵余额；用余额或福利豆须已设支付密码（app 下单前用
 * VerifyPaymentPwd 校验）。抵扣金额下单时记在订单上（gem_amount, finance_amount），付款时才从账户扣下，
 * 库存也在付款时扣减；下单和取支付单时库存不够的商品被拒绝。下单后，购物车里商品、规格和数量都相同的行
 * （从购物车结算的行）移出购物车。
 *
 * 接口（都需登录）：
 *   /OrderServer/Order/GainOrderFreight     province, city, county, town（地区编码）, productList[{id, num}] → Freight, JDGoods, WPGoods
 *   /OrderServer/Order/GetGemAndFinance     total_amount → gem_num, gem_price, finance_price（可用的福利豆、可抵的金额）
 *   /OrderServer/Order/ConfirmBuyOrder      orderdata{orderProduct[{productid, skuid, unitprice, quantum, storeid}], payways[{paytype 3
 *                                           福利豆/5 余额}], invoice, invoiceType(1 普通/2 增值税), invoiceTitleType(1 个人/2 单位/3 增票),
 *                                           deliveryInfo{收货地址}, leaveMessage} → orderno, payOrdeNo（即 payFlowNo）, payAmount（分）,
 *                                           status 3000 待付款 / 3003 已用余额、福利豆付清
 *   /OrderServer/Order/ConfirmPayOrder      payFlowNo, payment(14/16/97), PayAppId → PayOrder
 *   /PayServer/Pay/GainPayInfo              orderNo（子订单号）, payment, PayAppId → PayOrder
 *   /OrderServer/Order/IsFullDeduction      subOrderNo → gem_amount, finance_total_amount, is_full_deduction, is_use_finance_gem,
 *                                           paymentid, orderNo, order_amount
 *   /OrderServer/Order/ConfirmFullDeduction subOrderNo → 以记在订单上的余额、福利豆付清：PayOrder（payAmount 为抵扣的金额）
 */
class CheckoutPart extends Part {

	static final String KIND = "order";
	static final int GEM = 3, FINANCE = 5;

	CheckoutPart(BackendServer server) {
		super(server);
		endpoint("/OrderServer/Order/GainOrderFreight", true);
		endpoint("/OrderServer/Order/GetGemAndFinance", true);
		endpoint("/OrderServer/Order/ConfirmBuyOrder", true);
		endpoint("/OrderServer/Order/ConfirmPayOrder", true);
		endpoint("/PayServer/Pay/GainPayInfo", true);
		endpoint("/OrderServer/Order/IsFullDeduction", true);
		endpoint("/OrderServer/Order/ConfirmFullDeduction", true);
	}

	@Override
	JSONObject answer(String path, Map<String, String> p, JSONObject account) {
		switch (path) {
		case "/OrderServer/Order/GainOrderFreight":
			return freight(p.get("province"), p.get("productList"));
		case "/OrderServer/Order/GetGemAndFinance":
			return gemAndFinance(account, p.get("total_amount"));
		case "/OrderServer/Order/ConfirmBuyOrder":
			return confirmBuyOrder(account, p.get("orderdata"));
		case "/OrderServer/Order/ConfirmPayOrder":
			return payInfo(account, unpaid(account, p.get("payFlowNo")), p.get("payFlowNo"), p.get("payment"));
		case "/PayServer/Pay/GainPayInfo":
			return payInfo(account, unpaid(account, p.get("orderNo")), p.get("orderNo"), p.get("payment"));
		default:
			String no = p.get("subOrderNo");
			List<JSONObject> orders = unpaid(account, no);
			if (orders.isEmpty() || !no.equals(orders.get(0).getString("orderNo"))) {
				return BackendServer.fail(BackendServer.FAIL, orders.isEmpty() ? refusal(account, no) : "订单不存在");
			}
			return path.endsWith("/IsFullDeduction") ? isFullDeduction(orders.get(0)) : fullDeduction(account, orders.get(0));
		}
	}

	/** 运费：按商家分组，各组的京东运费之和；JDGoods、WPGoods 为京东商品和包邮商品的名称 */
	private JSONObject freight(String province, String productList) {
		if (BackendServer.isEmpty(province) || "0".equals(province)) {
			return BackendServer.fail(BackendServer.FAIL, "请选择收货地址");
		}
		JSONArray list = parseArray(productList);
		if (list == null || list.isEmpty()) {
			return BackendServer.fail(BackendServer.FAIL, "没有要结算的商品");
		}
		Map<String, List<JSONObject>> groups = new LinkedHashMap<String, List<JSONObject>>();
		List<String> jd = new ArrayList<String>(), wp = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			JSONObject product = product(list.getJSONObject(i).getString("id"));
			if (product == null) {
				return BackendServer.fail(BackendServer.FAIL, "商品不存在或已下架");
			}
			JSONObject item = new JSONObject();
			item.put("IsJDGoods", product.getIntValue("jd"));
			item.put("productPrice", product.getDoubleValue("price"));
			item.put("quantity", list.getJSONObject(i).getIntValue("num"));
			group(groups, ProductPart.business(product)).add(item);
			(product.getIntValue("jd") == 1 ? jd : wp).add(product.getString("name"));
		}
		double sum = 0;
		for (List<JSONObject> items : groups.values()) {
			sum += freight(province, items);
		}
		JSONObject d = new JSONObject(true);
		d.put("Freight", BackendServer.money(sum));
		d.put("JDGoods", join(jd));
		d.put("WPGoods", join(wp));
		return BackendServer.ok("查询成功", d);
	}

	/** 一个子订单的运费：京东商品小计不到包邮线时按省收 */
	private double freight(String province, List<JSONObject> items) {
		double jd = 0;
		for (JSONObject item : items) {
			jd += item.getIntValue("IsJDGoods") == 1 ? item.getDoubleValue("productPrice") * item.getIntValue("quantity") : 0;
		}
		JSONObject rule = server.object("freight");
		if (jd == 0 || jd >= rule.getDoubleValue("jdFreeFrom")) {
			return 0;
		}
		JSONObject byProvince = rule.getJSONObject("jd");
		return byProvince.containsKey(province) ? byProvince.getDoubleValue(province) : rule.getDoubleValue("jdDefault");
	}

	/** 可用的福利豆（1 个抵 1 元，整数）和余额，各不超过应付总额 */
	private JSONObject gemAndFinance(JSONObject account, String total) {
		double amount;
		try {
			amount = Double.parseDouble(total);
		} catch (RuntimeException e) {
			amount = -1;
		}
		if (amount <= 0) {
			return BackendServer.fail(BackendServer.FAIL, "订单金额不正确");
		}
		JSONObject f = server.finance(account);
		int gem = (int) Math.min(f.getIntValue("gem"), Math.floor(amount));
		JSONObject d = new JSONObject(true);
		d.put("gem_num", gem);
		d.put("gem_price", gem);
		d.put("finance_price", BackendServer.money(Math.min(f.getDoubleValue("available"), amount)));
		return BackendServer.ok("查询成功", d);
	}

	/** 下单：每个商家一个子订单，同一个 mainOrderNo 和 payFlowNo；抵扣付清时当即记为已付 */
	private JSONObject confirmBuyOrder(JSONObject account, String orderdata) {
		JSONObject in = parseObject(orderdata);
		JSONArray lines = in == null ? null : in.getJSONArray("orderProduct");
		if (lines == null || lines.isEmpty()) {
			return BackendServer.fail(BackendServer.FAIL, "没有要结算的商品");
		}
		JSONObject address = in.getJSONObject("deliveryInfo");
		if (address == null || BackendServer.isEmpty(address.getString("receiveUserName"))) {
			return BackendServer.fail(BackendServer.FAIL, "请选择收货地址");
		}
		String title = invoiceTitle(account, in.getIntValue("invoiceType"), in.getIntValue("invoiceTitleType"), in.getString("invoice"));
		if (title == null) {
			return BackendServer.fail(BackendServer.FAIL, in.getIntValue("invoiceTitleType") == 2 ? "请填写发票抬头"
					: "尚未通过增值税专用发票资质审核，不能开增值税专用发票");
		}
		Map<String, List<JSONObject>> groups = new LinkedHashMap<String, List<JSONObject>>();
		Map<String, String> phones = new HashMap<String, String>();
		for (int i = 0; i < lines.size(); i++) {
			JSONObject line = lines.getJSONObject(i);
			JSONObject product = product(line.getString("productid"));
			if (product == null) {
				return BackendServer.fail(BackendServer.FAIL, "商品不存在或已下架");
			}
			String skuId = line.getString("skuid");
			JSONObject sku = CartPart.sku(product, skuId);
			if (sku == null && product.getJSONArray("skus") != null && !product.getJSONArray("skus").isEmpty()) {
				return BackendServer.fail(BackendServer.FAIL, "请选择" + product.getString("name") + "的规格");
			}
			if (line.getIntValue("quantum") < 1) {
				return BackendServer.fail(BackendServer.FAIL, "购买数量至少为1");
			}
			boolean gift = line.getDoubleValue("unitprice") == 0 && isGift(product, lines);
			JSONObject item = new JSONObject(true);
			item.put("productId", product.getIntValue("id"));
			item.put("skuId", sku == null ? 0 : sku.getIntValue("id"));
			item.put("productName", product.getString("name"));
			item.put("productImage_300_300", server.base() + "/images/p" + product.getString("id") + ".png");
			item.put("productPrice", gift ? 0.0 : CartPart.price(product, skuId));
			item.put("quantity", line.getIntValue("quantum"));
			item.put("specs", specs(sku));
			item.put("IsJDGoods", product.getIntValue("jd"));
			group(groups, ProductPart.business(product)).add(item);
			phones.put(ProductPart.business(product), product.containsKey("businessPhone") ? product.getString("businessPhone") : "400-800-1234");
		}
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (List<JSONObject> items : groups.values()) {
			all.addAll(items);
		}
		String refused = stockRefusal(all);
		if (refused != null) {
			return BackendServer.fail(BackendServer.FAIL, refused);
		}
		boolean useGem = false, useFinance = false;
		JSONArray payways = in.getJSONArray("payways");
		for (int i = 0; payways != null && i < payways.size(); i++) {
			useGem |= payways.getJSONObject(i).getIntValue("paytype") == GEM;
			useFinance |= payways.getJSONObject(i).getIntValue("paytype") == FINANCE;
		}
		if ((useGem || useFinance) && BackendServer.isEmpty(account.getString("payPassword"))) {
			return BackendServer.fail(BackendServer.FAIL, "请先设置支付密码，再用余额或福利豆支付");
		}
		JSONObject f = server.finance(account);
		int gemLeft = useGem ? f.getIntValue("gem") : 0;
		double financeLeft = useFinance ? f.getDoubleValue("available") : 0;
		String province = address.getString("provicecode");
		String mainNo = server.nextNo("M"), flowNo = server.nextNo("F");
		JSONObject store = account.getJSONObject("store");
		List<JSONObject> created = new ArrayList<JSONObject>();
		double due = 0, deducted = 0;
		for (Map.Entry<String, List<JSONObject>> e : groups.entrySet()) {
			double goods = 0;
			for (JSONObject item : e.getValue()) {
				goods += item.getDoubleValue("productPrice") * item.getIntValue("quantity");
			}
			double freight = freight(province, e.getValue());
			double amount = BackendServer.money(goods + freight);
			int gem = (int) Math.min(gemLeft, Math.floor(amount));
			double finance = BackendServer.money(Math.min(financeLeft, amount - gem));
			gemLeft -= gem;
			financeLeft -= finance;
			JSONObject o = new JSONObject(true);
			o.put("orderNo", server.nextNo(""));
			o.put("mainOrderNo", mainNo);
			o.put("payFlowNo", flowNo);
			o.put("buyer", account.getString("phone"));
			o.put("storeId", store.getIntValue("id"));
			o.put("storeName", store.getString("storeName"));
			o.put("businessName", e.getKey());
			o.put("businessPhone", phones.get(e.getKey()));
			o.put("status", OrderPart.NOT_PAY);
			o.put("expressStatus", 0);
			o.put("drawBackType", 0);
			o.put("orderedTime", BackendServer.now());
			o.put("paymentid", 0);
			o.put("freight", freight);
			o.put("order_amount", amount);
			o.put("gem_amount", gem);
			o.put("finance_amount", finance);
			o.put("productList", new JSONArray(new ArrayList<Object>(e.getValue())));
			JSONObject customer = new JSONObject(true);
			customer.put("consignee", address.getString("receiveUserName"));
			customer.put("phoneNumber", address.getString("receiveUserTel"));
			customer.put("deliveryAddress", text(address, "provice") + text(address, "city") + text(address, "deliveryArea")
					+ text(address, "town") + text(address, "deliveryAddress"));
			customer.put("buyerRemark", text(in, "leaveMessage"));
			o.put("customer", customer);
			o.put("invoiceType", in.getIntValue("invoiceType"));
			o.put("invoicetitle", title);
			o.put("invoiced", false);
			o.put("express", null);
			o.put("deletedBy", new JSONArray());
			created.add(o);
			due += OrderPart.remaining(o);
			deducted += gem + finance;
		}
		server.list("orders").addAll(created);
		leaveCart(account.getJSONArray("cart"), all);
		due = BackendServer.money(due);
		JSONObject d = new JSONObject(true);
		d.put("orderno", created.get(0).getString("orderNo"));
		d.put("payOrdeNo", flowNo);
		d.put("payment", 0);
		d.put("payTitle", payTitle(created));
		d.put("payReamrk", payTitle(created));
		if (due == 0) {
			JSONObject pay = server.payOrder(KIND, flowNo, 0, 0, payTitle(created));
			server.markPaid(server.storedPayOrder(pay.getString("payOrdeNo")), "balance");
			d.put("status", 3003);
			d.put("payAmount", Math.round(deducted * 100));
			return BackendServer.ok("支付成功", d);
		}
		d.put("status", 3000);
		d.put("payAmount", Math.round(due * 100));
		return BackendServer.ok("下单成功", d);
	}

	/** 发票抬头：个人为“个人”，单位为所填的名称，增值税专用发票为资质已通过的所在企业名；不能开时为 null */
	private String invoiceTitle(JSONObject account, int invoiceType, int titleType, String invoice) {
		if (invoiceType == 2 || titleType == 3) {
			JSONObject company = CompanyPart.companyOf(server, account);
			JSONObject qualification = company == null ? null : company.getJSONObject("taxInvoice");
			return qualification != null && "1".equals(qualification.getString("AuditStatus")) ? company.getString("Name") : null;
		}
		if (titleType == 2) {
			return BackendServer.isEmpty(invoice) ? null : invoice;
		}
		return "个人";
	}

	/** 是订单中另一件商品的赠品 */
	private boolean isGift(JSONObject product, JSONArray lines) {
		for (int i = 0; i < lines.size(); i++) {
			JSONObject main = product(lines.getJSONObject(i).getString("productid"));
			JSONArray gifts = main == null ? null : main.getJSONArray("gifts");
			if (gifts != null && gifts.contains(product.getIntValue("id"))) {
				return true;
			}
		}
		return false;
	}

	/** 按现在的库存核对商品行（同一 SKU 的数量合计）；都够时为 null */
	private String stockRefusal(List<JSONObject> items) {
		Map<String, Integer> wanted = new HashMap<String, Integer>();
		for (JSONObject item : items) {
			String key = item.getString("productId") + "/" + item.getString("skuId");
			Integer before = wanted.get(key);
			int num = (before == null ? 0 : before) + item.getIntValue("quantity");
			wanted.put(key, num);
			int stock = CartPart.stock(product(item.getString("productId")), item.getString("skuId"));
			String name = item.getString("productName") + (BackendServer.isEmpty(item.getString("specs")) ? "" : "（" + item.getString("specs") + "）");
			if (stock == 0) {
				return name + "已售罄";
			}
			if (num > stock) {
				return name + "库存不足，仅剩" + stock + "件";
			}
		}
		return null;
	}

	/** 从购物车结算的行（同一商品、规格和数量）移出购物车 */
	private static void leaveCart(JSONArray cart, List<JSONObject> items) {
		for (JSONObject item : items) {
			for (int i = cart.size() - 1; i >= 0; i--) {
				JSONObject line = cart.getJSONObject(i);
				if (line.getString("goodsid").equals(item.getString("productId")) && line.getString("skuid").equals(item.getString("skuId"))
						&& line.getIntValue("goodsnum") == item.getIntValue("quantity")) {
					cart.remove(i);
					break;
				}
			}
		}
	}

	/** 买家自己的待付款订单：按 payFlowNo（新下的整单）或子订单号 */
	private List<JSONObject> unpaid(JSONObject account, String no) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : mine(account, no)) {
			if (o.getIntValue("status") == OrderPart.NOT_PAY) {
				list.add(o);
			}
		}
		return list;
	}

	private List<JSONObject> mine(JSONObject account, String no) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object x : server.list("orders")) {
			JSONObject o = (JSONObject) x;
			if ((o.getString("orderNo").equals(no) || o.getString("payFlowNo").equals(no)) && OrderPart.isBuyer(o, account)) {
				list.add(o);
			}
		}
		return list;
	}

	/** 没有待付款订单时说明原因 */
	private String refusal(JSONObject account, String no) {
		List<JSONObject> orders = mine(account, no);
		if (orders.isEmpty()) {
			return "订单不存在";
		}
		return orders.get(0).getIntValue("status") == OrderPart.CLOSED ? "订单已关闭" : "订单已支付，请勿重复支付";
	}

	/** 用 SDK 付待付款订单中余额、福利豆抵扣之外的部分 */
	private JSONObject payInfo(JSONObject account, List<JSONObject> orders, String no, String payment) {
		if (orders.isEmpty()) {
			return BackendServer.fail(BackendServer.FAIL, refusal(account, no));
		}
		int way;
		try {
			way = Integer.parseInt(payment);
		} catch (RuntimeException e) {
			way = 0;
		}
		if (way != 14 && way != 16 && way != 97) {
			return BackendServer.fail(BackendServer.FAIL, "请选择支付方式");
		}
		String refused = payable(account, orders);
		if (refused != null) {
			return BackendServer.fail(BackendServer.FAIL, refused);
		}
		double due = 0;
		for (JSONObject o : orders) {
			o.put("paymentid", way);
			due += OrderPart.remaining(o);
		}
		return BackendServer.ok("查询成功", server.payOrder(KIND, no, BackendServer.money(due), way, payTitle(orders)));
	}

	/** 付款前核对库存和账户中的余额、福利豆是否还够订单上记的抵扣；都够时为 null */
	private String payable(JSONObject account, List<JSONObject> orders) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		double gem = 0, finance = 0;
		for (JSONObject o : orders) {
			for (Object item : o.getJSONArray("productList")) {
				items.add((JSONObject) item);
			}
			gem += o.getDoubleValue("gem_amount");
			finance += o.getDoubleValue("finance_amount");
		}
		JSONObject f = server.finance(account);
		if (gem > f.getIntValue("gem")) {
			return "福利豆不足";
		}
		if (finance > f.getDoubleValue("available") + 0.001) {
			return "账户余额不足";
		}
		return stockRefusal(items);
	}

	private JSONObject isFullDeduction(JSONObject o) {
		double gem = o.getDoubleValue("gem_amount"), finance = o.getDoubleValue("finance_amount");
		JSONObject d = new JSONObject(true);
		d.put("orderNo", o.getString("orderNo"));
		d.put("order_amount", BackendServer.money(o.getDoubleValue("order_amount")));
		d.put("gem_amount", BackendServer.money(gem));
		d.put("finance_total_amount", BackendServer.money(finance));
		d.put("is_full_deduction", OrderPart.remaining(o) == 0 ? 1 : 0);
		d.put("is_use_finance_gem", gem + finance > 0 ? 1 : 0);
		d.put("paymentid", o.getIntValue("paymentid"));
		return BackendServer.ok("查询成功", d);
	}

	private JSONObject fullDeduction(JSONObject account, JSONObject o) {
		if (OrderPart.remaining(o) > 0) {
			return BackendServer.fail(BackendServer.FAIL, "余额和福利豆不够付清该订单，请选择支付方式");
		}
		if (BackendServer.isEmpty(account.getString("payPassword"))) {
			return BackendServer.fail(BackendServer.FAIL, "请先设置支付密码，再用余额或福利豆支付");
		}
		List<JSONObject> orders = new ArrayList<JSONObject>();
		orders.add(o);
		String refused = payable(account, orders);
		if (refused != null) {
			return BackendServer.fail(BackendServer.FAIL, refused);
		}
		JSONObject pay = server.payOrder(KIND, o.getString("orderNo"), 0, 0, payTitle(orders));
		server.markPaid(server.storedPayOrder(pay.getString("payOrdeNo")), "balance");
		pay.put("status", 3003);
		pay.put("payAmount", Math.round(o.getDoubleValue("order_amount") * 100));
		return BackendServer.ok("支付成功", pay);
	}

	/**
	 * 订单的支付单已付：待付款的子订单从账户扣下记在订单上的福利豆和余额，扣减库存，成为待发货；
	 * 已不是待付款的（重复支付、已关闭），这笔钱退回买家的余额。
	 */
	@Override
	void paid(JSONObject payOrder) {
		if (!KIND.equals(payOrder.getString("kind"))) {
			return;
		}
		String ref = payOrder.getString("ref");
		JSONObject buyer = null;
		boolean any = false;
		for (Object x : server.list("orders")) {
			JSONObject o = (JSONObject) x;
			if (!o.getString("orderNo").equals(ref) && !o.getString("payFlowNo").equals(ref)) {
				continue;
			}
			buyer = server.account(o.getString("buyer"));
			if (o.getIntValue("status") != OrderPart.NOT_PAY) {
				continue;
			}
			any = true;
			JSONObject f = server.finance(buyer);
			int gem = (int) Math.round(o.getDoubleValue("gem_amount"));
			if (gem > 0) {
				f.put("gem", f.getIntValue("gem") - gem);
				JSONArray records = buyer.getJSONArray("gemRecords");
				if (records == null) {
					records = new JSONArray();
					buyer.put("gemRecords", records);
				}
				JSONObject g = new JSONObject(true);
				g.put("item_title", "订单抵扣");
				g.put("item_amount", -gem);
				g.put("trans_time", BackendServer.now());
				records.add(0, g);
			}
			if (o.getDoubleValue("finance_amount") > 0) {
				server.moveMoney(buyer, -o.getDoubleValue("finance_amount"), "订单支付", o.getString("orderNo"), "余额");
			}
			for (Object item : o.getJSONArray("productList")) {
				JSONObject line = (JSONObject) item;
				JSONObject product = product(line.getString("productId"));
				JSONObject sku = CartPart.sku(product, line.getString("skuId"));
				JSONObject holder = sku == null ? product : sku;
				holder.put("stock", holder.getIntValue("stock") - line.getIntValue("quantity"));
				product.put("sales", product.getIntValue("sales") + line.getIntValue("quantity"));
			}
			o.put("status", OrderPart.WAIT_DELIVER);
			o.put("paymentid", payOrder.getIntValue("payment"));
		}
		if (!any && buyer != null && payOrder.getDoubleValue("amount") > 0) {
			server.moveMoney(buyer, payOrder.getDoubleValue("amount"), "订单重复支付退款", ref, "余额");
		}
	}

	private static String payTitle(List<JSONObject> orders) {
		int count = 0;
		for (JSONObject o : orders) {
			count += o.getJSONArray("productList").size();
		}
		String first = orders.get(0).getJSONArray("productList").getJSONObject(0).getString("productName");
		return count > 1 ? first + "等" + count + "件商品" : first;
	}

	/** 规格：颜色、尺码（单位）、套餐 */
	private static String specs(JSONObject sku) {
		StringBuilder s = new StringBuilder();
		for (String key : new String[] {"color", "unit", "package"}) {
			if (sku != null && !BackendServer.isEmpty(sku.getString(key))) {
				s.append(s.length() > 0 ? " " : "").append(sku.getString(key));
			}
		}
		return s.toString();
	}

	private JSONObject product(String id) {
		return server.part(ProductPart.class).product(id);
	}

	private static List<JSONObject> group(Map<String, List<JSONObject>> groups, String key) {
		List<JSONObject> list = groups.get(key);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			groups.put(key, list);
		}
		return list;
	}

	private static String join(List<String> names) {
		StringBuilder s = new StringBuilder();
		for (String name : names) {
			s.append(s.length() > 0 ? "、" : "").append(name);
		}
		return s.toString();
	}

	private static String text(JSONObject o, String key) {
		return o.getString(key) == null ? "" : o.getString(key);
	}

	private static JSONObject parseObject(String s) {
		try {
			return JSON.parseObject(s);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JSONArray parseArray(String s) {
		try {
			return JSON.parseArray(s);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
