/*
 * Serves the wallet endpoints of this stub backend, keeping each account's state as JSON fields
 * (finance, records, bankCard, realName and other lists) and reading seed objects such as
 * financial, microCards, bankBranches and topupPayTypes. answer dispatches by path, and balance
 * changes go through server.moveMoney; withdraw and microCard then annotate the newest record at
 * index 0. A bound card moves from status 2 to 4 once validCard receives the amount printed by
 * bindCard, and withdraw needs status 4 plus real-name status 2. A top-up only creates a pay order
 * of kind topup, and the balance is credited later, when paid is called for that order.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 钱包：余额与资金记录（账户的 finance、records，见 BackendServer.moveMoney）、提现、银行卡、实名认证、支付密码、
 * 统一微卡、余额充值、理财产品。账户上另有：bankCard {id, accountholder, bankName, bankCardcode, bankType,
 * bankSubbranch, province, city, area, status（1 待审核，2 待填写打款金额，3 失败，4 已认证）, validMoney}，
 * realName {id, realName, idNum, idCorrectsidePicture, identityFlag, status（1 审核中，2 已认证，3 被拒绝）}，
 * coupons[]（卡券）, gemRecords[]（福利豆收支）, frozenRecords[]（冻结资金）。种子的 financial（理财产品）、
 * microCards（统一微卡：cardno, cardpass, remaining_sum, usedBy）、bankBranches（开户支行）、topupPayTypes（充值方式）。
 * 绑卡后审核即时通过，向卡里打一笔 0.01～0.99 元的小额款项并打在控制台上（银行的部分）：[BANK] 卡号 金额；
 * 实名信息（身份证号校验码正确、有照片）提交即通过。
 *
 * 接口（都需登录）：
 *   /FinanceServer/Finance/GainFinanceIndex         → total_money, available_money, disable_money, shopping_card_money,
 *                                                    coupons_num, gem_num, financial_name, financial_id, isbank, isidentity
 *   /FinanceServer/Finance/GainFinanceRecords       pageindex, pagesize, sort(0 时间), sequence(1 倒序) → 按月分组的记录
 *                                                    （item_type 1 为月份行：trans_month, total_income 本月收入）
 *   /FinanceServer/Finance/GainFinanceBalance       → 提现银行卡 bankType, bank_cardno, bank_name
 *   /FinanceServer/Finance/WithdrawaBalance         money（元，至少 50，需已认证的银行卡和实名）
 *   /FinanceServer/Finance/GainDisableMoneyList     → 冻结资金 item_title, item_amount, trans_time
 *   /FinanceServer/Finance/GainGemRecords           → 福利豆收支
 *   /FinanceServer/FinanceCoupon/GainCouponList     → coupon_name, coupon_amount, end_time
 *   /FinanceServer/Finance/GainFinanceUrl           financial_id → 理财产品页地址
 *   /FinanceServer/Verify/GainBindBankList          → [银行卡]（未绑定时为 []）
 *   /FinanceServer/Verify/SetBindBank               bankdata（JSON：accountholder, bankCardcode, bankName, bankSubbranch,
 *                                                    bankType, province, city, area）
 *   /FinanceServer/Verify/ValidBindBank             id, validMoney（收到的小额款项）
 *   /FinanceServer/Verify/UnBindBank
 *   /FinanceServer/Finance/GainSubbranchBankList    bankname, province, city, pageindex, pagesize, subbranchname → subbranchName
 *   /FinanceServer/Verify/GainRealNameAuthentication → id, realName, idNum, idCorrectsidePicture（完整地址）
 *   /FinanceServer/Verify/RealNameAuthentication    authdata（JSON：id, storemasterguid, identityFlag, realName, idNum,
 *                                                    isIdentity, idCorrectsidePicture 上传所得的 path）
 *   /FinanceServer/Finance/SetPaymentPwd            paypwd（Base64 的 6 位数字）
 *   /FinanceServer/Finance/GainShoppingcardList     → [{cardname, balance 购物卡余额}]
 *   /FinanceServer/Finance/GainShoppingcardInfo     cardno, cardpass → cardno, remaining_sum
 *   /FinanceServer/Finance/CommitShopingcartBalance cardno, cardpass → 卡内余额转入可用余额：OrderNo, Money（每张卡一次）
 *   /FinanceServer/Finance/GainTopupPayType         → 充值方式 name, payment
 *   /FinanceServer/Finance/AccountFinance           amount, payment(14/16/97), PayAppId → 支付单（kind topup，付后入余额）
 * GET 理财产品页：financial 的 url（/html/financial/<id>.html），由 name 和 intro 生成
 */
