package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.util.Contents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 订单区：我买到的、我卖出的、订单详情、支付明细、取消、删除、提醒发货、确认收货、物流。
 * 订单存于种子数据的 orders（每个子订单一条，字段见 TEAM.md），status 为 1 待付款、2 待发货、3 已发货、
 * 4 已完成、5 已关闭、6 退款。作答时换成 app 的订单状态（Contents.OrderType 的 orderStatus）：
 * 已完成为 5、已关闭为 4，其余不变。
 *
 * 接口（均需登录）：
 *   /OrderServer/Order/GainMyOrder           pageindex, pagesize, type(6 全部，1-4 按状态) → 买到的订单（分页）
 *   /OrderServer/Order/GainBuyerOrder        同上 → 本店卖给别人的订单
 *   /OrderServer/Order/GainOrder             orderNo → 订单详情
 *   /OrderServer/Order/GainOrderPayDetails   suborderno → 支付明细（元）
 *   /OrderServer/Order/CloseOrder            orderno → 取消待付款订单（买家或店主）
 *   /OrderServer/Order/DeleteOrderByNo       orderno → 从自己的列表删除已完成或已关闭的订单
 *   /OrderServer/Order/Expedite              orderno → 买家提醒卖家发货（待发货）
 *   /OrderServer/Order/ConfirmReceipt        orderno → 买家确认收货（已发货 → 已完成）
 *   /OrderServer/OrderFlow/ExpressQuery      subOrderno → 快递公司、单号、状态、跟踪记录；退款编号（drawback_no）时为其退货物流
 */
class OrderPart extends Part {

	static final int NOT_PAY = 1, WAIT_DELIVER = 2, DELIVERED = 3, FINISHED = 4, CLOSED = 5;
	static final String[] TITLES = {"", "等待买家付款", "买家已付款", "卖家已发货", "交易完成", "交易关闭", "退款中"};
	static final String[] EXPRESS_STATUS = {"未发货", "已揽收", "运输中", "已签收"};

	OrderPart(BackendServer server) {
		super(server);
		endpoint("/OrderServer/Order/GainMyOrder", true);
		endpoint("/OrderServer/Order/GainBuyerOrder", true);
		endpoint("/OrderServer/Order/GainOrder", true);
		endpoint("/OrderServer/Order/GainOrderPayDetails", true);
		endpoint("/OrderServer/Order/CloseOrder", true);
		endpoint("/OrderServer/Order/DeleteOrderByNo", true);
		endpoint("/OrderServer/Order/Expedite", true);
		endpoint("/OrderServer/Order/ConfirmReceipt", true);
		endpoint("/OrderServer/OrderFlow/ExpressQuery", true);
	}

	@Override
	JSONObject answer(String path, Map<String, String> p, JSONObject account) {
		switch (path) {
		case "/OrderServer/Order/GainMyOrder":
			return page(account, false, p);
		case "/OrderServer/Order/GainBuyerOrder":
			return page(account, true, p);
		default:
			break;
		}
		String no = null;
		for (String key : new String[] {"orderNo", "orderno", "suborderno", "subOrderno"}) {
			no = no == null ? p.get(key) : no;
		}
		JSONObject o = find(no);
		if (o == null && path.endsWith("ExpressQuery")) {
			return returnExpress(no, account);
		}
		if (o == null || !(isBuyer(o, account) || isSeller(o, account))) {
			return BackendServer.fail(BackendServer.FAIL, "订单不存在");
		}
		int status = o.getIntValue("status");
		switch (path) {
		case "/OrderServer/Order/GainOrder":
			return BackendServer.ok("查询成功", detail(o, account));
		case "/OrderServer/Order/GainOrderPayDetails":
			return BackendServer.ok("查询成功", payDetails(o));
		case "/OrderServer/Order/CloseOrder":
			if (status != NOT_PAY) {
				return BackendServer.fail(BackendServer.FAIL, "只有待付款的订单可以取消");
			}
			o.put("status", CLOSED);
			o.put("closedTime", BackendServer.now());
			o.put("closedReason", isBuyer(o, account) ? "买家取消了订单" : "卖家关闭了订单");
			return BackendServer.ok("订单已取消", "");
		case "/OrderServer/Order/DeleteOrderByNo":
			if (status != FINISHED && status != CLOSED) {
				return BackendServer.fail(BackendServer.FAIL, "只能删除已完成或已关闭的订单");
			}
			deletedBy(o).add(isBuyer(o, account) ? "buyer" : "seller");
			return BackendServer.ok("订单已删除", "");
		case "/OrderServer/Order/Expedite":
			if (!isBuyer(o, account)) {
				return BackendServer.fail(BackendServer.FAIL, "只有买家可以提醒发货");
			}
			if (status != WAIT_DELIVER) {
				return BackendServer.fail(BackendServer.FAIL, "只有待发货的订单可以提醒发货");
			}
			o.put("remindedTime", BackendServer.now());
			return BackendServer.ok("已提醒卖家尽快发货", "");
		case "/OrderServer/Order/ConfirmReceipt":
			if (!isBuyer(o, account)) {
				return BackendServer.fail(BackendServer.FAIL, "只有买家可以确认收货");
			}
			if (status != DELIVERED) {
				return BackendServer.fail(BackendServer.FAIL, status == FINISHED ? "该订单已确认收货" : "订单尚未发货，不能确认收货");
			}
			o.put("status", FINISHED);
			o.put("expressStatus", 3);
			o.put("receivedTime", BackendServer.now());
			return BackendServer.ok("确认收货成功", "");
		default:
			return express(o.getJSONObject("express"), o.getIntValue("expressStatus"), o);
		}
	}

