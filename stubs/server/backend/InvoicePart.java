package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 发票：增值税专用发票资质（按企业）及其审核状态，可开票订单，开票申请及其配送（均需登录）。
 *   （/StoreServer/StoreMasterInfo/GainStoreMasterInfo 由 StorePart 作答，其中 companyName, isApplyTaxQua, totalKPAmount 取自 invoiceInfo）
 *   /CompanyServer/Company/GainTaxInvoiceAuthentication  → 所在企业的资质：Id, AuditStatusName 及 TAX_FIELDS、PHOTOS（图片为完整地址）
 *   /CompanyServer/Company/TaxInvoiceAuthentication      authdata = {TAX_FIELDS…, PHOTOS…（上传后的 path）, Id, AuditStatus:"0"}
 *   /OrderServer/Order/GainAllowInvoiceOrder             pageindex, pagesize → 本人已完成的订单：orderNo, subOrderNo, createTime,
 *                                                        orderAmount, invoiceStatusName, isAllowEnable（已开票为 0）
 *   /OrderServer/Order/CommitInvoiceOrder                orderdata = {orderInvoiceSub[{subOrderNo, orderAmount}], totalAmount,
 *                                                        invoiceType, contactName, contactTel, deliveryInfo{收件地址}}
 *   /OrderServer/Order/GainInvoiceOrder                  pageindex, pagesize, orderStatus(1 全部 / 2 待配送) → 本人的开票申请
 *   /OrderServer/Order/GainInvoiceOrderDetail            invoiceOrderNo → 申请详情及 expressInfo
 * isApplyTaxQua：0 未申请，1 待审核，2 已通过，3 未通过；资质记录的 AuditStatus："0" 待审核，"1" 通过，"2" 未通过
 * （app 提交时带 "0"；提交的资质总是待审核，审核在后台，不经 app）。订单来自种子的 orders（订单区的数据，开票后置 invoiced），申请存在种子的 invoiceOrders 里。
 */
class InvoicePart extends Part {

	static final String[] TAX_FIELDS = { "CompanyName", "TaxNumber", "RegisteredAddress", "RegisteredPhone", "BankName", "BankNumber" };
	static final String[] PHOTOS = { "BusinessLicense", "TaxRegistration", "TaxpayerCertificate" };
	static final String[] AUDIT_NAMES = { "待审核", "审核通过", "审核未通过" };
	/** 开票申请的 status：1 待开票，2 待配送（已开票），3 已配送 */
	static final String[] STATUS_NAMES = { "", "待开票", "待配送", "已配送" };
	static final String VAT = "增值税专用发票";

	InvoicePart(BackendServer server) {
		super(server);
		endpoint("/CompanyServer/Company/GainTaxInvoiceAuthentication", true);
		endpoint("/CompanyServer/Company/TaxInvoiceAuthentication", true);
		endpoint("/OrderServer/Order/GainAllowInvoiceOrder", true);
		endpoint("/OrderServer/Order/CommitInvoiceOrder", true);
		endpoint("/OrderServer/Order/GainInvoiceOrder", true);
		endpoint("/OrderServer/Order/GainInvoiceOrderDetail", true);
	}

	@Override
	JSONObject answer(String path, Map<String, String> p, JSONObject account) {
		switch (path) {
		case "/CompanyServer/Company/GainTaxInvoiceAuthentication":
			return taxAuthentication(account);
		case "/CompanyServer/Company/TaxInvoiceAuthentication":
			return applyTaxAuthentication(account, p.get("authdata"));
		case "/OrderServer/Order/GainAllowInvoiceOrder":
			return BackendServer.okPage("查询成功", allowInvoiceOrders(account), page(p.get("pageindex")), page(p.get("pagesize")));
		case "/OrderServer/Order/CommitInvoiceOrder":
			return commit(account, p.get("orderdata"));
		case "/OrderServer/Order/GainInvoiceOrder":
			return BackendServer.okPage("查询成功", invoiceOrders(account, p.get("orderStatus")), page(p.get("pageindex")), page(p.get("pagesize")));
		case "/OrderServer/Order/GainInvoiceOrderDetail":
			for (Object o : invoiceOrders(account, "1")) {
				if (((JSONObject) o).getString("orderNo").equals(p.get("invoiceOrderNo"))) {
					return BackendServer.ok("查询成功", o);
				}
			}
			return BackendServer.fail(BackendServer.FAIL, "发票申请不存在");
		default:
			throw new IllegalStateException("no handler for " + path);
		}
	}

