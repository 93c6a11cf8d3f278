/*
 * Plain holder with getters. img, w and h can also be set, while types and goods_id have only
 * getters.
 */
package com.rentetec.cang.model;

/**
 * 活动页的一项：图片及点击去向（types 1 网址 / 2 商品 / 3 分类，goods_id 为对应的网址或id）
 */
public class AdList {

	private String img;
	private String types;
	private String goods_id;
	/**
	 * w and h are plain ints, so they read 0 until set.
	 */
	private int w;
	private int h;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTypes() {
		return types;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}
}
