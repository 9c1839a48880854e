/*
 * Keeps only the branch name from each list entry; fastjson sets it through the setter and skips
 * any other keys.
 */
package com.talletia.weidian.bean;

/**
 * 银行支行（/FinanceServer/Finance/GainSubbranchBankList 的Data项），由fastjson解析
 */
public class BankBranchInfo {

	private String subbranchName;

	public String getSubbranchName() {
		return subbranchName;
	}

	public void setSubbranchName(String subbranchName) {
		this.subbranchName = subbranchName;
	}
}
