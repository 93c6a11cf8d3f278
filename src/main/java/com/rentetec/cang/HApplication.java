/*
 * Sets up the application singleton, starts third-party SDKs and background services, and restores
 * login and community state from preferences at launch. doBusyTransaction reads the saved login
 * flag and token into AppStatic and NetworkWorker before anything that needs them, so the property
 * request it ends with carries the restored token. doBackTransaction fetches the category list and
 * caches its raw JSON. The community fields and is_look_headquarters are plain instance state read
 * through getInstance_2, and exit requests a third-party logout before handing off to the parent's
 * exit.
 */
package com.rentetec.cang;

import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.Category;
import com.rentetec.cang.model.PropertyInfo;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.BaseObjectList;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.service.RegionService;
import com.rentetec.cang.thirdlogin.ThirdCallBack;
import com.rentetec.cang.thirdlogin.ThirdFactory;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.utils.ShareUtil;
import com.core.framework.app.MyApplication;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.app.oSinfo.AppConfig;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.DB.beans.Preferences;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Application类
 */
public class HApplication extends MyApplication {

	// 定义单例引用
	public static HApplication instance;
	/**
	 * Zero or less means no bound community, as initCommunity treats it.
	 */
	public int community_id = 0;
	public String community_name = "";

	/**
	 * Returns the same object as getInstance_2, typed as the parent class; both give null until
	 * onCreate has run.
	 */
	public static MyApplication getInstance() {
		return getInstance_2();
	}

	public static HApplication getInstance_2() {
		return instance;
	}

	public boolean is_look_headquarters = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned right after super.onCreate so getInstance and getInstance_2 return this object
		// for any code that runs later.
		instance = this;
		NetworkWorker.stateWay = "info";
	}

	@Override
	public void checkService() {

	}

	/**
	 * Flips the flag and returns the new value, so the first call on a fresh instance returns true
	 * and the next returns false.
	 */
	public boolean switchCommunity() {
		is_look_headquarters = !is_look_headquarters;
		return is_look_headquarters;
	}

	@Override
	public void doBackTransaction() {
		ScreenUtil.setContextDisplay(this);
		initCategory();
	}

	@Override
	public void doBusyTransaction() {
		SDKInitializer.initialize(getApplicationContext());
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		// 是否登录
		AppStatic.getInstance().isLogin = PreferencesUtils.getBoolean("isLogin");
		NetworkWorker.getInstance().ACCESS_TOKEN = PreferencesUtils.getString("token");
		// Only a logged-in user has a stored user record and community binding to restore.
		if (AppStatic.getInstance().isLogin) {
			AppStatic.getInstance().setmUserInfo(
					AppStatic.getInstance().getUser());
			initCommunity();
		}
		AppConfig.DEFAULT_DATABASE = "ypc.db";
		ShareUtil.initShareData();
		startService(new Intent(getApplicationContext(), RegionService.class));
		// 获取推送注册号
		if (TextUtils.isEmpty(PreferencesUtils.getString("registerId"))) {
			AppStatic.registerId = JPushInterface
					.getRegistrationID(getApplicationContext());
			PreferencesUtils.putString("registerId", AppStatic.registerId);
		} else {
			AppStatic.registerId = PreferencesUtils.getString("registerId");
		}

		// 加载房产信息
		loadPropertyInfo();
	}

	/**
	 * A stored id of 0, or none at all, selects the built-in default store name; an id such as 15
	 * takes the name saved under bind_community_name.
	 */
	public void initCommunity() {
		community_id = PreferencesUtils.getInteger("bind_community_id", 0);
		if (community_id <= 0) {
			community_name = "示例商城总店";
		} else {
			community_name = PreferencesUtils.getString("bind_community_name");
		}
	}

	public void initCategory() {
		// 保存分类信息
		NetworkWorker.getInstance().getCallbackInBg(
				AppUrls.getInstance().URL_CATEGORY_ALL,
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int status, String result) {
						BaseObjectList<Category> obj = GsonParser.getInstance()
								.parseToObj4List(result, Category.class);
						// The raw response is cached only when it parses to a non-empty list, so a
						// failed or empty reply leaves the previously cached list in place.
						if (obj != null && !AppUtil.isEmpty(obj.data)) {
							Preferences.getInstance().save(
									"key_category_list", result);
						}
					}

				});
	}

	public void loadPropertyInfo() {
		ParamBuilder params = new ParamBuilder();
		params.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().getCallbackInBg(
				APIUtil.parseGetUrlHasMethod(params.getParamList(),
						AppUrls.getInstance().URL_my_property),
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int status, String result) {
						// Property info is saved only when the HTTP status is 200 and the body
						// reports status 1 with data; anything else leaves the stored property
						// untouched.
						if (status == 200) {
							BaseObject<PropertyInfo> object = GsonParser
									.getInstance().parseToObj(result,
											PropertyInfo.class);
							if (object != null && object.status == 1
									&& object.data != null)
								AppStatic.getInstance().saveProperty(
										object.data);
						}
					}
				});
	}

	/**
	 * Sends the same request as loadPropertyInfo but takes the reply from getSync within this
	 * call. It checks no HTTP status, and any exception is printed and swallowed, leaving the
	 * stored property unchanged.
	 */
	public void loadPropertyInfoSync() {
		ParamBuilder params = new ParamBuilder();
		params.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		try {
			String result = NetworkWorker.getInstance().getSync(
					APIUtil.parseGetUrlHasMethod(params.getParamList(),
							AppUrls.getInstance().URL_my_property));
			BaseObject<PropertyInfo> object = GsonParser.getInstance()
					.parseToObj(result, PropertyInfo.class);
			if (object != null && object.status == 1 && object.data != null)
				AppStatic.getInstance().saveProperty(object.data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void exit() {
		// The logout outcome is only reported by toast and log; super.exit is called directly
		// after logout returns, not from inside any callback.
		ThirdFactory.getInstance(1).logout(new ThirdCallBack() {

			@Override
			public void onSuccess(Object obj) {
				AppUtil.showToast(getApplicationContext(), "退出qq登录");
				LogUtil.d(obj.toString());
			}

			@Override
			public void onFailed(Object obj) {
				AppUtil.showToast(getApplicationContext(), "退出qq登录失败");
				LogUtil.d(obj.toString());
			}

			@Override
			public void onCacel() {
				AppUtil.showToast(getApplicationContext(), "退出qq登录取消");
			}
		});
		super.exit();
	}

}
