/*
 * Serializable property holder with two kinds of fields. Four are public and read or written
 * directly, and eleven private strings each have a getter and a setter.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

/**
 * 绑定的房产信息（小区、房间、物业联系方式）
 */
public class PropertyInfo implements Serializable {

	/**
	 * Fixed version id. Changing it stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The community and room ids are ints that read 0 when unset, while id is a string.
	 */
	public int community_id;
	public int community_room_id;
	public String types_id;
	public String types_name;

	private String id;
	private String community;
	private String community_logo;
	private String estate_name;
	/**
	 * estate_mobile and estate_phone are separate values, and neither getter falls back to the
	 * other.
	 */
	private String estate_mobile;
	private String estate_phone;
	private String room;
	private String room_name;
	/**
	 * room_mobile and mobile_phone are likewise separate fields with separate accessors.
	 */
	private String room_mobile;
	private String mobile_phone;
	private String username;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getCommunity_logo() {
		return community_logo;
	}

	public void setCommunity_logo(String community_logo) {
		this.community_logo = community_logo;
	}

	public String getEstate_name() {
		return estate_name;
	}

	public void setEstate_name(String estate_name) {
		this.estate_name = estate_name;
	}

	public String getEstate_mobile() {
		return estate_mobile;
	}

	public void setEstate_mobile(String estate_mobile) {
		this.estate_mobile = estate_mobile;
	}

	public String getEstate_phone() {
		return estate_phone;
	}

	public void setEstate_phone(String estate_phone) {
		this.estate_phone = estate_phone;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getRoom_name() {
		return room_name;
	}

	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}

	public String getRoom_mobile() {
		return room_mobile;
	}

	public void setRoom_mobile(String room_mobile) {
		this.room_mobile = room_mobile;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
