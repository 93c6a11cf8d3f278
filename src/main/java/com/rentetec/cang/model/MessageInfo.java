/*
 * The three source_ fields are public and set directly. The rest are private and read through
 * getters.
 */
package com.rentetec.cang.model;

/**
 * 我的消息（types 1 评论 / 2 点赞，source_id 为帖子id）
 */
public class MessageInfo {

	public String source_user_name;
	public String source_title;
	public String source_avatar;

	private String title;
	private String content;
	private String create_time;
	private String types;
	private String source_id;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	/**
	 * types is a string, so compare it with equals, as in "1".equals(getTypes()).
	 */
	public String getTypes() {
		return types;
	}

	public String getSource_id() {
		return source_id;
	}
}
