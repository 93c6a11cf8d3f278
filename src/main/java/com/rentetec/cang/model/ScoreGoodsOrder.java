package com.rentetec.cang.model;

import java.io.Serializable;

public class ScoreGoodsOrder implements Serializable{
 
	private static final long serialVersionUID = 1L;
	/**
	 * This nested Order hides the package's sorting Order. Being non-static, it keeps a reference
	 * to its enclosing ScoreGoodsOrder, which is serialized along with it.
	 */
	public class Order implements Serializable{
		private static final long serialVersionUID = 1L;
		public int id;public String name;public String subhead;//(子标题)
		public String goods_desc;	//商品详情
		public String goods_brief;	//商品简介
		public int integral;	//商品的积分原价
		public String goods_img;	//商品图片
		public int status;	//订单状态
		public int is_recommend;	//是否推荐
		public int hits;	//点击率
		public String create_time;	//发布时间
		public String update_time;	//更新时间
		public int goods_num;	//库存量
		public String price;	//原价
		public int sales_num;	//销售数量
		public int is_point;	//是否是积分商品
		public int limit_user_num;	//限制用户兑换次数
		public int is_exchange;	//是否可以兑换
		public int goods_sum;	//商品总金额
		public int allscore; //积分价格
	}

	/**
	 * Also non-static, so it too must be created through a ScoreGoodsOrder.
	 */
	public class Address implements Serializable{

		private static final long serialVersionUID = 1L;

		public String address;//收货地址
		public String mobile ;//收货人手机号
		public String username;//收货人名字
		public String zipcode;//邮政编号
		public String address_id;//收货地址id
		
		}


	public Order order;
	public Address address;

}
