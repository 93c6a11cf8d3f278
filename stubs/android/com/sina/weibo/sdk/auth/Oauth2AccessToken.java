// Stands in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken: a token read from an
// authorisation result; valid while it has a token and has not expired.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String uid = "";
	private String token = "";
	private String refreshToken = "";
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		Oauth2AccessToken t = new Oauth2AccessToken();
		t.uid = bundle.getString("uid", "");
		t.token = bundle.getString("access_token", bundle.getString("accessToken", ""));
		t.refreshToken = bundle.getString("refresh_token", "");
		try {
			long seconds = Long.parseLong(bundle.getString("expires_in", "0"));
			t.expiresTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
		} catch (NumberFormatException e) {
			t.expiresTime = 0;
		}
		return t;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public String getRefreshToken() {
		return refreshToken;
	}
}
