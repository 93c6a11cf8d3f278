/*
 * Serializable holder that mixes public fields, read and written directly, with private ones
 * behind getters. Among the private fields, only goods_number, subtotal and select can be changed.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

/**
 * 购物车/订单/收藏里的一行商品（rec_id 是购物车行的 id）
 */
public class GoodInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These seven fields are public. goods_name and goods_price also have getters, and the other
	 * five are reached only directly.
	 */
	public String goods_name;
	public String goods_brief;
	public String goods_price;
	public String shop_price;
	public String thumb_image;
	public String goods_jingle;
	public String goods_marketprice;

	private String rec_id;
	private String goods_id;
	private String goods_thumb;
	private String market_price;
	private String goods_number;
	private String goods_attr;
	private String subtotal;
	/** 1: the goods belongs to another community than the one viewed */
	private int diff_comunity;
	/** chosen in the cart; not sent by the server */
	private boolean select;

	public String getRec_id() {
		return rec_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getGoods_attr() {
		return goods_attr;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	/**
	 * Returns the raw int. An unset value also reads 0.
	 */
	public int getDiff_comunity() {
		return diff_comunity;
	}

	/**
	 * A new object starts unselected, because a boolean field defaults to false.
	 */
	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
