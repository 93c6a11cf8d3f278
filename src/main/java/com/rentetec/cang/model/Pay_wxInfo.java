/*
 * Holds a prepay response (return and result codes, appid, mch_id, nonce, sign, prepay_id,
 * trade_type, timestamp) together with the order_sn and order_id it belongs to, every field a
 * String.
 */
package com.rentetec.cang.model;

public class Pay_wxInfo {

//return_code该参数注意大小写;
//prepay_id 签名用；
//trade_type 预支付阶段；
//timestamp 签名使用时间戳
	public String return_code;
	public String result_code;
	public String return_msg;
	public String appid;
	public String mch_id;
	public String nonce_str;
	public String sign;
	public String prepay_id;
	public String trade_type;
	public String timestamp;
	public String order_sn; 
	public String order_id;
}
