/*
 * Serializable, read-only holder of three strings.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

/**
 * 支付方式：pay_code 为 alipay、wxpay、cod 等
 */
public class PayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pay_id;
	/**
	 * pay_code is compared as text, as in "wxpay".equals(getPay_code()).
	 */
	private String pay_code;
	private String pay_name;

	public String getPay_id() {
		return pay_id;
	}

	public String getPay_code() {
		return pay_code;
	}

	public String getPay_name() {
		return pay_name;
	}
}
