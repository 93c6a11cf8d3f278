/*
 * Sends a WeChat authorization request and keeps the caller's callback until an answer arrives. It
 * then reports a cancel or a failure, or, after a token request, the user. login must run before
 * onResp, and logout, getUserInfo and check do nothing.
 */
package com.rentetec.cang.thirdlogin.wechat;

import android.app.Activity;
import android.content.Context;

import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.model.ThirdUser;
import com.rentetec.cang.thirdlogin.IThirdLogin;
import com.rentetec.cang.thirdlogin.ThirdCallBack;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat login. WeChat answers through wxapi.WXEntryActivity, which hands the answer to onResp;
 * an agreed login's code is exchanged for the token, openid and unionid, and becomes a ThirdUser
 * of partner type 2.
 */
public class WeChatLogin implements IThirdLogin {
	private static final String TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
	private Context mContext;
	/**
	 * Callback of the pending login. A later login replaces it, and onResp clears it.
	 */
	private ThirdCallBack mCallBack;

	public WeChatLogin(Context context) {
		mContext = context;
	}

	@Override
	public void login(Activity activity, ThirdCallBack callBack) {
		mCallBack = callBack;
		// The API object is created and registered on each login, using the activity passed in.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, AppStatic.WX_APPID, true);
		api.registerApp(AppStatic.WX_APPID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// state is sent with the request and comes back in WeChat's answer.
		req.state = "login";
		api.sendReq(req);
	}

	/**
	 * WeChat's answer to the last login. The callback is used once.
	 */
	public void onResp(BaseResp resp) {
		// Taking and clearing the callback first means a repeated or late answer finds null and is
		// ignored.
		final ThirdCallBack callBack = mCallBack;
		mCallBack = null;
		if (callBack == null) {
			return;
		}
		if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			callBack.onCacel();
		} else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			callBack.onFailed(resp.errStr);
		} else {
			HttpRequester requester = new HttpRequester();
			requester.mParams.put("appid", AppStatic.WX_APPID);
			requester.mParams.put("secret", AppStatic.WX_secret);
			// This class sends only SendAuth requests, so an OK answer here is cast to
			// SendAuth.Resp.
			requester.mParams.put("code", ((SendAuth.Resp) resp).code);
			requester.mParams.put("grant_type", "authorization_code");
			// The answer to the token request reaches onResponse, which reads only the body and
			// not the status.
			NetworkWorker.getInstance().get(TOKEN_URL, new NetworkWorker.ICallback() {
				@Override
				public void onResponse(int status, String result) {
					try {
						JSONObject obj = new JSONObject(result);
						ThirdUser user = new ThirdUser();
						user.partnerType = 2;
						user.openId = obj.getString("openid");
						// getString throws when a key is missing, so an answer without unionid
						// ends in onFailed, while a missing refresh_token just yields an empty
						// string from optString.
						user.unionid = obj.getString("unionid");
						user.accessToken = obj.getString("access_token");
						user.expires_in = obj.getString("expires_in");
						user.refresh_token = obj.optString("refresh_token");
						callBack.onSuccess(user);
					} catch (JSONException e) {
						callBack.onFailed("数据不正确");
					}
				}
			}, requester);
		}
	}

	@Override
	public void logout(ThirdCallBack callBack) {

	}

	@Override
	public void getUserInfo(ThirdCallBack iGetUserInfo) {

	}

	@Override
	public void check() {

	}
}
