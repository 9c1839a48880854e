/*
 * Runs after-sale refunds against the seeded refunds and orders lists, with no merchant side. An
 * application made through the app stays in state 0; the other states come only from seeded
 * refunds, or from the buyer's own steps: shipping the return moves a refund to 3, withdrawing it
 * moves it to 6, and cancelling an unshipped order goes straight to 4. That cancellation settles
 * at once. The balance share goes back through moveMoney, and the gem share is added to the
 * account's gem count with a record. The online-paid share is only listed in feeList, with no
 * payment-channel call. A shipped return gets a single "buyer shipped" track step and no further
 * carrier tracking.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.util.Contents;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 退款与售后。退款单存于种子数据的 refunds：id, drawback_no, buyer, orderNo（子订单号）,
 * goods[{productId, skuId, count}], drawback_type（0 退货退款，1 仅退款）, return_type（4 上门取件，40 寄回，7 送货）,
 * ext_type（1 京东商品）, state, total_money, reson, customerName, mobile, customerAddress, addressCode,
 * feedBackList[{feedback, attachment_url}]（买家的说明与图片、商家的回复，依次追加）, feeList[{currencyname, total_money}]
 * （退款去向，退款成功后才有）, express_code/express_title/express_no/express_track[{time, context}]（退货物流）, addtime, updatetime,
 * orderStatus（申请前订单的状态，撤销后恢复）。
 * state：0 待商家处理，1 商家已同意（退款中），2 商家已同意、待买家退货，3 买家已退货、待商家收货，4 退款成功，
 * 5 商家拒绝，6 已撤销。商家在后台的处理不经过 app，种子里有各状态的退款单。
 * 退款未结束时订单的状态为 6（退款中），drawBackType 为 1；撤销后订单回到申请前的状态，drawBackType 为 3（可再申请）；
 * 整单退款成功时订单关闭，drawBackType 为 2。
 * 未发货订单的取消退款（ApplyNewDrawBackSuspense）无需商家处理，立即退款：余额部分退回可用余额，福利豆部分退回福利豆，
 * 在线支付部分原路退回。
 *
 * 接口（均需登录；/api/DrawBack/ 下的按退款签名校验）：
 *   /api/DrawBack/ApplyNewDrawBackSuspense  SubOrderNo, OrderNo, Reson, FeeBack, Mobile, DrawbackType → DrawbackId, TotalMoney
 *   /api/DrawBack/GainDrawBackGoodsCount    SubOrderNo, GoodsId, SkuId → 该商品已退（含退款中）的件数
 *   /OrderServer/Order/AfterSaleWareReturnJd suborderno, goodsid → 可选的退货方式 [{code, name, description}]
 *   /api/DrawBack/ApplyNewDrawBack          SubOrderNo, GoodsId, SkuId, DrawbackType, ReturnType, BackCount, CustomerName,
 *                                           Mobile, Reson, FeeBack, AttachmentUrl（上传所得的 path，逗号分隔）,
 *                                           CustomerAddress, AddressCode → TotalMoney, DrawbackType, DrawbackId
 *   /api/DrawBack/CustomerGetDrawBackPage   PageNum, PageSize → {PageData: [{drawback, goods}], TotalPage, TotalCount}
 *   /api/DrawBack/CustomerGetDrawBackInfo   DrawBackId → 退款详情
 *   /api/DrawBack/CancelJDOrderDrawBack     DrawBackId → 撤销京东售后申请（state 0-2）
 *   /api/DrawBack/CustomerGetExpressList    → 快递公司 [{express_code, title}]
 *   /api/DrawBack/SubmitDrawBackExpress     DrawBackId, State, ExpressCode, ExpressTitle, ExpressNo, SubOrderNo, GoodsId,
 *                                           ExtType → 填写退货物流（state 2 → 3）
 */
class RefundPart extends Part {

