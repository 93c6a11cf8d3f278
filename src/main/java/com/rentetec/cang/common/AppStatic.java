/*
 * Holds app-wide shared state in one lazily created instance: a login flag, the current user, a
 * map of open activities, and several static keys and counters. User and property records are
 * flattened into preference entries through PreferencesUtils under fixed keys, then rebuilt into
 * new model objects from the same keys, so each write key must match its read key. saveUser clears
 * every user key before writing, so values from an earlier account don't linger. getCode posts a
 * captcha request, stores the returned token on NetworkWorker and shows the server's message.
 */
package com.rentetec.cang.common;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.rentetec.cang.model.PropertyInfo;
import com.rentetec.cang.model.ThirdUser;
import com.rentetec.cang.model.UserInfo;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局共享数据
 * 
 */
public class AppStatic 
{
	/**
	 * Created by the first getInstance call and returned by every later call.
	 */
	private static AppStatic mInstance;
	
	private static Context mContext;
	
	public static String ACCESS_TOKEN = "ACCESS_TOKEN";
	
	/** 登陆后标记 */
	public boolean isLogin = false;
	
	/** 消息设置项的键 */
	public static String vribrate = "vribrate";
	public static String ring = "ring";
	public static String receiveMsg = "receiveMsg";
	public static String nightFree = "nightFree";
	
	public String captcha = "";
	
	public static boolean finishRegion = false;
	
	public static  int goodBusNum = 0;
	
	public static String registerId = "";
	
	public static int msgCount = 0;
	
	/**
	 * Keyed by the activity's simple class name, so adding a second activity of the same class
	 * replaces the first one in the map.
	 */
	private HashMap<String, Activity> mActivityMap = new HashMap<String, Activity>();
	
	public static String WX_APPID = "YOUR_WX_APPID";
	
	public static String WX_secret = "YOUR_WX_SECRET";
	
	public static String QQ_APPID = "YOUR_QQ_APPID";
	
	public static String QQ_APPKEY = "YOUR_QQ_APPKEY";
	
	public static String Sina_APPKEY = "YOUR_SINA_APPKEY";
	
	public static String Sina_secret = "YOUR_SINA_SECRET";
	
	
	/** 登陆后的用户资料 */
	private UserInfo mUserInfo;
	
	public void setmUserInfo(UserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
	}

	public UserInfo getmUserInfo() {
		return mUserInfo;
	}

	/**
	 * Creates the instance on the first call only, so init and the setters all act on the same
	 * object.
	 */
	public static AppStatic getInstance()
	{
		if (null == mInstance)
		{
			mInstance = new AppStatic();
		}
		return mInstance;
	}
	
	public void init(Context c){
		mContext = c;
	}
	
	/** 添加Activity到容器中 */
	public void addActivity(Activity activity)
	{
		// A duplicate class name overwrites the earlier entry, and that earlier activity will not
		// be finished by exit.
		mActivityMap.put(activity.getClass().getSimpleName(), activity);
	}
	
	public void removeActivity(Activity activity){
		// Removes by class name, so this drops whichever instance is stored under that name, even
		// when it is not the one passed in.
		mActivityMap.remove(activity.getClass().getSimpleName());
	}
	
	/** 遍历所有Activity并finish */
	public void exit() 
	{
		// Finishes each tracked activity, then System.exit(0) ends the process, so no code after
		// exit runs and the map is never cleared here.
		for (Activity activity : mActivityMap.values())
		{
			activity.finish();
		}
		System.exit(0);
	}
		
	public void clearActivityMap(){
		mActivityMap.clear();
	}
	
	public HashMap<String, Activity> getActivityMap(){
		return mActivityMap;
	}
	
	/**
	 * Writes ten fields under "pm_" keys; getProperty reads and clearProperty removes the same ten
	 * keys, so a new field must be added in all three places.
	 */
	public void saveProperty(PropertyInfo property){
		
		PreferencesUtils.putString("pm_community", property.getCommunity());
		PreferencesUtils.putString("pm_community_logo", property.getCommunity_logo());
		PreferencesUtils.putString("pm_estate_mobile", property.getEstate_mobile());
		PreferencesUtils.putString("pm_room_mobile", property.getRoom_mobile());
		PreferencesUtils.putString("pm_estate_name", property.getEstate_name());
		PreferencesUtils.putString("pm_estate_phone", property.getEstate_phone());
		PreferencesUtils.putString("pm_id", property.getId());
		PreferencesUtils.putString("pm_mobile_phone", property.getMobile_phone());
		PreferencesUtils.putString("pm_room", property.getRoom());
		PreferencesUtils.putString("pm_username", property.getUsername());
	}
	
