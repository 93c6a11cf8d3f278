/*
 * Read-only holder. Every field is a string exposed through a getter, and there are no setters.
 */
package com.rentetec.cang.model;

/**
 * 生活服务详情（服务商、服务区域、联系人、价格与介绍）
 */
public class LivingServerDetailInfo {

	private String id;
	private String title;
	private String sub_title;
	private String c_name;
	private String banner_img;
	private String company_logo;
	private String company_name;
	private String service_area;
	private String contact_name;
	/**
	 * The contact phone is kept as text, so leading zeros and separators stay as they were given.
	 */
	private String contact_mobile;
	/**
	 * price_content and content are returned exactly as stored, with no trimming or conversion.
	 */
	private String price_content;
	private String content;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSub_title() {
		return sub_title;
	}

	public String getC_name() {
		return c_name;
	}

	public String getBanner_img() {
		return banner_img;
	}

	public String getCompany_logo() {
		return company_logo;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getService_area() {
		return service_area;
	}

	public String getContact_name() {
		return contact_name;
	}

	public String getContact_mobile() {
		return contact_mobile;
	}

	public String getPrice_content() {
		return price_content;
	}

	public String getContent() {
		return content;
	}
}
