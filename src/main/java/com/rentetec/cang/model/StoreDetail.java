/*
 * Groups a store's StoreInfo with its recommended and newest GoodInfo lists.
 */
package com.rentetec.cang.model;

import java.util.List;

public class StoreDetail {

	public StoreInfo store_info;
	public List<GoodInfo> recommended_goods_list;//商品hot and recomm
	public List<GoodInfo> new_goods_list;//商品最新

}