	/**
	 * Builds a new PropertyInfo on each call, so changing it does not touch stored data until
	 * saveProperty is called again.
	 */
	public  PropertyInfo getProperty(){
		PropertyInfo p = new PropertyInfo();
		
		p.setCommunity(PreferencesUtils.getString("pm_community"));
		p.setCommunity_logo(PreferencesUtils.getString("pm_community_logo"));
		p.setEstate_mobile(PreferencesUtils.getString("pm_estate_mobile"));
		p.setEstate_name(PreferencesUtils.getString("pm_estate_name"));
		p.setEstate_phone(PreferencesUtils.getString("pm_estate_phone"));
		p.setId(PreferencesUtils.getString("pm_id"));
		p.setMobile_phone(PreferencesUtils.getString("pm_mobile_phone"));
		p.setRoom_mobile(PreferencesUtils.getString("pm_room_mobile"));
		p.setRoom(PreferencesUtils.getString("pm_room"));
		p.setUsername(PreferencesUtils.getString("pm_username"));
	
		return p;
	}
	
	/** 清空物业信息 */
	public void clearProperty(){
		PreferencesUtils.remove("pm_community");
		PreferencesUtils.remove("pm_community_logo");
		PreferencesUtils.remove("pm_estate_mobile");
		PreferencesUtils.remove("pm_estate_name");
		PreferencesUtils.remove("pm_estate_phone");
		PreferencesUtils.remove("pm_id");
		PreferencesUtils.remove("pm_mobile_phone");
		PreferencesUtils.remove("pm_room_mobile");
		PreferencesUtils.remove("pm_room");
		PreferencesUtils.remove("pm_username");
	}
	
	/**
	 * Covers every key saveUser can write, including the third-party and store_ifcheck keys, so
	 * saveUser can call this to start from an empty record.
	 */
	public void clearUser(){
		PreferencesUtils.remove("user_id");
		PreferencesUtils.remove("member_truename");
		PreferencesUtils.remove("user_name");
		PreferencesUtils.remove("avatar");
		PreferencesUtils.remove("sex");
		PreferencesUtils.remove("nickname");
		PreferencesUtils.remove("member_birthday");
		PreferencesUtils.remove("phone");
		PreferencesUtils.remove("email");
		PreferencesUtils.remove("access_token");
		PreferencesUtils.remove("is_login");
		PreferencesUtils.remove("rem_code");
		PreferencesUtils.remove("store_id");
		PreferencesUtils.remove("member_areainfo");
		PreferencesUtils.remove("member_qqopenid");
		PreferencesUtils.remove("member_wxopenid");
		PreferencesUtils.remove("member_sinaopenid");
		PreferencesUtils.remove("integral");
		PreferencesUtils.remove("bind_community_name");
		PreferencesUtils.remove("bind_community_id");

		PreferencesUtils.remove("third_partner_type");
		PreferencesUtils.remove("third_accessToken");
		PreferencesUtils.remove("third_openId");
		PreferencesUtils.remove("third_nikename");
		PreferencesUtils.remove("third_expire_time");
		PreferencesUtils.remove("third_avatar");
		PreferencesUtils.remove("third_unionid");
		PreferencesUtils.remove("third_pay_token");
		
		PreferencesUtils.remove("store_ifcheck");
	}
	
	/**
	 * Only "qq" and "weichat" are handled, and any other code, including null, changes nothing.
	 * Both the stored openid and the field on mUserInfo are cleared, so setmUserInfo must have
	 * been called first.
	 */
	public void unbindThird(String code){
		if("qq".equals(code)){
			PreferencesUtils.remove("member_qqopenid");
			mUserInfo.member_qqopenid = null;
		}else if("weichat".equals(code)){
			PreferencesUtils.remove("member_wxopenid");
			mUserInfo.member_wxopenid = null;
		}
	}
	
	public void saveUser(UserInfo user){
		
		// Clearing first means that when the new user has no ThirdUser, the previous account's
		// third_ keys end up removed rather than kept.
		clearUser();
		
		// Integer fields go through putInteger directly, because putData only handles strings.
		PreferencesUtils.putInteger("is_login", user.getIs_login());
		PreferencesUtils.putInteger("bind_community_id", user.bind_community_id);
		
		// String fields go through putData, so a null value is stored as an empty string rather
		// than skipped.
		putData("bind_community_name", user.bind_community_name);
		putData("user_id", user.getUser_id());
		putData("member_truename", user.getMember_truename());
		putData("user_name", user.getUser_name());
		putData("avatar", user.getAvatar());
		putData("sex", user.getSex());
		putData("nickname", user.getNickname());
		
		putData("member_birthday", user.getMember_birthday());
		putData("phone", user.getMobile_phone());
		putData("email", user.getEmail());
		putData("access_token", user.getAccess_token());
		putData("rem_code", user.getRem_code());
		putData("store_id", user.getStore_id());
		putData("integral", user.integral);
		
		putData("member_areainfo", user.getMember_areainfo());
		putData("member_sinaopenid", user.member_sinaopenid);
		putData("member_qqopenid", user.member_qqopenid);
		putData("member_wxopenid", user.member_wxopenid);
		putData("store_ifcheck", user.store_ifcheck);
		
		// When third is null, the third_ keys stay removed from the clearUser call above, yet
		// getUser still builds a ThirdUser from them.
		ThirdUser third = user.getThirdUser();
		if(third != null){
			PreferencesUtils.putInteger("third_partner_type", third.partnerType);
			PreferencesUtils.putString("third_accessToken", third.accessToken);
			PreferencesUtils.putString("third_openId", third.openId);
			PreferencesUtils.putString("third_nikename", third.nickName);
			PreferencesUtils.putString("third_expire_time", third.expiresTime);
			PreferencesUtils.putString("third_avatar", third.avatar);
			PreferencesUtils.putString("third_unionid", third.unionid);
			PreferencesUtils.putString("third_pay_token", third.pay_token);
		}
	}
	
