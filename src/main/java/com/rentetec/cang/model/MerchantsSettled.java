/*
 * Wraps a store-settlement application: store_info carries the applicant's store record and
 * cat_list the shop categories, each a ShopCategory tree.
 */
package com.rentetec.cang.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MerchantsSettled implements Serializable{

	
	private static final long serialVersionUID = 1L;

	/**
	 * StoreInfo is a non-static inner class, so each instance keeps a reference to the
	 * MerchantsSettled that created it.
	 */
	public class StoreInfo implements Serializable{
	
		private static final long serialVersionUID = 1L;
		public  int id;              //店铺的id
		public  String title;//店铺名字
		public  String yyzz_img;		//营业执照
		public  ArrayList<String> shijing_img;	//实景图
		public  String phone;
		public  String address;
		public  String create_time;
		public  String remark;
		public  int status;	//申请状态
		public  int uid;
		public  String refuse_info;
		public  String update_time;
		public  String region_id;
		/**
		 * community_id is a String-to-String map, not a single id value.
		 */
		public  HashMap<String,String> community_id;
		public int ifcheck;
		public int cat_id;
	}
	
	public  StoreInfo store_info;
	
	public ArrayList<ShopCategory> cat_list;//管理分类
	
}
