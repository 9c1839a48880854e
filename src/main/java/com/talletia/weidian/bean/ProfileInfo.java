package com.talletia.weidian.bean;

/**
 * 店主个人资料
 */
public class ProfileInfo {
}
