package com.rentetec.cang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rentetec.cang.common.AppStatic;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this screen with its answer to a payment; the answer goes to the waiting screen as
 * the "colsePay" broadcast (state 0 paid, else not; detail the text to show) and this screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
		String detail;
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			detail = "支付成功";
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			detail = "支付已取消";
		} else {
			detail = "支付失败";
		}
		Intent intent = new Intent("colsePay");
		intent.putExtra("state", resp.errCode);
		intent.putExtra("detail", detail);
		sendBroadcast(intent);
	}
}
