/*
 * Read-only order holder. Three public number fields are read directly, and the rest are private
 * strings behind getters, plus a list of GenzhongInfo entries.
 */
package com.rentetec.cang.model;

import java.util.List;

/**
 * 订单详情（data.order）。金额是服务端格式化好的字符串，pay_fee 是支付手续费。
 */
public class OrderDetailInfo {

	/**
	 * can_cancel and pay_button are ints, so they read 0 when nothing set them.
	 */
	public int can_cancel;
	public int pay_button;
	/**
	 * pay_fee is a float while every other amount here is a string, so it is the only amount that
	 * can be used in arithmetic without parsing.
	 */
	public float pay_fee;

	private String order_id;
	private String order_sn;
	private String order_status;
	private String pay_log_id;
	private String pay_name;
	private String consignee;
	private String mobile;
	private String address;
	private String surplus;
	private String card_money;
	private String formated_bonus;
	private String formated_shipping_fee;
	private String formated_goods_amount;
	private String formated_order_amount;
	private String formated_add_time;
	private String shipping_name;
	/**
	 * shipping_status_num is text, so it is compared as a string, not as a number.
	 */
	private String shipping_status_num;
	private String comment_status;
	/**
	 * genzhong is returned as stored and is null when nothing filled it, so check it before
	 * iterating.
	 */
	private List<GenzhongInfo> genzhong;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_status() {
		return order_status;
	}

	public String getPay_log_id() {
		return pay_log_id;
	}

	public String getPay_name() {
		return pay_name;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getSurplus() {
		return surplus;
	}

	public String getCard_money() {
		return card_money;
	}

	public String getFormated_bonus() {
		return formated_bonus;
	}

	public String getFormated_shipping_fee() {
		return formated_shipping_fee;
	}

	public String getFormated_goods_amount() {
		return formated_goods_amount;
	}

	public String getFormated_order_amount() {
		return formated_order_amount;
	}

	public String getFormated_add_time() {
		return formated_add_time;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public String getShipping_status_num() {
		return shipping_status_num;
	}

	public String getComment_status() {
		return comment_status;
	}

	public List<GenzhongInfo> getGenzhong() {
		return genzhong;
	}
}
