// Stands in for the Sina Weibo SDK's com.sina.weibo.sdk.net.AsyncWeiboRunner. No connection: every
// request is answered with a WeiboException.
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

	public AsyncWeiboRunner(Context context) {
	}

	public void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
		listener.onWeiboException(new WeiboException("no connection"));
	}
}
