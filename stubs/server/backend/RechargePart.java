/*
 * Serves the phone top-up endpoints from the seeded recharge object the server holds, so quotes,
 * orders and payments all read and change that shared in-memory data. Submitting a top-up to a
 * carrier makes no outside call: it succeeds exactly when a seeded carrier lists the number's
 * first three digits, which sets Status 2, and otherwise it leaves Status 1 so the order can be
 * resubmitted later. A finished payment arrives through paid. If the order is still pending, paid
 * submits it; if the order is no longer pending, paid returns the money to the buyer's balance.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 手机话费充值（种子数据的 recharge：goodsCode 充值商品编码，perValues 可充面额，carriers 运营商
 * {name, tel, discount 折扣, perValues 该运营商提供的面额（缺省为全部）, prefixes 号段}，orders 充值订单）。
 * 订单字段即 app 所读：Business_Orderno, Usercharge_Orderno（支付单号）, Trade_Mode（支付方式）, Recharge_Phone,
 * Recharge_Pervalue, Pay_Amount（应付，元，两位小数的文本）, Deductible（余额抵扣，元）, Recharge_Title, StoreName, Tel（运营商及其客服电话）,
 * Operate_Time, Status（0 待付款，1 已支付但充值提交失败，2 充值成功，3 已关闭）；另有 buyer（账户手机号）。
 * 付款后即向运营商提交充值：号段不属于任何运营商的号码提交失败（状态 1）。
 *
 * 接口（都需登录）：
 *   /FinanceServer/Recharge/TopUpPhone           recharge_type(1), recharge_goodscode, recharge_pervalue, recharge_phone,
 *                                                recharge_gasname → 报价：以上各项 + recharge_amount, deductible, belong_phone
 *   /FinanceServer/Recharge/CommitTopUpPhone     orderdata（报价 JSON + isenough 0 不用余额/1 余额抵扣一部分/2 余额全付,
 *                                                payment, recharge_amount, deductible）→ PayOrder（余额付清时 status 3003）
 *   /FinanceServer/Recharge/GainPayInfo          usercharge_orderno（充值单的支付单号）, payment → PayOrder（已支付时 status 1008）
 *   /FinanceServer/Recharge/GainRechargeOrder    pageindex, pagesize, type(0 未完成，1 已完成) → 订单列表
 *   /FinanceServer/Recharge/CancelRechargeOrder  business_orderno（待付款的，退回余额抵扣）
 *   /FinanceServer/Recharge/DeleteRechargeOrder  business_orderno（已完成或已关闭的）
 *   /FinanceServer/Recharge/ReCommitRechargeOrder business_orderno（充值提交失败的，再次提交）
 */
class RechargePart extends Part {

	static final String KIND = "recharge";

	RechargePart(BackendServer server) {
		super(server);
		endpoint("/FinanceServer/Recharge/TopUpPhone", true);
		endpoint("/FinanceServer/Recharge/CommitTopUpPhone", true);
		endpoint("/FinanceServer/Recharge/GainPayInfo", true);
		endpoint("/FinanceServer/Recharge/GainRechargeOrder", true);
		endpoint("/FinanceServer/Recharge/CancelRechargeOrder", true);
		endpoint("/FinanceServer/Recharge/DeleteRechargeOrder", true);
		endpoint("/FinanceServer/Recharge/ReCommitRechargeOrder", true);
	}

	@Override
	JSONObject answer(String path, Map<String, String> p, JSONObject account) {
		switch (path) {
		case "/FinanceServer/Recharge/TopUpPhone":
			return topUpPhone(account, p);
		case "/FinanceServer/Recharge/CommitTopUpPhone":
			return commit(account, p.get("orderdata"));
		case "/FinanceServer/Recharge/GainPayInfo":
			return payInfo(account, p.get("usercharge_orderno"), p.get("payment"));
		case "/FinanceServer/Recharge/GainRechargeOrder":
			return orderList(account, p.get("type"), number(p.get("pageindex"), 1), number(p.get("pagesize"), 10));
		default:
			JSONObject order = order(account, p.get("business_orderno"));
			if (order == null) {
				return BackendServer.fail(BackendServer.FAIL, "订单不存在");
			}
			if (path.endsWith("/CancelRechargeOrder")) {
				return cancel(account, order);
			}
			return path.endsWith("/DeleteRechargeOrder") ? delete(order) : recommit(order);
		}
	}

	/** 报价：号码、面额、价格、可用余额抵扣和归属运营商；不能充值时为失败的答复 */
	private JSONObject topUpPhone(JSONObject account, Map<String, String> p) {
		JSONObject quote = new JSONObject(true);
		quote.put("recharge_type", p.get("recharge_type"));
		quote.put("recharge_goodscode", p.get("recharge_goodscode"));
		quote.put("recharge_pervalue", p.get("recharge_pervalue"));
		quote.put("recharge_phone", p.get("recharge_phone"));
		quote.put("recharge_gasname", p.get("recharge_gasname"));
		String refused = price(quote);
		if (refused != null) {
			return BackendServer.fail(BackendServer.FAIL, refused);
		}
		double balance = server.finance(account).getDoubleValue("available");
		quote.put("deductible", BackendServer.money(Math.min(balance, quote.getDoubleValue("recharge_amount"))));
		return BackendServer.ok("查询成功", quote);
	}

