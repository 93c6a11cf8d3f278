package com.rentetec.cang.model;

import java.util.List;

/**
 * 留言（给物业的留言/投诉）。Gson model: the field names are the server's keys. order_sn and
 * goods_amount belong to the order the message concerns (types 3 and 5), empty otherwise;
 * message_img holds the URLs of the uploaded pictures.
 */
public class LiuyanInfo {

	private String msg_title;
	private String msg_content;
	private String msg_time;
	private List<String> message_img;
	private String order_sn;
	private String goods_amount;
	private String user_name;
	private String user_mobile;

	public String getMsg_title() {
		return msg_title;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public String getMsg_time() {
		return msg_time;
	}

	public List<String> getMessage_img() {
		return message_img;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_mobile() {
		return user_mobile;
	}
}
