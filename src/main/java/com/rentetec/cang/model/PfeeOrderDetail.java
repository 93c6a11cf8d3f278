/*
 * Describes one property-fee order: order_info with its payment fields, the owner, and the
 * PropertyFee items the order covers.
 */
package com.rentetec.cang.model;

import java.util.List;

public class PfeeOrderDetail {
	public Order order_info;
	public HouseOwner yezhu;
	public List<PropertyFee> list;

	/**
	 * Inside this class the simple name Order refers to this nested type, so order_info uses it.
	 * Only pay_status is an int; every other field is a String.
	 */
	public class Order {
		public String id;
		public String order_sn;
		public String user_id;
		public String pay_id;
		public String order_amount;
		public String create_time;
		public String update_time;
		public String status;
		public String pay_time;
		public String pay_log_id;
		public String integral;
		public String integral_money;
		public int pay_status;
		public String pay_fee;
		public String pay_name;
		public String money_paid;
	}
}