	/** 买到的（seller 为 false）或本店卖出的订单，新的在前；type 6 为全部，1-4 为该状态 */
	private JSONObject page(JSONObject account, boolean seller, Map<String, String> p) {
		int type = Integer.parseInt(p.get("type"));
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject o : orders()) {
			if ((seller ? isSeller(o, account) && !isBuyer(o, account) : isBuyer(o, account))
					&& !deletedBy(o).contains(seller ? "seller" : "buyer")
					&& (type == 6 || o.getIntValue("status") == type)) {
				mine.add(o);
			}
		}
		Collections.sort(mine, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("orderedTime").compareTo(a.getString("orderedTime"));
			}
		});
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : mine) {
			rows.add(row(o, account));
		}
		return BackendServer.okPage("查询成功", rows, Integer.parseInt(p.get("pageindex")), Integer.parseInt(p.get("pagesize")));
	}

	/** 列表的一行：OrderBean 读的字段 */
	private JSONObject row(JSONObject o, JSONObject account) {
		JSONObject r = new JSONObject(true);
		r.put("orderNo", o.getString("orderNo"));
		r.put("mainOrderNo", o.getString("mainOrderNo"));
		r.put("status", appStatus(o));
		r.put("orderStatusName", TITLES[o.getIntValue("status")]);
		r.put("expressStatus", o.getIntValue("expressStatus"));
		r.put("drawbackType", o.getIntValue("drawBackType"));
		r.put("paymentid", o.getIntValue("paymentid"));
		r.put("order_amount", money(o.getDoubleValue("order_amount")));
		r.put("real_amount", money(o.getDoubleValue("order_amount")));
		r.put("expressFee", o.getDoubleValue("freight"));
		r.put("orderedTime", o.getString("orderedTime"));
		r.put("payurl", payUrl(o));
		r.put("storeId", o.getString("storeId"));
		r.put("storeName", o.getString("storeName"));
		r.put("businessName", o.getString("businessName"));
		r.put("businessPhone", o.getString("businessPhone"));
		JSONArray products = products(o, account);
		r.put("IsJDOrder", products.getJSONObject(0).getIntValue("IsJDGoods"));
		r.put("product", products.getJSONObject(0).getString("productName"));
		r.put("productImage_300_300", products.getJSONObject(0).getString("productImage_300_300"));
		JSONObject c = o.getJSONObject("customer");
		r.put("consignee", c.getString("consignee"));
		r.put("phoneNumber", c.getString("phoneNumber"));
		r.put("deliveryAddress", c.getString("deliveryAddress"));
		r.put("customer", c);
		r.put("productList", products);
		return r;
	}

	/** 订单详情：OrderInfoDetailActivity 读的字段 */
	private JSONObject detail(JSONObject o, JSONObject account) {
		int status = o.getIntValue("status");
		double amount = o.getDoubleValue("order_amount");
		JSONObject d = new JSONObject(true);
		d.put("orderNo", o.getString("orderNo"));
		d.put("status", appStatus(o));
		d.put("expressStatus", o.getIntValue("expressStatus"));
		d.put("drawBackType", o.getIntValue("drawBackType"));
		d.put("orderDrawBackTitle", o.getIntValue("drawBackType") == 0 ? "" : "买家已申请退款");
		d.put("orderedTime", o.getString("orderedTime"));
		d.put("PaymentId", String.valueOf(o.getIntValue("paymentid")));
		d.put("PaymentTerms", paymentName(o));
		d.put("payurl", payUrl(o));
		JSONObject e = o.getJSONObject("express");
		d.put("orderStatusUrl", e == null ? "" : Contents.url_express_http + e.getString("express_code") + "/" + e.getString("express_no") + ".html");
		d.put("invoicetitle", o.getString("invoicetitle"));
		d.put("customer", o.getJSONObject("customer"));
		d.put("businessName", o.getString("businessName"));
		d.put("businessPhone", o.getString("businessPhone"));
		d.put("productList", products(o, account));
		d.put("orderTitle", TITLES[status]);
		String second = "";
		if (status == NOT_PAY) {
			second = "需付款：¥" + money(remaining(o));
		} else if (status == WAIT_DELIVER) {
			second = o.getString("remindedTime") == null ? "等待卖家发货" : "买家已提醒发货（" + o.getString("remindedTime") + "）";
		} else if (status == DELIVERED) {
			second = "等待买家确认收货";
		} else if (status == FINISHED) {
			second = o.getString("receivedTime") == null ? "买家已确认收货" : "确认收货时间：" + o.getString("receivedTime");
		} else if (status == CLOSED) {
			second = o.getString("closedReason") == null ? "订单已关闭" : o.getString("closedReason");
		}
		d.put("orderSecondTitle", second);
		d.put("orderExpressTitle", e == null ? "" : expressTitle(e) + "\n" + lastTrack(e));
		double rebate = o.getDoubleValue("rebate");
		d.put("orderMyTitle", isSeller(o, account) && rebate > 0 ? "本单返利：¥" + money(rebate) : "");
		d.put("RealAmount", BackendServer.money(amount));
		return d;
	}

	/** 支付明细（元）：余额抵扣按购物卡、充值、返利（其余）分开，在线支付记在所选方式下 */
	private JSONObject payDetails(JSONObject o) {
		double finance = o.getDoubleValue("finance_amount");
		double card = o.getDoubleValue("shoppingcard_amount");
		double cash = o.getDoubleValue("cash_amount");
		int status = o.getIntValue("status");
		boolean paid = status != NOT_PAY && status != CLOSED;
		double online = paid ? remaining(o) : 0;
		int payment = o.getIntValue("paymentid");
		JSONObject d = new JSONObject(true);
		d.put("orderpay_amount", money(o.getDoubleValue("order_amount")));
		d.put("shoppingcard_amount", money(card));
		d.put("available_amount", money(finance - card - cash));
		d.put("cash_amount", money(cash));
		d.put("gem_amount", money(o.getDoubleValue("gem_amount")));
		d.put("remainpay_amount", money(paid ? 0 : remaining(o)));
		d.put("weixing_amount", payment == 16 ? BackendServer.money(online) : 0);
		d.put("alipay_amount", payment == 14 ? BackendServer.money(online) : 0);
		d.put("unionpay_amount", payment == 97 ? BackendServer.money(online) : 0);
		return d;
	}

	/** 本人退款单的退货物流：买家寄出后运输中，退款成功即商家已签收 */
	private JSONObject returnExpress(String drawbackNo, JSONObject account) {
		for (Object x : server.list("refunds")) {
			JSONObject r = (JSONObject) x;
			if (r.getString("drawback_no").equals(drawbackNo) && account.getString("phone").equals(r.getString("buyer"))) {
				return express(BackendServer.isEmpty(r.getString("express_no")) ? null : r,
						r.getIntValue("state") == RefundPart.REFUNDED ? 3 : 2, find(r.getString("orderNo")));
			}
		}
		return BackendServer.fail(BackendServer.FAIL, "订单不存在");
	}

	/** LogisticsInfo：快递公司、单号、状态文字、跟踪记录（新的在前）、订单的商品图片 */
	private JSONObject express(JSONObject e, int expressStatus, JSONObject o) {
		if (e == null) {
			return BackendServer.fail(BackendServer.FAIL, "该订单暂无物流信息");
		}
		JSONObject d = new JSONObject(true);
		d.put("express_title", e.getString("express_title"));
		d.put("express_no", e.getString("express_no"));
		d.put("express_status", EXPRESS_STATUS[Math.min(3, expressStatus)]);
		JSONArray track = new JSONArray();
		JSONArray steps = e.getJSONArray("express_track");
		for (int i = steps.size() - 1; i >= 0; i--) {
			JSONObject t = new JSONObject(true);
			t.put("time", steps.getJSONObject(i).getString("time"));
			t.put("content", steps.getJSONObject(i).getString("context"));
			track.add(t);
		}
		d.put("express_track", track);
		JSONArray pics = new JSONArray();
		for (Object item : o.getJSONArray("productList")) {
			JSONObject pic = new JSONObject();
			pic.put("img_url", ((JSONObject) item).getString("productImage_300_300"));
			pics.add(pic);
		}
		d.put("order_productlist", pics);
		return BackendServer.ok("查询成功", d);
	}

	/** 商品行，另带 id（商品 id，退款页读它）、isShowDrawback（买家可对已完成订单的商品申请退货）和 goodsDrawbackTitle */
	private JSONArray products(JSONObject o, JSONObject account) {
		JSONArray list = new JSONArray();
		for (Object item : o.getJSONArray("productList")) {
			JSONObject p = new JSONObject(true);
			p.putAll((JSONObject) item);
			p.put("id", p.getString("productId"));
			p.put("productPrice", money(p.getDoubleValue("productPrice")));
			p.put("isShowDrawback", o.getIntValue("status") == FINISHED && isBuyer(o, account) ? 1 : 0);
			if (!p.containsKey("goodsDrawbackTitle")) {
				p.put("goodsDrawbackTitle", "");
			}
			list.add(p);
		}
		return list;
	}

	/** app 的订单状态：已完成 5，已关闭 4，其余同存储 */
	static int appStatus(JSONObject o) {
		int s = o.getIntValue("status");
		return s == FINISHED ? 5 : s == CLOSED ? 4 : s;
	}

	static String paymentName(JSONObject o) {
		switch (o.getIntValue("paymentid")) {
		case 14:
			return "支付宝支付";
		case 16:
			return "微信支付";
		case 97:
			return "银联支付";
		default:
			return o.getIntValue("status") == NOT_PAY || o.getIntValue("status") == CLOSED ? "未选择支付方式" : "余额支付";
		}
	}

	/** 找人代付时分享的付款页 */
	private String payUrl(JSONObject o) {
		return server.base() + "/pay/" + o.getString("orderNo");
	}

	/** 余额、福利豆抵扣后要在线付的金额 */
	static double remaining(JSONObject o) {
		return BackendServer.money(o.getDoubleValue("order_amount") - o.getDoubleValue("finance_amount") - o.getDoubleValue("gem_amount"));
	}

	private static String expressTitle(JSONObject e) {
		return e.getString("express_title") + " 运单号：" + e.getString("express_no");
	}

	private static String lastTrack(JSONObject e) {
		JSONArray t = e.getJSONArray("express_track");
		return t.isEmpty() ? "" : t.getJSONObject(t.size() - 1).getString("context");
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	private List<JSONObject> orders() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : server.list("orders")) {
			list.add((JSONObject) o);
		}
		return list;
	}

	private JSONObject find(String orderNo) {
		for (JSONObject o : orders()) {
			if (o.getString("orderNo").equals(orderNo)) {
				return o;
			}
		}
		return null;
	}

	private static JSONArray deletedBy(JSONObject o) {
		JSONArray d = o.getJSONArray("deletedBy");
		if (d == null) {
			d = new JSONArray();
			o.put("deletedBy", d);
		}
		return d;
	}

	static boolean isBuyer(JSONObject o, JSONObject account) {
		return account.getString("phone").equals(o.getString("buyer"));
	}

	static boolean isSeller(JSONObject o, JSONObject account) {
		return account.getJSONObject("store").getIntValue("id") == o.getIntValue("storeId");
	}
}