	/**
	 * Turns null into "", so a user with no email saves "email" as "" and getUser then reads back
	 * "" instead of a missing value.
	 */
	private void putData(String key, String value){
		if(value == null)
			value = "";
		PreferencesUtils.putString(key, value);
	}
	
	/**
	 * Returns a new UserInfo rebuilt from preferences and does not assign it to mUserInfo; callers
	 * that need the in-memory copy must call setmUserInfo.
	 */
	public UserInfo getUser(){
		
		UserInfo user = new UserInfo();
		
		user.setUser_id(PreferencesUtils.getString("user_id"));
		user.setMember_truename(PreferencesUtils.getString("member_truename"));
		user.setUser_name(PreferencesUtils.getString("user_name"));
		user.setAvatar(PreferencesUtils.getString("avatar"));
		user.setSex(PreferencesUtils.getString("sex"));
		user.setNickname(PreferencesUtils.getString("nickname"));
		user.setMember_birthday(PreferencesUtils.getString("member_birthday"));
		user.setMobile_phone(PreferencesUtils.getString("phone"));
		user.setEmail(PreferencesUtils.getString("email"));				
		user.setAccess_token(PreferencesUtils.getString("access_token"));
		// is_login and bind_community_id are read with getInteger to match the putInteger calls in
		// saveUser.
		user.setIs_login(PreferencesUtils.getInteger("is_login"));
		user.setRem_code(PreferencesUtils.getString("rem_code"));
		user.setStore_id(PreferencesUtils.getString("store_id"));
		user.setMember_areainfo(PreferencesUtils.getString("member_areainfo"));
		user.integral = PreferencesUtils.getString("integral");
		user.bind_community_name = PreferencesUtils.getString("bind_community_name");
		user.bind_community_id = PreferencesUtils.getInteger("bind_community_id");
		
		user.member_qqopenid = PreferencesUtils.getString("member_qqopenid");
		user.member_wxopenid = PreferencesUtils.getString("member_wxopenid");
		user.member_sinaopenid = PreferencesUtils.getString("member_sinaopenid");
		user.store_ifcheck = PreferencesUtils.getString("store_ifcheck");
		
		// A ThirdUser is always attached, even when none was saved, so callers cannot test it
		// against null to learn whether a third-party login exists.
		ThirdUser third = new ThirdUser();
		third.partnerType = PreferencesUtils.getInteger("third_partner_type");
		third.accessToken = PreferencesUtils.getString("third_accessToken");
		third.openId = PreferencesUtils.getString("third_openId");
		third.nickName = PreferencesUtils.getString("third_nikename");
		third.expiresTime = PreferencesUtils.getString("third_expire_time");
		third.avatar = PreferencesUtils.getString("third_avatar");
		third.unionid = PreferencesUtils.getString("third_unionid");
		third.pay_token = PreferencesUtils.getString("third_pay_token");
		
		user.setThirdUser(third);
		
		return user;
	}
	
	 /** 获得验证码 */
    public static void getCode(final Context context, String phone, String action){
    	// The phone number and the action type are sent as the "mobile_phone" and "types" form
    	// parameters.
    	HttpRequester mRequester = new HttpRequester();
		mRequester.mParams.put("mobile_phone", phone);
		mRequester.mParams.put("types", action);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_getCaptCha, new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int errorCode, String msg) {
				try {
					// The reply body in msg is parsed as JSON whatever errorCode says.
					JSONObject object = new JSONObject(msg);
					
					// The token is stored on the shared NetworkWorker instance, so every later
					// request sent through it can use this token.
					NetworkWorker.getInstance().ACCESS_TOKEN = object.getString("token");
						
					// The "info" text from the server is shown to the user as-is. If "info" is
					// missing, the token above is already set before the JSONException is thrown.
					Toast.makeText(context, object.getString("info"), Toast.LENGTH_SHORT).show();
					
				} catch (JSONException e) {
					// Any parse failure, or a missing "token" or "info" field, ends here with a
					// generic failure toast and a printed stack trace.
					Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}, mRequester);
    }
	
}
