package com.rentetec.cang.model;

/**
 * 帖子评论
 *
 */
public class PostsComment {

	/**
	 * Ids here are ints, unlike the String ids used in Posts.
	 */
	public int pid;// 帖子id
	public int user_id;// 用户ID
	public int id;// 回复第几条的id号
	public int to_user_id;
	public String content;
	public String create_time;// 时间
	public String nickname;
	public String avatar;

	public int good_num;//点赞数
	public int comment_num;//评论数
	public int is_praise;//评论是否已经赞

}
