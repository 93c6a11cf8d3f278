/*
 * Holds one message-board entry left by a member: ids, title, body, creation and update times,
 * state, category code and name, display flag, admin reply, admin id and contact phone. Every
 * field is a String, and most of them are read and written through a plain getter/setter pair. The
 * class is Serializable with a fixed serialVersionUID of 1, so the serialized stream identifier
 * stays the same when fields are added or removed.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

public class LeaveInfo implements Serializable{


	/**
	 * 留言对象
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * ly_id 留言id
	 */
	private String ly_id;
	/**
	 * member_id 留言会员id
	 */
	private String member_id;
	/**
	 * ly_title 留言主题
	 */
	private String ly_title;
	/**
	 * ly_body 留言内容
	 */
	private String ly_body;
	/**
	 * ly_time 留言时间
	 */
	private String ly_time;
	/**
	 * ly_update_time 留言更新时间
	 */
	private String ly_update_time;
	/**
	 * ly_state 留言状态
	 */
	private String ly_state;
	/**
	 * ly_type 留言分类
	 */
	private String ly_type;
	
	/**
	 * ly_type_label 留言分类名称
	 */
	private String ly_type_label;
	
	/**
	 * ly_isshow 是否展示
	 */
	private String ly_isshow;
	
	/**
	 * ly_reply 问题回复
	 */
	private String ly_reply;
	
	/**
	 * 管理员id
	 */
	private String admin_id;
	
	/**
	 * 联系方式
	 */
	private String ly_phone;
	
	
	/**
	 * The accessors below only read and write the field, with no validation or conversion. Times
	 * and state are kept exactly as the String passed in, and each getter returns null until its
	 * setter has run.
	 */
	public String getLy_id() {
		return ly_id;
	}
	public void setLy_id(String ly_id) {
		this.ly_id = ly_id;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getLy_title() {
		return ly_title;
	}
	public void setLy_title(String ly_title) {
		this.ly_title = ly_title;
	}
	public String getLy_body() {
		return ly_body;
	}
	public void setLy_body(String ly_body) {
		this.ly_body = ly_body;
	}
	public String getLy_time() {
		return ly_time;
	}
	public void setLy_time(String ly_time) {
		this.ly_time = ly_time;
	}
	public String getLy_update_time() {
		return ly_update_time;
	}
	public void setLy_update_time(String ly_update_time) {
		this.ly_update_time = ly_update_time;
	}
	public String getLy_state() {
		return ly_state;
	}
	public void setLy_state(String ly_state) {
		this.ly_state = ly_state;
	}
	/**
	 * getLy_type returns the category code; the readable name is held in ly_type_label, which has
	 * no getter or setter in this class.
	 */
	public String getLy_type() {
		return ly_type;
	}
	public void setLy_type(String ly_type) {
		this.ly_type = ly_type;
	}
	public String getLy_isshow() {
		return ly_isshow;
	}
	public void setLy_isshow(String ly_isshow) {
		this.ly_isshow = ly_isshow;
	}
	public String getLy_reply() {
		return ly_reply;
	}
	public void setLy_reply(String ly_reply) {
		this.ly_reply = ly_reply;
	}
	public String getAdmin_id() {
		return admin_id;
	}
	public void setAdmin_id(String admin_id) {
		this.admin_id = admin_id;
	}
	public String getLy_phone() {
		return ly_phone;
	}
	public void setLy_phone(String ly_phone) {
		this.ly_phone = ly_phone;
	}
	
	
}