	static final int APPLIED = 0, AGREED = 1, WAIT_RETURN = 2, RETURNED = 3, REFUNDED = 4, REFUSED = 5, WITHDRAWN = 6;
	static final String[] STATES = {"待商家处理", "商家已同意，退款中", "商家已同意，请退货", "买家已退货，待商家收货", "退款成功",
			"商家拒绝退款", "已撤销"};
	/** 订单存储的状态：退款中 */
	static final int ORDER_REFUND = 6;

	RefundPart(BackendServer server) {
		super(server);
		endpoint("/api/DrawBack/ApplyNewDrawBackSuspense", true);
		endpoint("/api/DrawBack/GainDrawBackGoodsCount", true);
		endpoint("/OrderServer/Order/AfterSaleWareReturnJd", true);
		endpoint("/api/DrawBack/ApplyNewDrawBack", true);
		endpoint("/api/DrawBack/CustomerGetDrawBackPage", true);
		endpoint("/api/DrawBack/CustomerGetDrawBackInfo", true);
		endpoint("/api/DrawBack/CancelJDOrderDrawBack", true);
		endpoint("/api/DrawBack/CustomerGetExpressList", true);
		endpoint("/api/DrawBack/SubmitDrawBackExpress", true);
	}

	@Override
	JSONObject answer(String path, Map<String, String> p, JSONObject account) {
		switch (path) {
		case "/api/DrawBack/CustomerGetDrawBackPage":
			return page(account, Integer.parseInt(p.get("PageNum")), Integer.parseInt(p.get("PageSize")));
		case "/api/DrawBack/CustomerGetExpressList":
			return BackendServer.ok("查询成功", server.list("expressCompanies"));
		case "/api/DrawBack/CustomerGetDrawBackInfo":
		case "/api/DrawBack/CancelJDOrderDrawBack":
		case "/api/DrawBack/SubmitDrawBackExpress":
			JSONObject r = refund(p.get("DrawBackId"));
			if (r == null || !account.getString("phone").equals(r.getString("buyer"))) {
				return BackendServer.fail(BackendServer.FAIL, "退款单不存在");
			}
			if (path.endsWith("Info")) {
				return BackendServer.ok("查询成功", detail(r));
			}
			return path.endsWith("Express") ? ship(r, p) : withdraw(r);
		default:
			break;
		}
		String no = p.containsKey("suborderno") ? p.get("suborderno") : p.get("SubOrderNo");
		JSONObject o = order(no);
		if (o == null || !OrderPart.isBuyer(o, account)) {
			return BackendServer.fail(BackendServer.FAIL, "订单不存在");
		}
		if (path.endsWith("Suspense")) {
			return cancelAndRefund(o, account, p);
		}
		JSONObject line = line(o, p.containsKey("goodsid") ? p.get("goodsid") : p.get("GoodsId"), p.get("SkuId"));
		if (line == null) {
			return BackendServer.fail(BackendServer.FAIL, "订单中没有该商品");
		}
		if (path.endsWith("GoodsCount")) {
			return BackendServer.ok("查询成功", refundedCount(o, line));
		}
		if (path.endsWith("ReturnJd")) {
			return BackendServer.ok("查询成功", returnTypes(line));
		}
		return apply(o, line, account, p);
	}

	/** 未发货订单取消并立即退款 */
	private JSONObject cancelAndRefund(JSONObject o, JSONObject account, Map<String, String> p) {
		if (o.getIntValue("status") != OrderPart.WAIT_DELIVER) {
			return BackendServer.fail(BackendServer.FAIL, o.getIntValue("status") == OrderPart.DELIVERED
					? "卖家已发货，请收货后申请售后" : "该订单不能申请退款");
		}
		if (BackendServer.isEmpty(p.get("Reson"))) {
			return BackendServer.fail(BackendServer.FAIL, "请选择退款原因");
		}
		JSONArray goods = new JSONArray();
		for (Object item : o.getJSONArray("productList")) {
			goods.add(good((JSONObject) item, ((JSONObject) item).getIntValue("quantity")));
		}
		JSONObject r = newRefund(o, account, goods, 1, p);
		r.put("total_money", BackendServer.money(o.getDoubleValue("order_amount")));
		refunded(r, o, account);
		return BackendServer.ok("退款成功", answer(r));
	}

