/*
 * Serializable order row. order_id, order_sn, order_status and goods_list can be replaced, and the
 * rest can only be read.
 */
package com.rentetec.cang.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表的一行。can_cancel、pay_button 为 1 时可取消、可付款；
 * shipping_status_num "1" 已发货待收货，"2" 已收货；comment_status "0" 待评价。
 */
public class OrderInfo implements Serializable {

	/**
	 * Fixed version id. Changing it stops earlier serialized orders from being read back.
	 */
	private static final long serialVersionUID = 1L;

	private String order_id;
	private String order_sn;
	private String order_time;
	private String order_status;
	private String total_fee;
	private String pay_log_id;
	/**
	 * pay_button and can_cancel are ints, while shipping_status_num and comment_status are
	 * strings. The first pair is therefore tested with == 1 and the second with equals.
	 */
	private int pay_button;
	private int can_cancel;
	private String shipping_status_num;
	private String comment_status;
	private List<GoodInfo> goods_list;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getOrder_time() {
		return order_time;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getPay_log_id() {
		return pay_log_id;
	}

	public int getPay_button() {
		return pay_button;
	}

	public int getCan_cancel() {
		return can_cancel;
	}

	public String getShipping_status_num() {
		return shipping_status_num;
	}

	public String getComment_status() {
		return comment_status;
	}

	public List<GoodInfo> getGoods_list() {
		return goods_list;
	}

	/**
	 * Replaces the list reference. The previous list object is not modified.
	 */
	public void setGoods_list(List<GoodInfo> goods_list) {
		this.goods_list = goods_list;
	}
}
