/*
 * Pairs an image address with a caption; both are set once in the constructor, and there are no
 * setters.
 */
package com.talletia.weidian.bean;

/**
 * 图片加文字的条目（首页分类弹窗）
 */
public class ImageTextInfo {

	private String imgUrl;
	private String text;

	public ImageTextInfo(String imgUrl, String text) {
		this.imgUrl = imgUrl;
		this.text = text;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getText() {
		return text;
	}
}
