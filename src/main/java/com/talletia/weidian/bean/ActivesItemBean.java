/*
 * Holds one activity group on the home page: its id, type, name and image, plus its products as
 * ActivesProductBean objects, which fastjson builds from the nested array.
 */
package com.talletia.weidian.bean;

import java.util.List;

/**
 * 首页活动分组（/ProductServer/Artivities/GainIndexActivitiesList 的Data[]），由fastjson解析
 */
public class ActivesItemBean {

	private String id;
	/**
	 * Kept as text; nothing here interprets the value.
	 */
	private String type;
	private String activityName;
	private String activityImage;
	private List<ActivesProductBean> activesProductList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityImage() {
		return activityImage;
	}

	public void setActivityImage(String activityImage) {
		this.activityImage = activityImage;
	}

	/**
	 * Returns the list as held, which is null when the response has no such key, so check it
	 * before iterating.
	 */
	public List<ActivesProductBean> getActivesProductList() {
		return activesProductList;
	}

	public void setActivesProductList(List<ActivesProductBean> activesProductList) {
		this.activesProductList = activesProductList;
	}
}
