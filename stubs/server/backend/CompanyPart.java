/*
 * Serves the company endpoints of this stub backend from the seed's companies and emailCodes
 * lists, all registered as needing login. answer dispatches by path; query returns the enabled
 * company whose invite code matches for type 2, and otherwise lists enabled companies whose Email
 * equals the query's domain. sendEmailCode creates or reuses the entry for that email and type,
 * sets a fresh six-digit code with verified false, and prints it to the console instead of mailing
 * it. join needs a verified type "1" entry matching the company's domain when an email is given,
 * removes it, then writes the company into the account's store, where companyOf reads it back.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 企业：按邀请码或企业邮箱查找企业，邮箱验证码，加入企业，查看本企业邀请码（均需登录）。
 *   /CompanyServer/Company/QueryCompany                  type(1 企业邮箱 / 2 邀请码), query, pageindex, pagesize
 *                                                        → 1：邮箱域名相同的企业列表（分页）；2：邀请码对应的一家企业
 *   /CompanyServer/Company/SendEmailCode                 email, type(1 加入 / 2 创建)  → 验证码打印在控制台（邮件网关的部分）
 *   /CompanyServer/Company/VerifyEmailCode               email, type, code
 *   /CompanyServer/Company/JoinCompany                   companyid, email（按邮箱加入时须已验证） → userType, companyName, companyLevel, companyinvitecode
 *   /CompanyServer/Company/QueryMyCompanyInvitationCode  → 所在企业的邀请码
 * 企业在种子的 companies 里（Id, Name, Email 为邮箱域名, Level, Img, inviteCode, taxInvoice 增票资质）；
 * 账户的 store 里 userType 2 为企业用户，userOrgConfig.orgid 为所在企业的 Id，与登录返回的字段相同。
 * 邮箱验证码在种子的 emailCodes 里（email, type, code, verified）。
 */
class CompanyPart extends Part {

	static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@([\\w-]+\\.)+[A-Za-z]{2,}$");
	/** 查询结果里给出的企业字段（CompanyInfo），邀请码与资质不给出 */
	static final String[] INFO = { "Id", "Name", "Email", "Level", "Img", "Appid", "Enable", "Createtime", "Createuser" };

	private final Random random = new Random();

	CompanyPart(BackendServer server) {
		super(server);
		endpoint("/CompanyServer/Company/QueryCompany", true);
		endpoint("/CompanyServer/Company/SendEmailCode", true);
		endpoint("/CompanyServer/Company/VerifyEmailCode", true);
		endpoint("/CompanyServer/Company/JoinCompany", true);
		endpoint("/CompanyServer/Company/QueryMyCompanyInvitationCode", true);
	}

	/** 账户所在的企业（种子中的对象本身），不是企业用户时为 null */
	static JSONObject companyOf(BackendServer server, JSONObject account) {
		JSONObject store = account.getJSONObject("store");
		if (store.getIntValue("userType") != 2 || store.getJSONObject("userOrgConfig") == null) {
			return null;
		}
		return company(server, store.getJSONObject("userOrgConfig").getLongValue("orgid"));
	}