class FinancePart extends Part {

	static final String KIND = "topup";
	static final double MIN_WITHDRAW = 50;
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECKS = "10X98765432";

	private final Random random = new SecureRandom();

	FinancePart(BackendServer server) {
		super(server);
		endpoint("/FinanceServer/Finance/GainFinanceIndex", true);
		endpoint("/FinanceServer/Finance/GainFinanceRecords", true);
		endpoint("/FinanceServer/Finance/GainFinanceBalance", true);
		endpoint("/FinanceServer/Finance/WithdrawaBalance", true);
		endpoint("/FinanceServer/Finance/GainDisableMoneyList", true);
		endpoint("/FinanceServer/Finance/GainGemRecords", true);
		endpoint("/FinanceServer/FinanceCoupon/GainCouponList", true);
		endpoint("/FinanceServer/Finance/GainFinanceUrl", true);
		endpoint("/FinanceServer/Verify/GainBindBankList", true);
		endpoint("/FinanceServer/Verify/SetBindBank", true);
		endpoint("/FinanceServer/Verify/ValidBindBank", true);
		endpoint("/FinanceServer/Verify/UnBindBank", true);
		endpoint("/FinanceServer/Finance/GainSubbranchBankList", true);
		endpoint("/FinanceServer/Verify/GainRealNameAuthentication", true);
		endpoint("/FinanceServer/Verify/RealNameAuthentication", true);
		endpoint("/FinanceServer/Finance/SetPaymentPwd", true);
		endpoint("/FinanceServer/Finance/GainShoppingcardList", true);
		endpoint("/FinanceServer/Finance/GainShoppingcardInfo", true);
		endpoint("/FinanceServer/Finance/CommitShopingcartBalance", true);
		endpoint("/FinanceServer/Finance/GainTopupPayType", true);
		endpoint("/FinanceServer/Finance/AccountFinance", true);
	}

	@Override
	void reset() {
		JSONObject financial = server.object("financial");
		server.serveFile(URI.create(financial.getString("url")).getPath(), page(financial.getString("name"), financial.getString("intro"), null));
	}