	private static int page(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** 0 未申请，1 待审核，2 已通过，3 未通过 */
	private int isApplyTaxQua(JSONObject company) {
		JSONObject auth = company == null ? null : company.getJSONObject("taxInvoice");
		return auth == null ? 0 : auth.getIntValue("AuditStatus") + 1;
	}

	/** 店主资料里的开票信息：companyName, isApplyTaxQua, totalKPAmount（未开票的已完成订单之和） */
	JSONObject invoiceInfo(JSONObject account) {
		JSONObject company = CompanyPart.companyOf(server, account);
		double amount = 0;
		for (Object o : allowInvoiceOrders(account)) {
			JSONObject row = (JSONObject) o;
			amount += row.getIntValue("isAllowEnable") == 1 ? row.getDoubleValue("orderAmount") : 0;
		}
		JSONObject data = new JSONObject(true);
		data.put("companyName", company == null ? "" : company.getString("Name"));
		data.put("isApplyTaxQua", isApplyTaxQua(company));
		data.put("totalKPAmount", BackendServer.money(amount));
		return data;
	}

	private JSONObject taxAuthentication(JSONObject account) {
		JSONObject company = CompanyPart.companyOf(server, account);
		JSONObject auth = company == null ? null : company.getJSONObject("taxInvoice");
		JSONObject data = new JSONObject(true);
		if (auth == null) {
			data.put("Id", "");
			data.put("AuditStatusName", "未申请认证");
			return BackendServer.ok("查询成功", data);
		}
		data.putAll(auth);
		for (String key : PHOTOS) {
			String photo = auth.getString(key);
			data.put(key, photo.startsWith("http") ? photo : server.base() + "/" + photo);
		}
		data.put("AuditStatusName", AUDIT_NAMES[auth.getIntValue("AuditStatus")]);
		return BackendServer.ok("查询成功", data);
	}

	private JSONObject applyTaxAuthentication(JSONObject account, String authdata) {
		JSONObject company = CompanyPart.companyOf(server, account);
		if (company == null) {
			return BackendServer.fail(BackendServer.FAIL, "您还不是企业用户，不能申请增票资质");
		}
		int status = isApplyTaxQua(company);
		if (status == 1 || status == 2) {
			return BackendServer.fail(BackendServer.FAIL, status == 1 ? "资质正在审核中" : "资质已审核通过");
		}
		JSONObject in;
		try {
			in = JSON.parseObject(authdata);
		} catch (JSONException e) {
			in = null;
		}
		if (in == null) {
			return BackendServer.fail(BackendServer.FAIL, "资质信息不完整");
		}
		JSONObject old = company.getJSONObject("taxInvoice");
		String id = old == null ? "0" : old.getString("Id");
		if (!id.equals(in.getString("Id"))) {
			return BackendServer.fail(BackendServer.FAIL, "资质记录已变更，请刷新后重试");
		}
		JSONObject auth = new JSONObject(true);
		auth.put("Id", old == null ? server.nextNo("TAX") : id);
		for (String key : TAX_FIELDS) {
			auth.put(key, in.getString(key));
		}
		for (String key : PHOTOS) {
			auth.put(key, in.getString(key));
		}
		for (String key : auth.keySet()) {
			if (BackendServer.isEmpty(auth.getString(key))) {
				return BackendServer.fail(BackendServer.FAIL, "资质信息不完整");
			}
		}
		auth.put("AuditStatus", "0");
		auth.put("addTime", BackendServer.now());
		company.put("taxInvoice", auth);
		return BackendServer.ok("资质申请已提交", "");
	}

	/** 本人已完成（status 4）的订单，每个子订单一行 */
	private JSONArray allowInvoiceOrders(JSONObject account) {
		JSONArray rows = new JSONArray();
		for (Object x : server.list("orders")) {
			JSONObject o = (JSONObject) x;
			if (o.getString("buyer").equals(account.getString("phone")) && o.getIntValue("status") == 4) {
				boolean invoiced = o.getBooleanValue("invoiced");
				JSONObject row = new JSONObject(true);
				row.put("orderNo", o.getString("mainOrderNo"));
				row.put("subOrderNo", o.getString("orderNo"));
				row.put("createTime", o.getString("orderedTime"));
				row.put("orderAmount", o.getDoubleValue("order_amount"));
				row.put("invoiceStatusName", invoiced ? "已开票" : "未开票");
				row.put("isAllowEnable", invoiced ? 0 : 1);
				rows.add(row);
			}
		}
		return rows;
	}

	private JSONObject commit(JSONObject account, String orderdata) {
		JSONObject company = CompanyPart.companyOf(server, account);
		if (isApplyTaxQua(company) != 2) {
			return BackendServer.fail(BackendServer.FAIL, "尚未通过增值税专用发票资质审核");
		}
		JSONObject in;
		try {
			in = JSON.parseObject(orderdata);
		} catch (JSONException e) {
			in = null;
		}
		JSONArray subs = in == null ? null : in.getJSONArray("orderInvoiceSub");
		if (subs == null || subs.isEmpty()) {
			return BackendServer.fail(BackendServer.FAIL, "请选择要开票的订单");
		}
		JSONObject address = in.getJSONObject("deliveryInfo");
		if (address == null || BackendServer.isEmpty(address.getString("receiveUserName"))) {
			return BackendServer.fail(BackendServer.FAIL, "请选择发票收件地址");
		}
		JSONArray chosen = new JSONArray();
		Set<String> seen = new HashSet<String>();
		for (Object s : subs) {
			String no = ((JSONObject) s).getString("subOrderNo");
			JSONObject order = null;
			for (Object x : server.list("orders")) {
				if (((JSONObject) x).getString("orderNo").equals(no)) {
					order = (JSONObject) x;
				}
			}
			if (order == null || !order.getString("buyer").equals(account.getString("phone")) || order.getIntValue("status") != 4
					|| !seen.add(no)) {
				return BackendServer.fail(BackendServer.FAIL, "订单" + no + "不能开票");
			}
			if (order.getBooleanValue("invoiced")) {
				return BackendServer.fail(BackendServer.FAIL, "订单" + no + "已申请过发票");
			}
			chosen.add(order);
		}
		double total = 0;
		JSONArray rows = new JSONArray();
		for (Object x : chosen) {
			JSONObject order = (JSONObject) x;
			order.put("invoiced", true);
			total += order.getDoubleValue("order_amount");
			JSONObject row = new JSONObject(true);
			row.put("subOrderNo", order.getString("orderNo"));
			row.put("orderAmount", order.getDoubleValue("order_amount"));
			row.put("createTime", order.getString("orderedTime"));
			rows.add(row);
		}
		String now = BackendServer.now();
		JSONObject express = new JSONObject(true);
		express.put("express_no", "");
		express.put("express_title", "");
		express.put("express_status", STATUS_NAMES[1]);
		express.put("express_track", new JSONArray());
		JSONObject inv = new JSONObject(true);
		inv.put("orderNo", server.nextNo("INV"));
		inv.put("phone", account.getString("phone"));
		inv.put("orderTitle", "开票订单" + rows.size() + "笔");
		inv.put("invoiceTitle", company.getString("Name"));
		inv.put("orderInvoiceName", VAT);
		inv.put("invoiceTypeName", VAT);
		inv.put("totalAmount", BackendServer.money(total));
		inv.put("expressFee", 0);
		inv.put("addTime", now);
		inv.put("dealTime", now);
		inv.put("status", 1);
		inv.put("orderStatusName", STATUS_NAMES[1]);
		inv.put("contactName", in.getString("contactName"));
		inv.put("contactTel", in.getString("contactTel"));
		inv.put("receiverName", address.getString("receiveUserName"));
		inv.put("receiverTel", address.getString("receiveUserTel"));
		inv.put("receiveAddress", address.getString("provice") + address.getString("city") + address.getString("deliveryArea")
				+ (address.getString("town") == null ? "" : address.getString("town")) + address.getString("deliveryAddress"));
		inv.put("orderInvoiceSub", rows);
		inv.put("expressInfo", express);
		server.list("invoiceOrders").add(0, inv);
		return BackendServer.ok("发票申请已提交", "");
	}

	/** 本人的开票申请，新的在前；orderStatus 2 只取尚未配送的 */
	private JSONArray invoiceOrders(JSONObject account, String orderStatus) {
		JSONArray rows = new JSONArray();
		for (Object x : server.list("invoiceOrders")) {
			JSONObject o = (JSONObject) x;
			if (o.getString("phone").equals(account.getString("phone")) && (!"2".equals(orderStatus) || o.getIntValue("status") < 3)) {
				rows.add(o);
			}
		}
		return rows;
	}
}
