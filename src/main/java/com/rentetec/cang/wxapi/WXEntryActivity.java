package com.rentetec.cang.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.thirdlogin.ThirdFactory;
import com.rentetec.cang.thirdlogin.wechat.WeChatLogin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this screen with its answer to a login; the answer goes to the WeChat login and
 * the screen closes.
 */
public class WXEntryActivity extends Activity implements com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, AppStatic.WX_APPID, true).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		((WeChatLogin) ThirdFactory.getInstance(2)).onResp(resp);
	}
}
