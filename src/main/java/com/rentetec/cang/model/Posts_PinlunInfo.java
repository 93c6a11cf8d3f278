package com.rentetec.cang.model;

import java.util.List;

public class Posts_PinlunInfo {

	public Posting posting;
	public Comments comments;

	/**
	 * Posting and Comments are non-static inner classes, so each needs an enclosing
	 * Posts_PinlunInfo to exist.
	 */
	public class Posting {
		public String id;//帖子id
		public String user_id;//发帖人的user_id
		public String title;//标题
		public String content;//内容
		public List<String> img_src;
	}

	public class Comments {
		public String id;//评论的帖子id
		public String user_id;//评论的人的id
		public String content;//评论的内容
		public String avatar;//评论的人的头像
		public String nickname;//评论的人的昵称
		public String create_time;//评论的人的时间
		public String bbs_id;//此次评论的帖子的id
	}
}