	@Override
	JSONObject answer(String path, Map<String, String> p, JSONObject account) {
		switch (path) {
		case "/FinanceServer/Finance/GainFinanceIndex":
			return index(account);
		case "/FinanceServer/Finance/GainFinanceRecords":
			return records(account, number(p.get("pageindex"), 1), number(p.get("pagesize"), 10), !"0".equals(p.get("sequence")));
		case "/FinanceServer/Finance/GainFinanceBalance":
			return withdrawCard(account);
		case "/FinanceServer/Finance/WithdrawaBalance":
			return withdraw(account, p.get("money"));
		case "/FinanceServer/Finance/GainDisableMoneyList":
			return BackendServer.ok("查询成功", list(account, "frozenRecords"));
		case "/FinanceServer/Finance/GainGemRecords":
			return BackendServer.ok("查询成功", list(account, "gemRecords"));
		case "/FinanceServer/FinanceCoupon/GainCouponList":
			return BackendServer.ok("查询成功", list(account, "coupons"));
		case "/FinanceServer/Finance/GainFinanceUrl":
			JSONObject financial = server.object("financial");
			return financial != null && financial.getString("id").equals(p.get("financial_id"))
					? BackendServer.ok("查询成功", financial.getString("url"))
					: BackendServer.fail(BackendServer.FAIL, "理财产品不存在");
		case "/FinanceServer/Verify/GainBindBankList":
			JSONArray cards = new JSONArray();
			if (account.getJSONObject("bankCard") != null) {
				cards.add(account.getJSONObject("bankCard"));
			}
			return BackendServer.ok("查询成功", cards);
		case "/FinanceServer/Verify/SetBindBank":
			return bindCard(account, p.get("bankdata"));
		case "/FinanceServer/Verify/ValidBindBank":
			return validCard(account, p.get("id"), p.get("validMoney"));
		case "/FinanceServer/Verify/UnBindBank":
			if (account.getJSONObject("bankCard") == null) {
				return BackendServer.fail(BackendServer.FAIL, "尚未绑定银行卡");
			}
			account.remove("bankCard");
			return BackendServer.ok("解绑成功", "");
		case "/FinanceServer/Finance/GainSubbranchBankList":
			return branches(p);
		case "/FinanceServer/Verify/GainRealNameAuthentication":
			return realName(account);
		case "/FinanceServer/Verify/RealNameAuthentication":
			return authenticate(account, p.get("authdata"));
		case "/FinanceServer/Finance/SetPaymentPwd":
			String pwd = BackendServer.decodeBase64(p.get("paypwd"));
			if (pwd == null || !pwd.matches("\\d{6}")) {
				return BackendServer.fail(BackendServer.FAIL, "支付密码须为6位数字");
			}
			account.put("payPassword", pwd);
			return BackendServer.ok("支付密码设置成功", "");
		case "/FinanceServer/Finance/GainShoppingcardList":
			JSONObject card = new JSONObject(true);
			card.put("cardname", "统一微卡");
			card.put("balance", server.finance(account).getDoubleValue("shoppingCard"));
			JSONArray list = new JSONArray();
			list.add(card);
			return BackendServer.ok("查询成功", list);
		case "/FinanceServer/Finance/GainShoppingcardInfo":
		case "/FinanceServer/Finance/CommitShopingcartBalance":
			return microCard(account, p.get("cardno"), p.get("cardpass"), path.endsWith("/CommitShopingcartBalance"));
		case "/FinanceServer/Finance/GainTopupPayType":
			return BackendServer.ok("查询成功", server.list("topupPayTypes"));
		case "/FinanceServer/Finance/AccountFinance":
			return topUp(account, p.get("amount"), number(p.get("payment"), 0));
		default:
			throw new IllegalStateException("no handler for " + path);
		}
	}

	private JSONObject index(JSONObject account) {
		JSONObject f = server.finance(account);
		JSONObject data = new JSONObject(true);
		data.put("total_money", BackendServer.money(f.getDoubleValue("available") + f.getDoubleValue("frozen")));
		data.put("available_money", f.getDoubleValue("available"));
		data.put("disable_money", f.getDoubleValue("frozen"));
		data.put("shopping_card_money", f.getDoubleValue("shoppingCard"));
		data.put("coupons_num", list(account, "coupons").size());
		data.put("gem_num", f.getIntValue("gem"));
		JSONObject financial = server.object("financial");
		data.put("financial_name", financial == null ? "" : financial.getString("name"));
		data.put("financial_id", financial == null ? "" : financial.getString("id"));
		data.put("isbank", status(account, "bankCard"));
		data.put("isidentity", status(account, "realName"));
		return BackendServer.ok("查询成功", data);
	}