	/**
	 * 核对报价的号码、面额和商品，填入 recharge_amount（元）和 belong_phone；返回拒绝的原因，可以充值时为 null。
	 */
	private String price(JSONObject quote) {
		JSONObject recharge = server.object("recharge");
		String phone = quote.getString("recharge_phone");
		if (phone == null || !BackendServer.PHONE.matcher(phone).matches()) {
			return "手机号码格式不正确";
		}
		if (!"1".equals(quote.getString("recharge_type"))
				|| !recharge.getString("goodsCode").equals(quote.getString("recharge_goodscode"))) {
			return "充值商品不存在";
		}
		double perValue;
		try {
			perValue = Double.parseDouble(quote.getString("recharge_pervalue"));
		} catch (RuntimeException e) {
			return "充值面额不正确";
		}
		JSONObject carrier = carrier(phone);
		JSONArray offered = carrier != null && carrier.containsKey("perValues") ? carrier.getJSONArray("perValues")
				: recharge.getJSONArray("perValues");
		if (!offered.contains((int) perValue) || perValue != (int) perValue) {
			return (carrier == null ? "" : carrier.getString("name")) + "暂不提供" + quote.getString("recharge_pervalue")
					+ "元充值";
		}
		double discount = carrier == null ? 1 : carrier.getDoubleValue("discount");
		quote.put("recharge_pervalue", (int) perValue);
		quote.put("recharge_amount", BackendServer.money(perValue * discount));
		quote.put("belong_phone", carrier == null ? "" : carrier.getString("name"));
		return null;
	}

	/** 号码所属的运营商，号段不认识时为 null */
	private JSONObject carrier(String phone) {
		JSONArray carriers = server.object("recharge").getJSONArray("carriers");
		for (int i = 0; i < carriers.size(); i++) {
			if (carriers.getJSONObject(i).getJSONArray("prefixes").contains(phone.substring(0, 3))) {
				return carriers.getJSONObject(i);
			}
		}
		return null;
	}

	/** 下单：按 isenough 先从余额扣下抵扣部分，余下的开一张支付单；余额付清时支付单当即记为已付 */
	private JSONObject commit(JSONObject account, String orderdata) {
		JSONObject quote;
		try {
			quote = JSON.parseObject(orderdata);
		} catch (RuntimeException e) {
			quote = null;
		}
		if (quote == null) {
			return BackendServer.fail(BackendServer.FAIL, "订单数据错误");
		}
		String refused = price(quote);
		if (refused != null) {
			return BackendServer.fail(BackendServer.FAIL, refused);
		}
		double amount = quote.getDoubleValue("recharge_amount");
		String isenough = quote.getString("isenough");
		int payment = quote.getIntValue("payment");
		double balance = server.finance(account).getDoubleValue("available");
		double deduct = "0".equals(isenough) ? 0 : BackendServer.money(Math.min(balance, amount));
		if ("2".equals(isenough) && deduct < amount) {
			return BackendServer.fail(BackendServer.FAIL, "余额不足，请选择其他支付方式");
		}
		if (deduct < amount && !thirdParty(payment)) {
			return BackendServer.fail(BackendServer.FAIL, "请选择支付方式");
		}
		JSONObject carrier = carrier(quote.getString("recharge_phone"));
		JSONObject order = new JSONObject(true);
		order.put("Business_Orderno", server.nextNo("RC"));
		order.put("buyer", account.getString("phone"));
		order.put("Status", 0);
		order.put("Trade_Mode", deduct < amount ? payment : 0);
		order.put("Recharge_Phone", quote.getString("recharge_phone"));
		order.put("Recharge_Pervalue", quote.getIntValue("recharge_pervalue"));
		order.put("Pay_Amount", String.format(Locale.ROOT, "%.2f", amount));
		order.put("Deductible", deduct);
		order.put("Recharge_Title", quote.getString("recharge_gasname"));
		order.put("StoreName", carrier == null ? "话费充值" : carrier.getString("name"));
		order.put("Tel", carrier == null ? "" : carrier.getString("tel"));
		order.put("Operate_Time", BackendServer.now());
		if (deduct > 0) {
			server.moveMoney(account, -deduct, "话费充值 " + order.getString("Recharge_Phone"),
					order.getString("Business_Orderno"), "余额");
		}
		orders().add(0, order);
		JSONObject pay = server.payOrder(KIND, order.getString("Business_Orderno"), amount - deduct,
				order.getIntValue("Trade_Mode"), order.getString("Recharge_Title"));
		order.put("Usercharge_Orderno", pay.getString("payOrdeNo"));
		if (deduct >= amount) {
			server.markPaid(server.storedPayOrder(pay.getString("payOrdeNo")), "balance");
			pay.put("status", 3003);
		}
		return BackendServer.ok("下单成功", pay);
	}

