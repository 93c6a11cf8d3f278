/*
 * Serializable address holder. username, province, city, district and street have only getters,
 * and the other fields can also be set.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

/**
 * 收货地址。列表里收货人叫 username，结算页的 consignee 对象里叫 consignee；
 * province/city/district/street 是地区编号，region 是拼好的地区名。default_id 为 "1" 即默认地址。
 */
public class AddressInfo implements Serializable {

	/**
	 * Fixed version id. Changing it stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = 1L;

	private String address_id;
	/**
	 * Stores the receiver name as one field. consignee below is a separate field with its own
	 * accessors, so a reader checks whichever one was filled.
	 */
	private String username;
	private String consignee;
	private String mobile;
	private String region;
	private String address;
	private String province;
	private String city;
	private String district;
	private String street;
	/**
	 * Kept as a string, so a check for "1" must use equals, not ==.
	 */
	private String default_id;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getUsername() {
		return username;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getDefault_id() {
		return default_id;
	}

	public void setDefault_id(String default_id) {
		this.default_id = default_id;
	}
}
