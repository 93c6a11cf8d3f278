package com.rentetec.cang.thirdlogin;

import android.content.Context;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.thirdlogin.qq.QQLogin;
import com.rentetec.cang.thirdlogin.sina.SinaLogin;
import com.rentetec.cang.thirdlogin.wechat.WeChatLogin;

/**
 * Hands out the third-party login providers by type: 1 QQ, 2 WeChat, 3 Weibo. Each provider is
 * made once and then reused, so a later call (onActivityResult, logout) reaches the object that
 * started the login.
 */
public class ThirdFactory {

	private static QQLogin mQQLogin;
	private static WeChatLogin mWeChatLogin;
	private static SinaLogin mSinaLogin;

	public static synchronized IThirdLogin getInstance(int type) {
		Context context = HApplication.getInstance_2();
		if (type == 1) {
			if (mQQLogin == null)
				mQQLogin = new QQLogin(context);
			return mQQLogin;
		} else if (type == 2) {
			if (mWeChatLogin == null)
				mWeChatLogin = new WeChatLogin(context);
			return mWeChatLogin;
		} else if (type == 3) {
			if (mSinaLogin == null)
				mSinaLogin = new SinaLogin(context);
			return mSinaLogin;
		}
		return null;
	}
}
