/*
 * Represents one points log entry: user id, points change, change time, description and log id,
 * each a String with a getter/setter pair.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

public class Points implements Serializable {

	/**
	 * 积分
	 */
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String pay_points;
	private String change_time;
	private String change_desc;
	private String log_id;

	public String getChange_desc() {
		return change_desc;
	}

	public void setChange_desc(String change_desc) {
		this.change_desc = change_desc;
	}

	public String getChange_time() {
		return change_time;
	}

	public void setChange_time(String change_time) {
		this.change_time = change_time;
	}

	public String getLog_id() {
		return log_id;
	}

	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}

	/**
	 * pay_points is kept as the String received, so callers must parse it before doing arithmetic.
	 * Like every getter here, it returns null until its setter has run.
	 */
	public String getPay_points() {
		return pay_points;
	}

	public void setPay_points(String pay_points) {
		this.pay_points = pay_points;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
