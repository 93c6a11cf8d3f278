/*
 * Public fields only, with no accessors. add_time is kept as text.
 */
package com.rentetec.cang.model;

/**
 * 购物卡使用记录
 */
public class LogInfo {
	public String card_id;
	public String card_amount;//本次变动金额
	public String memo;//说明
	public String add_time;
}
