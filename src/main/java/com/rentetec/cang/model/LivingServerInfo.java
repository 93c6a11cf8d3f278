/*
 * Read-only holder of six string fields. There are no setters, and each getter returns its field
 * unchanged.
 */
package com.rentetec.cang.model;

/**
 * 生活服务分类或服务项（首页分类宫格与分类下的服务列表）
 */
public class LivingServerInfo {

	/**
	 * The id is text, so it is compared with equals.
	 */
	private String id;
	private String title;
	private String icon;
	private String remark;
	private String c_name;
	private String banner_img;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getRemark() {
		return remark;
	}

	public String getC_name() {
		return c_name;
	}

	public String getBanner_img() {
		return banner_img;
	}
}