	/** 资金记录按月分组：每月先一行月份（item_type 1，本月收入），再是该月的记录 */
	private JSONObject records(JSONObject account, int page, int size, boolean newestFirst) {
		List<JSONObject> records = new ArrayList<JSONObject>();
		for (Object o : list(account, "records")) {
			records.add((JSONObject) o);
		}
		if (!newestFirst) {
			Collections.reverse(records);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONObject header = null;
		for (JSONObject r : records) {
			String time = r.getString("time");
			String month = time.substring(0, 4) + "年" + time.substring(5, 7) + "月";
			if (header == null || !month.equals(header.getString("trans_month"))) {
				header = row(null, month);
				header.put("item_type", 1);
				rows.add(header);
			}
			if (r.getDoubleValue("amount") > 0) {
				header.put("total_income", String.format("%.2f", header.getDoubleValue("total_income") + r.getDoubleValue("amount")));
			}
			rows.add(row(r, month));
		}
		return BackendServer.okPage("查询成功", rows, page, size);
	}

	/** 一行资金记录，字段即 app 所读；r 为 null 时是月份行 */
	private JSONObject row(JSONObject r, String month) {
		JSONObject row = new JSONObject(true);
		row.put("item_type", 0);
		row.put("trans_month", month);
		row.put("total_income", "0.00");
		row.put("item_title", text(r, "title"));
		row.put("item_amount", r == null ? 0 : r.getDoubleValue("amount"));
		row.put("finance_balance", String.format("%.2f", r == null ? 0 : r.getDoubleValue("balance")));
		row.put("trans_time", text(r, "time"));
		if (r != null && r.getString("transNo") == null) {
			r.put("transNo", server.nextNo("T"));
		}
		row.put("trans_orderno", text(r, "transNo"));
		row.put("business_orderno", text(r, "orderNo"));
		row.put("trade_mode_name", text(r, "mode"));
		row.put("org_name", r == null || r.getString("org") == null ? "微店钱包" : r.getString("org"));
		row.put("org_logo", server.base() + "/images/org_logo.png");
		row.put("item_desc", r == null || r.getString("desc") == null ? row.getString("item_title") : r.getString("desc"));
		double amount = row.getDoubleValue("item_amount");
		row.put("trans_type", r != null && r.containsKey("transType") ? r.getIntValue("transType") : amount >= 0 ? 1 : 2);
		row.put("audit_status", r == null ? 0 : r.getIntValue("auditStatus"));
		return row;
	}

	private JSONObject withdrawCard(JSONObject account) {
		JSONObject card = account.getJSONObject("bankCard");
		if (card == null || card.getIntValue("status") != 4) {
			return BackendServer.fail(BackendServer.FAIL, "请先绑定并验证银行卡");
		}
		JSONObject data = new JSONObject(true);
		data.put("bankType", card.getString("bankType"));
		data.put("bank_cardno", card.getString("bankCardcode"));
		data.put("bank_name", card.getString("bankName"));
		return BackendServer.ok("查询成功", data);
	}

	private JSONObject withdraw(JSONObject account, String money) {
		JSONObject card = account.getJSONObject("bankCard");
		if (card == null || card.getIntValue("status") != 4) {
			return BackendServer.fail(BackendServer.FAIL, "请先绑定并验证银行卡");
		}
		if (status(account, "realName") != 2) {
			return BackendServer.fail(BackendServer.FAIL, "请先完成实名认证");
		}
		double amount = amount(money);
		if (!(amount >= MIN_WITHDRAW)) {
			return BackendServer.fail(BackendServer.FAIL, "提现金额不能少于50元");
		}
		String no = server.nextNo("W");
		if (!server.moveMoney(account, -amount, "提现", no, "银行卡")) {
			return BackendServer.fail(BackendServer.FAIL, "可用余额不足");
		}
		JSONObject r = list(account, "records").getJSONObject(0);
		String code = card.getString("bankCardcode");
		r.put("org", card.getString("bankName"));
		r.put("desc", "提现到" + card.getString("bankName") + "（尾号" + code.substring(Math.max(0, code.length() - 4)) + "）");
		r.put("transType", 3);
		r.put("auditStatus", 0);
		return BackendServer.ok("提现申请已提交", "");
	}

	private JSONObject bindCard(JSONObject account, String bankdata) {
		JSONObject d = parse(bankdata);
		if (d == null || BackendServer.isEmpty(d.getString("accountholder")) || BackendServer.isEmpty(d.getString("bankName"))
				|| BackendServer.isEmpty(d.getString("bankSubbranch"))) {
			return BackendServer.fail(BackendServer.FAIL, "请填写完整的银行卡信息");
		}
		String code = d.getString("bankCardcode") == null ? "" : d.getString("bankCardcode").replace(" ", "");
		if (!code.matches("\\d{12,19}")) {
			return BackendServer.fail(BackendServer.FAIL, "银行卡号不正确");
		}
		JSONObject old = account.getJSONObject("bankCard");
		if (old != null && old.getIntValue("status") == 4) {
			return BackendServer.fail(BackendServer.FAIL, "已绑定银行卡，请先解绑");
		}
		JSONObject card = new JSONObject(true);
		card.put("id", old != null ? old.getIntValue("id") : 100000 + random.nextInt(900000));
		for (String key : new String[] {"accountholder", "bankName", "bankSubbranch", "bankType", "province", "city", "area"}) {
			card.put(key, d.getString(key) == null ? "" : d.getString(key));
		}
		card.put("bankCardcode", code);
		card.put("status", 2);
		// No bank transfer is made in this stub: the 0.01 to 0.99 yuan amount exists only on the
		// card object and on the console line below, and validCard compares the user's input
		// against it.
		card.put("validMoney", (1 + random.nextInt(99)) / 100.0);
		account.put("bankCard", card);
		System.out.println("[BANK] " + code + " " + String.format("%.2f", card.getDoubleValue("validMoney")));
		return BackendServer.ok("提交成功，请留意银行卡收到的小额款项", "");
	}

	private JSONObject validCard(JSONObject account, String id, String validMoney) {
		JSONObject card = account.getJSONObject("bankCard");
		if (card == null || !card.getString("id").equals(id)) {
			return BackendServer.fail(BackendServer.FAIL, "银行卡不存在");
		}
		if (card.getIntValue("status") != 2) {
			return BackendServer.fail(BackendServer.FAIL, "该银行卡无需验证金额");
		}
		if (amount(validMoney) != card.getDoubleValue("validMoney")) {
			return BackendServer.fail(BackendServer.FAIL, "金额不正确");
		}
		card.put("status", 4);
		return BackendServer.ok("验证成功", "");
	}

	private JSONObject branches(Map<String, String> p) {
		String name = p.get("subbranchname");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object o : server.list("bankBranches")) {
			JSONObject b = (JSONObject) o;
			if (b.getString("bankName").equals(p.get("bankname")) && b.getString("province").equals(p.get("province"))
					&& b.getString("city").equals(p.get("city"))
					&& (BackendServer.isEmpty(name) || b.getString("subbranchName").contains(name))) {
				JSONObject item = new JSONObject(true);
				item.put("subbranchName", b.getString("subbranchName"));
				found.add(item);
			}
		}
		return BackendServer.okPage("查询成功", found, number(p.get("pageindex"), 1), number(p.get("pagesize"), 20));
	}