	/** 已完成订单的一种商品申请退款或退货退款 */
	private JSONObject apply(JSONObject o, JSONObject line, JSONObject account, Map<String, String> p) {
		if (o.getIntValue("status") != OrderPart.FINISHED) {
			return BackendServer.fail(BackendServer.FAIL, "订单完成后才能申请售后");
		}
		int type = "1".equals(p.get("DrawbackType")) ? 1 : 0;
		if (type == 1 && line.getIntValue("IsJDGoods") == 1) {
			return BackendServer.fail(BackendServer.FAIL, "京东商品只能退货退款");
		}
		int left = line.getIntValue("quantity") - refundedCount(o, line);
		int count;
		try {
			count = Integer.parseInt(p.get("BackCount").trim());
		} catch (RuntimeException e) {
			count = 0;
		}
		if (count < 1 || count > left) {
			return BackendServer.fail(BackendServer.FAIL, left <= 0 ? "该商品已全部退款" : "最多可退" + left + "件");
		}
		int returnType = 0;
		if (type == 0) {
			for (Object t : returnTypes(line)) {
				if (String.valueOf(((JSONObject) t).getIntValue("code")).equals(p.get("ReturnType"))) {
					returnType = ((JSONObject) t).getIntValue("code");
				}
			}
			if (returnType == 0) {
				return BackendServer.fail(BackendServer.FAIL, "请选择退货方式");
			}
		}
		if (BackendServer.isEmpty(p.get("Reson"))) {
			return BackendServer.fail(BackendServer.FAIL, "请选择退款原因");
		}
		JSONArray goods = new JSONArray();
		goods.add(good(line, count));
		JSONObject r = newRefund(o, account, goods, type, p);
		r.put("return_type", returnType);
		r.put("total_money", BackendServer.money(line.getDoubleValue("productPrice") * count));
		r.put("customerName", p.get("CustomerName"));
		r.put("customerAddress", p.get("CustomerAddress"));
		r.put("addressCode", p.get("AddressCode"));
		o.put("status", ORDER_REFUND);
		o.put("drawBackType", 1);
		titles(o);
		return BackendServer.ok("退款申请已提交，等待商家处理", answer(r));
	}

	private JSONObject newRefund(JSONObject o, JSONObject account, JSONArray goods, int type, Map<String, String> p) {
		JSONObject r = new JSONObject(true);
		r.put("id", String.valueOf(5000 + server.list("refunds").size() + 1));
		r.put("drawback_no", server.nextNo("TK"));
		r.put("buyer", account.getString("phone"));
		r.put("orderNo", o.getString("orderNo"));
		r.put("goods", goods);
		r.put("drawback_type", type);
		r.put("return_type", 0);
		r.put("ext_type", o.getJSONArray("productList").getJSONObject(0).getIntValue("IsJDGoods"));
		r.put("state", APPLIED);
		r.put("reson", p.get("Reson"));
		r.put("mobile", p.get("Mobile"));
		JSONObject note = new JSONObject(true);
		note.put("feedback", p.get("FeeBack"));
		note.put("attachment_url", p.get("AttachmentUrl"));
		r.put("feedBackList", new JSONArray());
		r.getJSONArray("feedBackList").add(note);
		r.put("addtime", time());
		r.put("updatetime", time());
		r.put("orderStatus", o.getIntValue("status"));
		server.list("refunds").add(r);
		return r;
	}

	private static JSONObject good(JSONObject line, int count) {
		JSONObject g = new JSONObject(true);
		g.put("productId", line.getIntValue("productId"));
		g.put("skuId", line.getIntValue("skuId"));
		g.put("count", count);
		return g;
	}

