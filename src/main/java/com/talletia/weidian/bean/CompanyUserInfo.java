/*
 * One shared instance holds the logged-in user's company identity. setInfo can replace it, and
 * isCompany decides company status by comparing userType with the company code.
 */
package com.talletia.weidian.bean;

/**
 * 当前登录用户的企业身份，登录时写入，加入企业后在本地更新
 */
public class CompanyUserInfo {

	/** userType为2是企业用户 */
	private static final int TYPE_COMPANY = 2;

	/**
	 * Starts as an empty object, so getInfo returns non-null until setInfo is given null; with
	 * userType at 0, isCompany is false.
	 */
	private static CompanyUserInfo info = new CompanyUserInfo();

	private int userType;
	private String companyName;
	private String companyLevel;
	private String companyinvitecode;

	public static CompanyUserInfo getInfo() {
		return info;
	}

	public static void setInfo(CompanyUserInfo companyUserInfo) {
		info = companyUserInfo;
	}

	public boolean isCompany() {
		// userType 2 gives true; any other value, including the default 0, gives false.
		return userType == TYPE_COMPANY;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyLevel() {
		return companyLevel;
	}

	public void setCompanyLevel(String companyLevel) {
		this.companyLevel = companyLevel;
	}

	/**
	 * The invite code can be set, but there is no getter for it here.
	 */
	public void setCompanyinvitecode(String companyinvitecode) {
		this.companyinvitecode = companyinvitecode;
	}
}