	private JSONObject realName(JSONObject account) {
		JSONObject auth = account.getJSONObject("realName");
		if (auth == null) {
			return BackendServer.fail(BackendServer.FAIL, "尚未提交实名认证");
		}
		JSONObject data = (JSONObject) auth.clone();
		data.put("idCorrectsidePicture", server.base() + "/" + auth.getString("idCorrectsidePicture"));
		return BackendServer.ok("查询成功", data);
	}

	private JSONObject authenticate(JSONObject account, String authdata) {
		JSONObject d = parse(authdata);
		if (d == null || BackendServer.isEmpty(d.getString("realName"))) {
			return BackendServer.fail(BackendServer.FAIL, "请输入真实姓名");
		}
		String idNum = d.getString("idNum") == null ? "" : d.getString("idNum").trim().toUpperCase();
		if (!validIdNumber(idNum)) {
			return BackendServer.fail(BackendServer.FAIL, "身份证号码不正确");
		}
		String picture = d.getString("idCorrectsidePicture") == null ? "" : d.getString("idCorrectsidePicture");
		if (!picture.replaceFirst("^/", "").startsWith("upload/")) {
			return BackendServer.fail(BackendServer.FAIL, "请上传身份证照片");
		}
		if (status(account, "realName") == 2) {
			return BackendServer.fail(BackendServer.FAIL, "已通过实名认证");
		}
		JSONObject old = account.getJSONObject("realName");
		JSONObject auth = new JSONObject(true);
		auth.put("id", old != null ? old.getIntValue("id") : 100000 + random.nextInt(900000));
		auth.put("realName", d.getString("realName").trim());
		auth.put("idNum", idNum);
		auth.put("identityFlag", d.getIntValue("identityFlag"));
		auth.put("idCorrectsidePicture", picture.replaceFirst("^/", ""));
		// In this stub, a submission that passes the name, ID-number checksum and upload-path
		// checks is approved at once with status 2, with no review step.
		auth.put("status", 2);
		account.put("realName", auth);
		return BackendServer.ok("实名认证已通过", "");
	}

