/*
 * Four password input types, which PasswordView.setPasswordType takes to choose the input style.
 */
package com.talletia.weidian.pass;

public enum PasswordType {
	
	
	/**
	 * 数字密码
	 */
	NUMBER, 
	
	
	/**
	 * 密码
	 */
	TEXT,
	
	
	/**
	 * 可见密码
	 */
	TEXTVISIBLE,
	
	TEXTWEB;
}
