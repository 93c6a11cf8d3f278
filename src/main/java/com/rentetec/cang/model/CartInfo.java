/*
 * Read-only holder. getGoods_list returns the stored list itself, not a copy.
 */
package com.rentetec.cang.model;

import java.util.List;

/**
 * 购物车：商品行和总金额（goods_amount 是金额字符串）
 */
public class CartInfo {

	private String goods_amount;
	private List<GoodInfo> goods_list;

	public String getGoods_amount() {
		return goods_amount;
	}

	public List<GoodInfo> getGoods_list() {
		return goods_list;
	}
}