	private static JSONObject answer(JSONObject r) {
		JSONObject d = new JSONObject(true);
		d.put("DrawbackId", r.getString("id"));
		d.put("DrawbackType", String.valueOf(r.getIntValue("drawback_type")));
		d.put("TotalMoney", String.format("%.2f", r.getDoubleValue("total_money")));
		return d;
	}

	/**
	 * 整单退款成功：在线支付的部分原路退回，余额部分退回可用余额（server.moveMoney），福利豆部分按 1 元 1 个退回福利豆；
	 * 订单关闭。
	 */
	private void refunded(JSONObject r, JSONObject o, JSONObject account) {
		double gem = o.getDoubleValue("gem_amount"), balance = o.getDoubleValue("finance_amount");
		double[] parts = {o.getDoubleValue("order_amount") - balance - gem, balance, gem};
		String[] names = {OrderPart.paymentName(o), "账户余额", "福利豆"};
		JSONArray fees = new JSONArray();
		for (int i = 0; i < parts.length; i++) {
			double part = BackendServer.money(parts[i]);
			if (part <= 0) {
				continue;
			}
			JSONObject fee = new JSONObject(true);
			fee.put("currencyname", names[i]);
			fee.put("total_money", part);
			fees.add(fee);
			if (i == 1) {
				server.moveMoney(account, part, "订单退款", o.getString("orderNo"), "余额");
			} else if (i == 2) {
				JSONObject f = server.finance(account);
				f.put("gem", f.getIntValue("gem") + (int) Math.round(part));
				JSONObject g = new JSONObject(true);
				g.put("item_title", "订单退款退回福利豆");
				g.put("item_amount", (int) Math.round(part));
				g.put("trans_time", BackendServer.now());
				list(account, "gemRecords").add(0, g);
			}
		}
		r.put("feeList", fees);
		state(r, REFUNDED);
		titles(o);
		o.put("status", OrderPart.CLOSED);
		o.put("closedTime", BackendServer.now());
		o.put("closedReason", "退款成功，交易关闭");
		o.put("drawBackType", 2);
	}

	/** 撤销京东售后申请 */
	private JSONObject withdraw(JSONObject r) {
		int state = r.getIntValue("state");
		if (r.getIntValue("ext_type") != 1 || state > WAIT_RETURN) {
			return BackendServer.fail(BackendServer.FAIL, "该退款单不能撤销");
		}
		JSONObject o = order(r.getString("orderNo"));
		o.put("status", r.getIntValue("orderStatus"));
		o.put("drawBackType", 3);
		state(r, WITHDRAWN);
		titles(o);
		return BackendServer.ok("已撤销售后申请", "");
	}

	/** 买家填写退货物流 */
	private JSONObject ship(JSONObject r, Map<String, String> p) {
		if (r.getIntValue("state") != WAIT_RETURN || !String.valueOf(WAIT_RETURN).equals(p.get("State"))) {
			return BackendServer.fail(BackendServer.FAIL, "商家同意退货后才能填写退货物流");
		}
		String title = null;
		for (Object c : server.list("expressCompanies")) {
			if (((JSONObject) c).getString("express_code").equals(p.get("ExpressCode"))) {
				title = ((JSONObject) c).getString("title");
			}
		}
		String no = p.get("ExpressNo") == null ? "" : p.get("ExpressNo").trim();
		if (title == null || no.isEmpty()) {
			return BackendServer.fail(BackendServer.FAIL, "请选择物流公司并填写运单号");
		}
		r.put("express_code", p.get("ExpressCode"));
		r.put("express_title", title);
		r.put("express_no", no);
		JSONObject step = new JSONObject(true);
		step.put("time", BackendServer.now());
		step.put("context", "买家已寄出");
		r.put("express_track", new JSONArray());
		r.getJSONArray("express_track").add(step);
		JSONObject note = new JSONObject(true);
		note.put("feedback", "买家已退货：" + title + " " + no);
		r.getJSONArray("feedBackList").add(note);
		state(r, RETURNED);
		return BackendServer.ok("退货物流信息已提交", "");
	}