	/** 18 位居民身份证号：前 17 位数字，末位为校验码（GB 11643） */
	static boolean validIdNumber(String id) {
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return ID_CHECKS.charAt(sum % 11) == id.charAt(17);
	}

	/** 统一微卡：查询卡内余额，或把卡内余额转入可用余额（每张卡只能用一次） */
	private JSONObject microCard(JSONObject account, String cardno, String cardpass, boolean commit) {
		JSONObject card = null;
		for (Object o : server.list("microCards")) {
			if (((JSONObject) o).getString("cardno").equals(cardno)) {
				card = (JSONObject) o;
			}
		}
		if (card == null || !card.getString("cardpass").equals(cardpass)) {
			return BackendServer.fail(BackendServer.FAIL, "卡号或密码错误");
		}
		if (!BackendServer.isEmpty(card.getString("usedBy"))) {
			return BackendServer.fail(BackendServer.FAIL, "该卡已使用");
		}
		double sum = card.getDoubleValue("remaining_sum");
		JSONObject data = new JSONObject(true);
		if (!commit) {
			data.put("cardno", cardno);
			data.put("remaining_sum", String.format("%.2f", sum));
			return BackendServer.ok("查询成功", data);
		}
		String no = server.nextNo("MC");
		server.moveMoney(account, sum, "统一微卡充值", no, "统一微卡");
		list(account, "records").getJSONObject(0).put("desc", "统一微卡 " + cardno);
		card.put("usedBy", account.getString("phone"));
		card.put("usedTime", BackendServer.now());
		card.put("remaining_sum", 0);
		data.put("OrderNo", no);
		data.put("Money", String.format("%.2f", sum));
		return BackendServer.ok("充值成功", data);
	}

	private JSONObject topUp(JSONObject account, String amount, int payment) {
		double yuan = amount(amount);
		if (!(yuan > 0)) {
			return BackendServer.fail(BackendServer.FAIL, "充值金额不正确");
		}
		if (payment != 14 && payment != 16 && payment != 97) {
			return BackendServer.fail(BackendServer.FAIL, "不支持的支付方式");
		}
		JSONObject data = server.payOrder(KIND, account.getString("phone"), yuan, payment, "余额充值");
		if (payment == 16) {
			data.put("ExtendData", JSON.parseObject(data.getString("ExtendData")));
		}
		return BackendServer.ok("下单成功", data);
	}

	/** 充值的支付单已付：金额记入付款账户的可用余额 */
	@Override
	void paid(JSONObject payOrder) {
		if (!KIND.equals(payOrder.getString("kind"))) {
			return;
		}
		String mode = payOrder.getIntValue("payment") == 14 ? "支付宝" : payOrder.getIntValue("payment") == 16 ? "微信" : "银联";
		server.moveMoney(server.account(payOrder.getString("ref")), payOrder.getDoubleValue("amount"), "余额充值",
				payOrder.getString("payOrdeNo"), mode);
	}

	/** app 发来的 JSON 对象，不是 JSON 时为 null */
	private static JSONObject parse(String json) {
		try {
			return JSON.parseObject(json);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 记录的一个字段，没有时为 "" */
	private static String text(JSONObject r, String key) {
		return r == null || r.getString(key) == null ? "" : r.getString(key);
	}

	/** 银行卡或实名信息的状态，没有时为 0 */
	private static int status(JSONObject account, String key) {
		JSONObject o = account.getJSONObject(key);
		return o == null ? 0 : o.getIntValue("status");
	}

	/** 账户上的一个列表（内存中的对象本身），没有时新建 */
	private static JSONArray list(JSONObject account, String key) {
		JSONArray a = account.getJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			account.put(key, a);
		}
		return a;
	}

	/** 元，保留两位；不是数字时为 NaN */
	private static double amount(String s) {
		try {
			return BackendServer.money(Double.parseDouble(s.trim()));
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
