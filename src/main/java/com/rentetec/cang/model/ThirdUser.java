/*
 * Serializable holder with public fields only and no methods. Every value is a string except
 * partnerType.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

/**
 * 三方登录的用户信息
 */
public class ThirdUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * partnerType is an int and reads 0 until it is set.
	 */
	public int partnerType;
	public String openId;
	public String unionid;
	public String uid;
	public String nickName;
	public String avatar;
	public String accessToken;
	public String expires_in;
	public String expiresTime;
	public String refresh_token;
	public String remind_in;
	public String scope;
	public String pay_token;

}