	/** 本人的退款单，新的在前；PageData 的每行为 {drawback, goods} */
	private JSONObject page(JSONObject account, int page, int size) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object x : server.list("refunds")) {
			JSONObject r = (JSONObject) x;
			if (account.getString("phone").equals(r.getString("buyer"))) {
				rows.add(0, row(r));
			}
		}
		JSONArray pageData = new JSONArray();
		for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) {
			pageData.add(rows.get(i));
		}
		JSONObject d = new JSONObject(true);
		d.put("PageData", pageData);
		d.put("TotalPage", (rows.size() + size - 1) / size);
		d.put("TotalCount", rows.size());
		return BackendServer.ok("查询成功", d);
	}

	/** 列表的一行：DrawbackBean 和 DrawbackGoodBean 读的字段 */
	private JSONObject row(JSONObject r) {
		JSONObject o = order(r.getString("orderNo"));
		JSONObject d = new JSONObject(true);
		d.put("id", r.getString("id"));
		d.put("order_no", o.getString("mainOrderNo"));
		d.put("sub_order_no", o.getString("orderNo"));
		d.put("payment_id", o.getIntValue("paymentid"));
		d.put("payment_name", OrderPart.paymentName(o));
		d.put("status", STATES[r.getIntValue("state")]);
		d.put("storeName", o.getString("businessName"));
		d.put("drawback_state", r.getIntValue("state"));
		d.put("drawback_totalmoney", r.getDoubleValue("total_money"));
		d.put("order_amount", o.getDoubleValue("order_amount"));
		d.put("updatetime", r.getString("updatetime"));
		d.put("ext_type", r.getIntValue("ext_type"));
		JSONArray goods = new JSONArray();
		for (Object x : r.getJSONArray("goods")) {
			JSONObject g = (JSONObject) x;
			JSONObject line = line(o, g.getString("productId"), g.getString("skuId"));
			JSONObject item = new JSONObject(true);
			item.put("goods_id", line.getString("productId"));
			item.put("sku_id", line.getString("skuId"));
			item.put("goods_title", line.getString("productName"));
			item.put("sellprice", line.getDoubleValue("productPrice"));
			item.put("sellcount", g.getIntValue("count"));
			item.put("total_money", BackendServer.money(line.getDoubleValue("productPrice") * g.getIntValue("count")));
			item.put("img_x", line.getString("productImage_300_300"));
			item.put("specs", line.getString("specs"));
			goods.add(item);
		}
		JSONObject row = new JSONObject(true);
		row.put("drawback", d);
		row.put("goods", goods);
		return row;
	}

	/** 退款详情：RefunDetailInfoBean 读的字段；图片为完整地址 */
	private JSONObject detail(JSONObject r) {
		JSONObject d = new JSONObject(true);
		for (String key : new String[] {"drawback_no", "reson", "addtime", "updatetime", "ext_type", "return_type",
				"drawback_type", "express_code", "express_no", "express_title"}) {
			d.put(key, r.get(key));
		}
		d.put("sub_order_no", r.getString("orderNo"));
		d.put("drawback_state", r.getIntValue("state"));
		d.put("status", STATES[r.getIntValue("state")]);
		d.put("total_money", r.getDoubleValue("total_money"));
		d.put("feeList", r.getJSONArray("feeList") == null ? new JSONArray() : r.getJSONArray("feeList"));
		JSONArray feedback = new JSONArray();
		for (Object x : r.getJSONArray("feedBackList")) {
			JSONObject f = (JSONObject) ((JSONObject) x).clone();
			StringBuilder urls = new StringBuilder();
			for (String url : (f.getString("attachment_url") == null ? "" : f.getString("attachment_url")).split(",")) {
				if (!url.trim().isEmpty()) {
					urls.append(urls.length() > 0 ? "," : "").append(url.startsWith("http") ? url : Contents.url_image + url.trim());
				}
			}
			f.put("attachment_url", urls.toString());
			feedback.add(f);
		}
		d.put("feedBackList", feedback);
		return d;
	}

	/** 可选的退货方式：京东商品可上门取件、自行寄回或送到自提点，其余商品寄回商家 */
	private static JSONArray returnTypes(JSONObject line) {
		JSONArray types = new JSONArray();
		if (line.getIntValue("IsJDGoods") == 1) {
			types.add(returnType(7, "客户送货", "请将商品送至就近的京东自提点"));
			types.add(returnType(40, "客户发货", "请自行将商品寄回京东售后，并填写退货物流"));
			types.add(returnType(4, "上门取件", "京东快递员将上门取件，请保持电话畅通"));
		} else {
			types.add(returnType(40, "快递至商家", "商家同意后请将商品寄回，并填写退货物流"));
		}
		return types;
	}

	private static JSONObject returnType(int code, String name, String description) {
		JSONObject t = new JSONObject(true);
		t.put("code", code);
		t.put("name", name);
		t.put("description", description);
		return t;
	}

	/** 该商品已退款或退款中（未被拒、未撤销）的件数 */
	private int refundedCount(JSONObject o, JSONObject line) {
		int[] n = counts(o, line);
		return n[0] + n[1];
	}

	/** 该商品退款中的件数和已退款的件数 */
	private int[] counts(JSONObject o, JSONObject line) {
		int[] n = new int[2];
		for (Object x : server.list("refunds")) {
			JSONObject r = (JSONObject) x;
			int state = r.getIntValue("state");
			if (r.getString("orderNo").equals(o.getString("orderNo")) && state != REFUSED && state != WITHDRAWN) {
				for (Object g : r.getJSONArray("goods")) {
					if (((JSONObject) g).getIntValue("productId") == line.getIntValue("productId")
							&& ((JSONObject) g).getIntValue("skuId") == line.getIntValue("skuId")) {
						n[state == REFUNDED ? 1 : 0] += ((JSONObject) g).getIntValue("count");
					}
				}
			}
		}
		return n;
	}

	/** 商品行上的退款标注（订单详情里显示在商品名下）：退款中，或已退款的件数 */
	private void titles(JSONObject o) {
		for (Object item : o.getJSONArray("productList")) {
			JSONObject line = (JSONObject) item;
			int[] n = counts(o, line);
			line.put("goodsDrawbackTitle", n[0] > 0 ? "退款中" : n[1] > 0 ? "已退款" + n[1] + "件" : "");
		}
	}

	private void state(JSONObject r, int state) {
		r.put("state", state);
		r.put("updatetime", time());
	}

	/** 退款接口的时间格式，如 2026-12-16T10:20:30.00 */
	private static String time() {
		return BackendServer.now().replace(' ', 'T') + ".00";
	}

	private static JSONArray list(JSONObject account, String key) {
		if (account.getJSONArray(key) == null) {
			account.put(key, new JSONArray());
		}
		return account.getJSONArray(key);
	}

	private JSONObject refund(String id) {
		for (Object x : server.list("refunds")) {
			if (((JSONObject) x).getString("id").equals(id)) {
				return (JSONObject) x;
			}
		}
		return null;
	}

	private JSONObject order(String orderNo) {
		for (Object x : server.list("orders")) {
			if (((JSONObject) x).getString("orderNo").equals(orderNo)) {
				return (JSONObject) x;
			}
		}
		return null;
	}

	private static JSONObject line(JSONObject o, String productId, String skuId) {
		for (Object item : o.getJSONArray("productList")) {
			JSONObject line = (JSONObject) item;
			if (line.getString("productId").equals(productId) && (skuId == null || line.getString("skuId").equals(skuId))) {
				return line;
			}
		}
		return null;
	}
}
