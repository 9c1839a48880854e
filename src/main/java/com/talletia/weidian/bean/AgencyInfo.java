/*
 * Holds an organization's id, name and type, set by the full constructor or left at their defaults
 * by the empty one; only orgid can be read back.
 */
package com.talletia.weidian.bean;

/**
 * 企业微店机构信息（来自登录返回的userOrgConfig）
 */
public class AgencyInfo {

	private int orgid;
	private String orgname;
	private String orgtype;

	public AgencyInfo() {
	}

	public AgencyInfo(int orgid, String orgname, String orgtype) {
		this.orgid = orgid;
		this.orgname = orgname;
		this.orgtype = orgtype;
	}

	public int getOrgid() {
		return orgid;
	}
}
