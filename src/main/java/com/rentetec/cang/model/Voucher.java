/*
 * Describes one voucher: validity dates, id, amount and a usable flag as public Strings, plus
 * type, range and usage-limit fields behind getters and setters. isSelect is a public boolean that
 * starts as false.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

/**
 * 转手币
 */
public class Voucher implements Serializable {
	private static final long serialVersionUID = 1L;
	public String use_start_date;//有效时间的起始
	public String use_end_date;//有效时间的结束
	public String bonus_id;//转手币id
	public String type_money;//转手币金额
	public String bonus_money_formated;//格式化转手币
	/**
	 * can_use is a String, so any check must compare it with "1" rather than with a number or
	 * boolean.
	 */
	public String can_use;//是否可以使用 0不可以使用，1可以使用
	private int act_range;
	private int alreadbonus;
	private String bonus_icon;
	private int max_single_user_use;
	public  boolean isSelect = false;
	
	
	private int type_id;
	private String type_name;
	/**
	 * use_enddate and use_startdate are separate fields from the public use_end_date and
	 * use_start_date; setting one pair does not change the other.
	 */
	private String use_enddate;
	private String use_startdate;
	
	
	
	/**
	 * The accessors only read and write the field, and the int fields stay 0 until they are set.
	 */
	public int getAct_range() {
		return act_range;
	}
	public void setAct_range(int act_range) {
		this.act_range = act_range;
	}
	public int getAlreadbonus() {
		return alreadbonus;
	}
	public void setAlreadbonus(int alreadbonus) {
		this.alreadbonus = alreadbonus;
	}
	public String getBonus_icon() {
		return bonus_icon;
	}
	public void setBonus_icon(String bonus_icon) {
		this.bonus_icon = bonus_icon;
	}

	public int getMax_single_user_use() {
		return max_single_user_use;
	}
	public void setMax_single_user_use(int max_single_user_use) {
		this.max_single_user_use = max_single_user_use;
	}
	public int getType_id() {
		return type_id;
	}
	public void setType_id(int type_id) {
		this.type_id = type_id;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getUse_enddate() {
		return use_enddate;
	}
	public void setUse_enddate(String use_enddate) {
		this.use_enddate = use_enddate;
	}
	public String getUse_startdate() {
		return use_startdate;
	}
	public void setUse_startdate(String use_startdate) {
		this.use_startdate = use_startdate;
	}
	       
}
