/*
 * Describes one notification message with its category, community and author data, and picks a
 * drawable icon from the category name in getIconRes.
 */
package com.rentetec.cang.model;

import com.rentetec.cang.R;

import java.io.Serializable;

/**
 * 消息通知
 */
public class NotifyMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;//信息的id
	public String cate_name; //所属分类的名字
	public int cid;//分类的id
	public String title; //信息标题
	public String content; //信息内容
	public String signed; //分类名字的标示
	public String community_name; //小区的名字
	public int user_id;//用户的id
	public long create_time; //信息创建时间
	public String community_id;//小区的编号
	/**
	 * isRead defaults to false when the object is created.
	 */
	public boolean isRead;
	
	
	/**
	 * 获取指定分类的图标：平台公告用平台图标，其余用政府公告图标
	 * @return
	 */
	public int getIconRes(){
		int r = R.drawable.ic_notification_gov;
		
		// Only an exact cate_name of 平台公告 switches to the platform icon; any other name, including
		// null, keeps the government icon. Calling equals on the literal avoids a
		// NullPointerException when cate_name is null.
		if(!"政府公告".equals(cate_name) && "平台公告".equals(cate_name)){
			r = R.drawable.ic_notification_platform;
		}
		
		return r;
	}
}