	/** 待付款订单（按充值单的支付单号，或其后开过的任一支付单号）用 payment 付款的支付单 */
	private JSONObject payInfo(JSONObject account, String payNo, String payment) {
		JSONObject order = null;
		for (Object o : orders()) {
			if (((JSONObject) o).getString("Usercharge_Orderno").equals(payNo)) {
				order = (JSONObject) o;
			}
		}
		JSONObject stored = payNo == null ? null : server.storedPayOrder(payNo);
		if (order == null && stored != null && KIND.equals(stored.getString("kind"))) {
			order = order(account, stored.getString("ref"));
		}
		if (order == null || !account.getString("phone").equals(order.getString("buyer"))) {
			return BackendServer.fail(BackendServer.FAIL, "订单不存在");
		}
		int status = order.getIntValue("Status");
		if (status == 3) {
			return BackendServer.fail(BackendServer.FAIL, "订单已关闭");
		}
		double due = BackendServer.money(order.getDoubleValue("Pay_Amount") - order.getDoubleValue("Deductible"));
		if (status != 0) {
			JSONObject paid = new JSONObject(true);
			paid.put("status", 1008);
			paid.put("payOrdeNo", order.getString("Usercharge_Orderno"));
			paid.put("payment", order.getIntValue("Trade_Mode"));
			paid.put("payAmount", Math.round(due * 100));
			return BackendServer.ok("订单已支付", paid);
		}
		int way = number(payment, 0);
		if (!thirdParty(way)) {
			return BackendServer.fail(BackendServer.FAIL, "请选择支付方式");
		}
		order.put("Trade_Mode", way);
		return BackendServer.ok("查询成功", server.payOrder(KIND, order.getString("Business_Orderno"), due, way,
				order.getString("Recharge_Title")));
	}

	/** type 0：待付款和充值失败的；1：充值成功和已关闭的。新的在前 */
	private JSONObject orderList(JSONObject account, String type, int page, int size) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : orders()) {
			JSONObject order = (JSONObject) o;
			boolean finished = order.getIntValue("Status") >= 2;
			if (account.getString("phone").equals(order.getString("buyer")) && finished == "1".equals(type)) {
				rows.add(order);
			}
		}
		return BackendServer.okPage("查询成功", rows, page, size);
	}

	private JSONObject cancel(JSONObject account, JSONObject order) {
		if (order.getIntValue("Status") != 0) {
			return BackendServer.fail(BackendServer.FAIL, "只有待付款的订单可以取消");
		}
		order.put("Status", 3);
		double deducted = order.getDoubleValue("Deductible");
		if (deducted > 0) {
			server.moveMoney(account, deducted, "话费充值订单取消退款", order.getString("Business_Orderno"), "余额");
		}
		return BackendServer.ok("订单已取消", "");
	}

	private JSONObject delete(JSONObject order) {
		if (order.getIntValue("Status") < 2) {
			return BackendServer.fail(BackendServer.FAIL, "未完成的订单不能删除");
		}
		orders().remove(order);
		return BackendServer.ok("订单已删除", "");
	}

	private JSONObject recommit(JSONObject order) {
		if (order.getIntValue("Status") != 1) {
			return BackendServer.fail(BackendServer.FAIL, "只有充值失败的订单可以重新提交");
		}
		return submit(order) ? BackendServer.ok("充值已重新提交", "")
				: BackendServer.fail(BackendServer.FAIL, "号码所属运营商未知，充值提交失败");
	}

	/** 向号码所属的运营商提交充值：成功为状态 2，没有运营商时为 1 */
	private boolean submit(JSONObject order) {
		boolean done = carrier(order.getString("Recharge_Phone")) != null;
		order.put("Status", done ? 2 : 1);
		return done;
	}

	/** 充值单的支付单已付：待付款的订单提交充值；已关闭或已付过的，把这笔钱退回余额 */
	@Override
	void paid(JSONObject payOrder) {
		if (!KIND.equals(payOrder.getString("kind"))) {
			return;
		}
		String no = payOrder.getString("ref");
		for (Object o : orders()) {
			JSONObject order = (JSONObject) o;
			if (!order.getString("Business_Orderno").equals(no)) {
				continue;
			}
			if (order.getIntValue("Status") == 0) {
				order.put("Trade_Mode", payOrder.getIntValue("payment"));
				submit(order);
			} else if (payOrder.getDoubleValue("amount") > 0) {
				server.moveMoney(server.account(order.getString("buyer")), payOrder.getDoubleValue("amount"),
						"话费充值退款", no, "余额");
			}
		}
	}

	private JSONArray orders() {
		return server.object("recharge").getJSONArray("orders");
	}

	/** 账户自己的充值订单，没有时为 null */
	private JSONObject order(JSONObject account, String businessNo) {
		for (Object o : orders()) {
			JSONObject order = (JSONObject) o;
			if (order.getString("Business_Orderno").equals(businessNo)
					&& account.getString("phone").equals(order.getString("buyer"))) {
				return order;
			}
		}
		return null;
	}

	private static boolean thirdParty(int payment) {
		return payment == 14 || payment == 16 || payment == 97;
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
