package com.rentetec.cang.model;

/**
 * Same fields and types as ScoreGoods; a change to one does not carry over to the other.
 */
public class RebateTicket {

	public int id;public String name;public String subhead;//(子标题)
	public String goods_desc;	//商品详情
	public String goods_brief;	//商品简介
	public int integral;	//商品的积分原价
	public String goods_img;	//商品图片
	public int status;	//状态，0为下架，1为上架
	public int is_recommend;	//是否推荐
	public int hits;	//点击率
	public long create_time;	//发布时间
	public long update_time;	//更新时间
	public int goods_num;	//库存量
	public float price;	//原价
	public int sales_num;	//销售数量
	public int is_point;	//是否是积分商品
	public int limit_user_num;	//限制用户兑换次数
	public int is_exchange;	//是否可以兑换
}
