/*
 * Holds the payment request fields for one order (ids, subject, out_trade_no, price and return
 * URL), all as Strings.
 */
package com.rentetec.cang.model;

public class Pay_zfbInfo {

	public String order_id;
	public String order_sn;
	public String subject;
	public String out_trade_no;
	public String price;
	public String return_url;
	
}
