/*
 * Describes a product-list sort, where type picks the sort field through the TYPE_ constants and
 * value holds a direction constant.
 */
package com.rentetec.cang.model;

public class Order {

	public static final int ORDER_DESC = 0;//默认
	public static final int ORDER_ASC = 1;//升序
	public static final int TYPE_SALE = 1;//销量
	public static final int TYPE_NEW = 2;//新品
	public static final int TYPE_PRICE = 3;//价格
	
	public int type = 0;
	public int value = 0;
	
	
	
	public Order(int type, int value) {
		super();
		this.type = type;
		this.value = value;
	}
	
	/**
	 * 获取排序字段名称
	 * @return order field name
	 */
	public String getSort(){
		String r = "";
		// getSort reads only type, never value. TYPE_SALE gives salenum and TYPE_PRICE gives
		// shop_price; TYPE_NEW, or any other type such as 0, gives the empty string.
		switch (type) {
		case TYPE_SALE:
			r = "salenum";
			break;
		case TYPE_NEW:
			r = "";
			break;
		case TYPE_PRICE:
			r = "shop_price";
			break;

		default:
			break;
		}
		return r;		
	}
}
