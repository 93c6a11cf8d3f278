/*
 * Implements IThirdLogin on top of the Weibo SDK. login starts SSO authorization; on completion it
 * stores the parsed token in mAccessToken, and it saves a ThirdUser through AppStatic before
 * passing that user to the callback. The hosting Activity must forward its onActivityResult here
 * so the SsoHandler can finish the flow. logout posts to the revoke endpoint only while the token
 * is valid, and RevokeOauth2Listener2 clears the token when the server confirms. getUserInfo and
 * check do nothing.
 */
package com.rentetec.cang.thirdlogin.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.model.ThirdUser;
import com.rentetec.cang.model.UserInfo;
import com.rentetec.cang.thirdlogin.IThirdLogin;
import com.rentetec.cang.thirdlogin.ThirdCallBack;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaLogin implements IThirdLogin{
	/**
	 * Built in the constructor from the app key, redirect URL and SCOPE, and used by login to
	 * create the SsoHandler.
	 */
	private AuthInfo mAuthInfo;
	/**
	 * Written by login, read by logout, and set to null when a revoke succeeds.
	 */
	private Oauth2AccessToken mAccessToken;//accessToken管理类
	/**
	 * Created once, so later logins reuse the handler bound to the first Activity passed in.
	 */
	private SsoHandler mSsoHandler;
	private Context mContext ;
	private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";
	/**
	 * Rebuilt on every logout call using the current token.
	 */
	AbsOpenAPI mAbsOpenAPI = null;
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	public static final String SCOPE =
			"email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	public SinaLogin(Context context){
		mContext = context ;
		mAuthInfo = new AuthInfo(context, AppStatic.Sina_APPKEY, REDIRECT_URL, SCOPE);
	}
	
	
	/**
	 * @return the mSsoHandler
	 */
	public SsoHandler getSsoHandler() {
		// Null until login has been called.
		return mSsoHandler;
	}



	@Override
	public void login(Activity activity ,final ThirdCallBack callBack) {
		if(mSsoHandler==null&&mAuthInfo!=null)
			mSsoHandler= new SsoHandler(activity, mAuthInfo);
		if (mSsoHandler != null) {
			mSsoHandler.authorize(new WeiboAuthListener() {

				@Override
				public void onWeiboException(WeiboException arg0) {
					callBack.onFailed(arg0);
				}

				@Override
				public void onComplete(Bundle bundle) {
					// Each bundle field is copied with an empty-string default, so a missing key
					// yields "" rather than null.
					mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
					if(bundle !=null){
						ThirdUser user = new ThirdUser() ;
						user.accessToken = bundle.getString("accessToken", "");
						user.refresh_token=bundle.getString("refresh_token", "");
						user.expires_in =bundle.getString("expires_in", "");
						user.uid=bundle.getString("uid", "");
						user.scope=bundle.getString("scope", "");
						user.remind_in=bundle.getString("remind_in", "");
						UserInfo user3= new UserInfo();
						user3.setThirdUser(user);
						// The user is saved before the callback runs, so the callback sees the
						// stored user.
						AppStatic.getInstance().saveUser(user3);
						callBack.onSuccess(user);
					}
					else{
						callBack.onFailed("数据不正确");
					}
						
				}

				@Override
				public void onCancel() {
					callBack.onCacel();
				}
			});
		} else {
			// The callback is not invoked in this branch.
			LogUtil.e("---", "Please setWeiboAuthInfo(...) for first");
		}
	}

	@Override
	public void logout( ThirdCallBack callBack) {
		mAbsOpenAPI= new AbsOpenAPI(mContext, AppStatic.Sina_APPKEY, mAccessToken);
		// With no valid token, no request is made and the callback is never called.
		if(mAccessToken != null && mAccessToken.isSessionValid()){
			mAbsOpenAPI.requestAsync(REVOKE_OAUTH_URL, new WeiboParameters(
					AppStatic.Sina_APPKEY), "POST",new RevokeOauth2Listener2(callBack));
		}
	}
	/**
	 * Must be called from the host Activity's onActivityResult; the result is then delivered to
	 * the listener registered in login.
	 */
	public  void onActivityResult(int requestCode, int resultCode, Intent data ,ThirdCallBack callBack){
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void getUserInfo(ThirdCallBack iGetUserInfo) {
		
	}

	/**
	 * An inner non-static class, so that it can clear the enclosing mAccessToken.
	 */
	private  class RevokeOauth2Listener2 implements RequestListener{
		ThirdCallBack callBack;
		public RevokeOauth2Listener2(ThirdCallBack callBack){
			this.callBack=callBack;
		}
		@Override
		public void onComplete(String response) {
			if(!TextUtils.isEmpty(response)){
				try {
					JSONObject obj = new JSONObject(response);
					// The token counts as revoked when "error" is absent or null and "result"
					// equals "true" in any case, or when error_code is "21317".
					if(obj.isNull("error")){
						String value = obj.getString("result");
						if("true".equalsIgnoreCase(value)){
							mAccessToken = null;							
						}
					}else if(obj.getString("error_code").equals("21317")){
						mAccessToken = null;	
					}
				} catch (JSONException e) {
					// A body that fails to parse leaves the token set, so onFailed is called.
					e.printStackTrace();
				}
			}
			// onSuccess receives the raw response only when the token was cleared; otherwise onFailed.
			if(mAccessToken == null){
				callBack.onSuccess(response);
			}else{
				callBack.onFailed(response);
			}
		}
		@Override
		public void onWeiboException(WeiboException e) {
			  // On a network or SDK exception the token is left untouched.
			  callBack.onFailed(e);
		}
		
	}

	@Override
	public void check() {
		
	}
}
