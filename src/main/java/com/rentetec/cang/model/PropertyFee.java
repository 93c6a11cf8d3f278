/*
 * One monthly property-fee line: amounts as Strings plus a float money, pay_time as a long, and
 * int flags is_pay and is_ignore.
 */
package com.rentetec.cang.model;

public class PropertyFee {

	public String month;
	public int id;
	public String order_sn;
	public String create_time;
	public String estate_money;
	public String public_money;
	public String pay_status; // 支付状态
	public long pay_time;
	public int is_pay; // 已付
	public int is_ignore; // 是否忽略
	public String pay_log_id;
	public float money;

}
