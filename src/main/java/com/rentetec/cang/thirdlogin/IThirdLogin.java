/*
 * Contract for a third-party login provider whose results arrive through ThirdCallBack.
 */
package com.rentetec.cang.thirdlogin;

import android.app.Activity;

public interface IThirdLogin {
	public void login(Activity activity ,ThirdCallBack callBack);
    public void logout(ThirdCallBack callBack);
    public void getUserInfo(ThirdCallBack iGetUserInfo);
    public void check();
}
