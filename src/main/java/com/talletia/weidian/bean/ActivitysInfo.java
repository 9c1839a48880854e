/*
 * Holds one activity on the discover page, with its name and image; the id here is an int, while
 * ActivesItemBean keeps its id as a String.
 */
package com.talletia.weidian.bean;

/**
 * 发现页的活动（/ProductServer/Artivities/FindActivitiesList 的Data[]），由fastjson解析
 */
public class ActivitysInfo {

	private int id;
	private String activityName;
	private String activityImage;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
}
