/*
 * Holds the signed-in user's profile, account, store, community and counter data, with third-party
 * login data kept in a nested ThirdUser. Most profile fields are private with getter/setter pairs,
 * while the counts, balances, open ids, store state and community binding are public fields used
 * directly. Every value is a String except is_login, bind_community_id and the two counters.
 */
package com.rentetec.cang.model;

import java.io.Serializable;

/**
 * 用户信息对象
 *
 */
public class UserInfo implements Serializable {

	/**
	 * 用户信息对象 三方登录使用封装
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * thirdUser is null until setThirdUser is called. It is serialized along with this object, so
	 * a non-null ThirdUser must itself be Serializable or writing the UserInfo throws
	 * NotSerializableException.
	 */
	private ThirdUser thirdUser; // 三方登录使用的信息

	public ThirdUser getThirdUser() {
		return thirdUser;
	}

	public void setThirdUser(ThirdUser thirdUser) {
		this.thirdUser = thirdUser;
	}


	/**
	 * is_login defaults to 0, so a newly built object reads as a third-party login until
	 * setIs_login(1) is called.
	 */
	private int is_login; //该字段数据合成三方数据用（为了解决数据冲突问题）0：三方登录 1：正常登录
	private String member_truename; // 真实姓名
	private String member_areainfo; // 地域信息
	public String bonus_count; // 转手币个数
	private String member_birthday; // 会员生日
	public String integral;// 月龄值个数
	public String surplus;// 余额

	private String store_id; // 店铺id
	private String access_token; // 认证码
	private String user_id; // 用户ID
	private String user_name; // 用户账号
	private String nickname; // 昵称
	private String mobile_phone; // 手机
	private String email; // 邮箱
	/**
	 * sex is a String code, so compare it with "0", "1" or "2" as Strings, not as ints.
	 */
	private String sex; // 男（0）、女（1）、保密（2）
	private String avatar; // 用户头像
	private String rem_code; // 用户 余额充值 凭证码

	/**
	 * These open id fields are public and also have getter/setter pairs further down; both routes
	 * read and write the same field.
	 */
	public String member_qqopenid; // qq登录的获取的token
	public String member_wxopenid; // 微信登录的获取的token
	public String member_sinaopenid; // 新浪登录的获取的token

	public String store_ifcheck;// NOTE:卖家申请店铺的状态
	public int bind_community_id;
	public String bind_community_name; //绑定的小区名称
	
	/**
	 * Both counters start at 0 and change only by direct assignment to the public field.
	 */
	public int cart_num = 0;//购物车的数量
	public int sys_msg_num = 0;//系统消息的数量

	public int getIs_login() {
		return is_login;
	}

	public void setIs_login(int is_login) {
		this.is_login = is_login;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}


	public String getRem_code() {
		return rem_code;
	}

	public void setRem_code(String rem_code) {
		this.rem_code = rem_code;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	/**
	 * Returns access_token exactly as stored, or null until setAccess_token has run.
	 */
	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getMember_truename() {
		return member_truename;
	}

	public void setMember_truename(String member_truename) {
		this.member_truename = member_truename;
	}

	public String getMember_areainfo() {
		return member_areainfo;
	}

	public void setMember_areainfo(String member_areainfo) {
		this.member_areainfo = member_areainfo;
	}





	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}



	public String getMobile_phone() {
		return mobile_phone;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMember_qqopenid() {
		return member_qqopenid;
	}

	public void setMember_qqopenid(String member_qqopenid) {
		this.member_qqopenid = member_qqopenid;
	}

	public String getMember_wxopenid() {
		return member_wxopenid;
	}

	public void setMember_wxopenid(String member_wxopenid) {
		this.member_wxopenid = member_wxopenid;
	}

	public String getMember_sinaopenid() {
		return member_sinaopenid;
	}

	public void setMember_sinaopenid(String member_sinaopenid) {
		this.member_sinaopenid = member_sinaopenid;
	}

	public String getMember_birthday() {
		return member_birthday;
	}

	public void setMember_birthday(String member_birthday) {
		this.member_birthday = member_birthday;
	}



}
