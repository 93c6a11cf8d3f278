/*
 * Serializable card holder whose values are mostly read-only. Only curuse_money, num and moneyAll
 * have setters.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

/**
 * 购物卡。金额都是数字字符串；curuse_money 是本单从这张卡用掉的钱，
 * num、moneyAll 是购卡页上客户端自己算的张数和小计。
 */
public class GoodCardInfo implements Serializable {

	/**
	 * Fixed version id. Changing it stops earlier serialized cards from being read back.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String rec_id;
	private String card_id;
	private String card_sn;
	/**
	 * card_pass and card_password are two separate fields, and each getter returns only its own.
	 */
	private String card_pass;
	private String card_password;
	private String card_name;
	private String card_amount;
	private String card_money;
	private String left_money;
	private String useful_time;
	private String curuse_money;
	private String amount;
	private String cate_name;
	private String memo;
	/**
	 * num reads 0 and moneyAll reads 0.0 until they are set.
	 */
	private int num;
	/**
	 * Because moneyAll is a float, a sum is held only approximately. For example, 0.1f added three
	 * times is not exactly 0.3.
	 */
	private float moneyAll;

	public String getId() {
		return id;
	}

	public String getRec_id() {
		return rec_id;
	}

	public String getCard_id() {
		return card_id;
	}

	public String getCard_sn() {
		return card_sn;
	}

	public String getCard_pass() {
		return card_pass;
	}

	public String getCard_password() {
		return card_password;
	}

	public String getCard_name() {
		return card_name;
	}

	public String getCard_amount() {
		return card_amount;
	}

	public String getCard_money() {
		return card_money;
	}

	public String getLeft_money() {
		return left_money;
	}

	public String getUseful_time() {
		return useful_time;
	}

	public String getCuruse_money() {
		return curuse_money;
	}

	public void setCuruse_money(String curuse_money) {
		this.curuse_money = curuse_money;
	}

	public String getAmount() {
		return amount;
	}

	public String getCate_name() {
		return cate_name;
	}

	public String getMemo() {
		return memo;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public float getMoneyAll() {
		return moneyAll;
	}

	public void setMoneyAll(float moneyAll) {
		this.moneyAll = moneyAll;
	}
}
