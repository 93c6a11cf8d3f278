package com.rentetec.cang.thirdlogin.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.model.ThirdUser;
import com.rentetec.cang.model.UserInfo;
import com.rentetec.cang.thirdlogin.IThirdLogin;
import com.rentetec.cang.thirdlogin.ThirdCallBack;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * QQ login through the Tencent SDK. A completed login becomes a ThirdUser of partner type 1,
 * saved to AppStatic before onSuccess is called.
 */
public class QQLogin implements IThirdLogin {
	private static final String SCOPE = "all";
	private Tencent mTencent;
	private Context mContext;
	private QQUIListener mLoginListener;

	public QQLogin(Context context) {
		mContext = context;
		mTencent = Tencent.createInstance(AppStatic.QQ_APPID, context);
	}

	@Override
	public void login(Activity activity, final ThirdCallBack callBack) {
		mLoginListener = new QQUIListener(new ThirdCallBack() {

			@Override
			public void onSuccess(Object o) {
				ThirdUser user = new ThirdUser();
				try {
					JSONObject obj = (JSONObject) o;
					user.partnerType = 1;
					user.openId = obj.getString("openid");
					user.accessToken = obj.getString("access_token");
					user.expires_in = obj.getString("expires_in");
					user.pay_token = obj.optString("pay_token");
					user.expiresTime = String.valueOf(System.currentTimeMillis()
							+ Long.parseLong(user.expires_in) * 1000);
				} catch (Exception e) {
					callBack.onFailed("数据不正确");
					return;
				}
				UserInfo user3 = new UserInfo();
				user3.setThirdUser(user);
				AppStatic.getInstance().saveUser(user3);
				callBack.onSuccess(user);
			}

			@Override
			public void onCacel() {
				callBack.onCacel();
			}

			@Override
			public void onFailed(Object o) {
				callBack.onFailed(o);
			}
		});
		mTencent.login(activity, SCOPE, mLoginListener);
	}

	@Override
	public void logout(ThirdCallBack callBack) {
		// Only a valid session is logged out; otherwise the callback is never invoked.
		if (mTencent.isSessionValid()) {
			mTencent.logout(mContext);
			callBack.onSuccess("logout");
		}
	}

	/**
	 * The host Activity passes every result here so the SDK can finish its login. The callback
	 * argument is not used: the result goes to the listener given to login.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, ThirdCallBack callBack) {
		Tencent.onActivityResultData(requestCode, resultCode, data, mLoginListener);
	}

	@Override
	public void getUserInfo(ThirdCallBack iGetUserInfo) {

	}

	@Override
	public void check() {

	}
}
