package com.rentetec.cang.model;

import java.io.Serializable;
import java.util.List;

public class Posts implements Serializable{
	/**
	 * 帖子对象
	 */
	private static final long serialVersionUID = 1L;
	public String id;//帖子id
	public String user_id;//发帖人的user_id
	public String types;//发帖子的类型
	public String ifcheck;//审核结果
	public String title;//标题
	public String content;//内容
	public String avatar;
	public String nickname;
	/**
	 * is_praise and is_collection are int flags, and good_num is an int while comment_num stays a
	 * String.
	 */
	public int is_praise;//是否已点赞
	public String create_time;
	public String comment_num;//评论个数
	public int good_num;//点赞个数
	public String share_url;//帖子分享链接
	public List<String> img_src;//帖子图片
	public int is_collection;//是否已经收藏
	
}
