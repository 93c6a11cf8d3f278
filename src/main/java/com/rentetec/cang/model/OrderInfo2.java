/*
 * Bundles one order's data: a list of GoodInfo items plus two Store_info records, store_info and
 * order_info. Because both records share one type, they expose the same store, price, tax, refund
 * and message fields. All amounts and states are Strings, read and written through getters and
 * setters that do no parsing or checking.
 */
package com.rentetec.cang.model;

import java.io.Serializable;
import java.util.List;

public class OrderInfo2 implements Serializable {
	/**
	 * 订单数据封装对象
	 */
	private static final long serialVersionUID = 1L;

	

	/**
	 * Store_info is a non-static inner class, so each instance keeps a reference to its enclosing
	 * OrderInfo2. Creating one from outside therefore needs an existing instance, as in outer.new
	 * Store_info().
	 */
	public class Store_info implements Serializable {
		private String store_id;
		/**
		 * The shipping fee starts as the String 0.00, so getYunfei returns that value rather than
		 * null until setYunfei runs; the other fields start as null.
		 */
		private String yunfei = "0.00";//运费
		private String store_goods_total; // price
		private String store_level_total; // 暂无
		private String store_tax_total; // 关税
		private String seller_state;//卖家处理状态
		private String refund_state;
		private String return_type; // 售后类型
		private String refund_amount; // 售后金额
		private String pay_message; // 留言
		private String store_name; //店铺的名称
		private String order_sn; // 订单号
		private String add_time; // 申请时间

		/**
		 * order_sn and add_time have getters but no setters, and nothing in this class assigns
		 * them. They stay null unless the private fields are written directly, for example by
		 * reflective deserialization.
		 */
		public String getOrder_sn() {
			return order_sn;
		}

		public String getAdd_time() {
			return add_time;
		}

		public String getStore_name() {
			return store_name;
		}

		public void setStore_name(String store_name) {
			this.store_name = store_name;
		}

		public String getStore_id() {
			return store_id;
		}

		public void setStore_id(String store_id) {
			this.store_id = store_id;
		}

		public String getStore_goods_total() {
			return store_goods_total;
		}

		public void setStore_goods_total(String store_goods_total) {
			this.store_goods_total = store_goods_total;
		}

		public String getStore_level_total() {
			return store_level_total;
		}

		public void setStore_level_total(String store_level_total) {
			this.store_level_total = store_level_total;
		}

		public String getStore_tax_total() {
			return store_tax_total;
		}

		public void setStore_tax_total(String store_tax_total) {
			this.store_tax_total = store_tax_total;
		}

		public String getSeller_state() {
			return seller_state;
		}

		public void setSeller_state(String seller_state) {
			this.seller_state = seller_state;
		}

		public String getRefund_state() {
			return refund_state;
		}

		public void setRefund_state(String refund_state) {
			this.refund_state = refund_state;
		}

		public String getReturn_type() {
			return return_type;
		}

		public void setReturn_type(String return_type) {
			this.return_type = return_type;
		}

		public String getRefund_amount() {
			return refund_amount;
		}

		public void setRefund_amount(String refund_amount) {
			this.refund_amount = refund_amount;
		}

		public String getPay_message() {
			return pay_message;
		}

		public void setPay_message(String pay_message) {
			this.pay_message = pay_message;
		}

		public String getYunfei() {
			return yunfei;
		}

		public void setYunfei(String yunfei) {
			this.yunfei = yunfei;
		}

		

	}



	private Store_info store_info;
	private List<GoodInfo> items;
	/**
	 * order_info uses the same Store_info type as store_info but is a separate field, so setting
	 * one leaves the other unchanged.
	 */
	private Store_info order_info;


	public Store_info getStore_info() {
		return store_info;
	}

	public void setStore_info(Store_info store_info) {
		this.store_info = store_info;
	}

	public List<GoodInfo> getItems() {
		return items;
	}

	public void setItems(List<GoodInfo> items) {
		this.items = items;
	}

	public Store_info getOrder_info() {
		return order_info;
	}

	public void setOrder_info(Store_info order_info) {
		this.order_info = order_info;
	}



}
