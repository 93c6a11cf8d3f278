/*
 * Read-only holder. getStore_banner returns the stored ArrayList itself, so a change made through
 * it alters this object.
 */
package com.rentetec.cang.model;

import java.util.ArrayList;

/**
 * 店铺（关注的店铺列表的一行；店铺首页 StoreDetail.store_info）
 */
public class StoreInfo {

	/**
	 * store_id is text.
	 */
	private String store_id;
	private String store_name;
	private String store_logo;
	/** 店铺首页轮播图的地址 */
	private ArrayList<String> store_banner;

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStore_logo() {
		return store_logo;
	}

	public ArrayList<String> getStore_banner() {
		return store_banner;
	}
}