	static JSONObject company(BackendServer server, long id) {
		for (Object o : server.list("companies")) {
			if (((JSONObject) o).getLongValue("Id") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	@Override
	JSONObject answer(String path, Map<String, String> p, JSONObject account) {
		switch (path) {
		case "/CompanyServer/Company/QueryCompany":
			return query(p.get("type"), p.get("query"), p.get("pageindex"), p.get("pagesize"));
		case "/CompanyServer/Company/SendEmailCode":
			return sendEmailCode(p.get("email"), p.get("type"));
		case "/CompanyServer/Company/VerifyEmailCode":
			return verifyEmailCode(p.get("email"), p.get("type"), p.get("code"));
		case "/CompanyServer/Company/JoinCompany":
			return join(account, p.get("companyid"), p.get("email"));
		case "/CompanyServer/Company/QueryMyCompanyInvitationCode": {
			JSONObject company = companyOf(server, account);
			return company == null ? BackendServer.fail(BackendServer.FAIL, "您还不是企业用户")
					: BackendServer.ok("查询成功", company.getString("inviteCode"));
		}
		default:
			throw new IllegalStateException("no handler for " + path);
		}
	}

	private static JSONObject info(JSONObject company) {
		JSONObject o = new JSONObject(true);
		for (String key : INFO) {
			o.put(key, company.get(key));
		}
		return o;
	}

	private static String domain(String email) {
		return email.substring(email.indexOf('@') + 1).toLowerCase();
	}

	private JSONObject query(String type, String query, String pageindex, String pagesize) {
		String q = query == null ? "" : query.trim();
		if ("2".equals(type)) {
			for (Object o : server.list("companies")) {
				JSONObject c = (JSONObject) o;
				if (c.getString("inviteCode").equalsIgnoreCase(q) && c.getIntValue("Enable") == 1) {
					return BackendServer.ok("查询成功", info(c));
				}
			}
			return BackendServer.fail(BackendServer.FAIL, "邀请码无效");
		}
		if (!EMAIL.matcher(q).matches()) {
			return BackendServer.fail(BackendServer.FAIL, "企业邮箱格式不正确");
		}
		JSONArray found = new JSONArray();
		for (Object o : server.list("companies")) {
			JSONObject c = (JSONObject) o;
			if (c.getString("Email").equalsIgnoreCase(domain(q)) && c.getIntValue("Enable") == 1) {
				found.add(info(c));
			}
		}
		return BackendServer.okPage("查询成功", found, Integer.parseInt(pageindex), Integer.parseInt(pagesize));
	}

	private JSONObject emailCode(String email, String type) {
		for (Object o : server.list("emailCodes")) {
			JSONObject c = (JSONObject) o;
			if (c.getString("email").equalsIgnoreCase(email) && c.getString("type").equals(type)) {
				return c;
			}
		}
		return null;
	}

	private JSONObject sendEmailCode(String email, String type) {
		if (email == null || !EMAIL.matcher(email).matches()) {
			return BackendServer.fail(BackendServer.FAIL, "企业邮箱格式不正确");
		}
		JSONObject c = emailCode(email, type);
		if (c == null) {
			c = new JSONObject(true);
			c.put("email", email);
			c.put("type", type);
			server.list("emailCodes").add(c);
		}
		c.put("code", String.valueOf(100000 + random.nextInt(900000)));
		c.put("verified", false);
		System.out.println("[EMAIL] " + email + " " + c.getString("code"));
		return BackendServer.ok("验证码已发送至" + email, "");
	}

	private JSONObject verifyEmailCode(String email, String type, String code) {
		JSONObject c = email == null ? null : emailCode(email, type);
		if (c == null || !c.getString("code").equals(code)) {
			return BackendServer.fail(BackendServer.FAIL, "验证码错误");
		}
		c.put("verified", true);
		return BackendServer.ok("验证成功", "");
	}

	private JSONObject join(JSONObject account, String companyid, String email) {
		if (companyOf(server, account) != null) {
			return BackendServer.fail(BackendServer.FAIL, "您已是企业用户");
		}
		JSONObject company = null;
		try {
			company = company(server, Long.parseLong(companyid));
		} catch (NumberFormatException e) {
			// 没有这家企业
		}
		if (company == null || company.getIntValue("Enable") != 1) {
			return BackendServer.fail(BackendServer.FAIL, "企业不存在");
		}
		if (!BackendServer.isEmpty(email)) {
			JSONObject c = emailCode(email, "1");
			if (c == null || !c.getBooleanValue("verified") || !company.getString("Email").equalsIgnoreCase(domain(email))) {
				return BackendServer.fail(BackendServer.FAIL, "企业邮箱未通过验证");
			}
			server.list("emailCodes").remove(c);
		}
		JSONObject store = account.getJSONObject("store");
		store.put("userType", 2);
		store.put("companyName", company.getString("Name"));
		store.put("companyLevel", company.getString("Level"));
		store.put("companyinvitecode", company.getString("inviteCode"));
		store.put("companyLogo", company.getString("Img"));
		JSONObject org = new JSONObject(true);
		org.put("orgid", company.getLongValue("Id"));
		org.put("orgtype", 1);
		org.put("orgname", company.getString("Name"));
		store.put("userOrgConfig", org);
		JSONObject user = new JSONObject(true);
		user.put("userType", 2);
		user.put("companyName", company.getString("Name"));
		user.put("companyLevel", company.getString("Level"));
		user.put("companyinvitecode", company.getString("inviteCode"));
		return BackendServer.ok("加入企业成功", user);
	}
}
