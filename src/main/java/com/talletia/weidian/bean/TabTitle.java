/*
 * A tab caption paired with the number shown in its badge.
 */
package com.talletia.weidian.bean;

/**
 * 页签标题及角标数字
 */
public class TabTitle {

	/**
	 * CharSequence, so a styled (spannable) title can be stored as well as a plain String.
	 */
	private CharSequence title;
	private int tutleNumber;

	public CharSequence getTitle() {
		return title;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public int getTutleNumber() {
		return tutleNumber;
	}

	public void setTutleNumber(int tutleNumber) {
		this.tutleNumber = tutleNumber;
	}
}
