// Stands in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory. No WeChat app and
// no connection: a request is answered at once, as WeChat answers, by starting the app's screen for
// it -- a sign-in <package>.wxapi.WXEntryActivity with the answer that the user cancelled, a payment
// (billing stand-in) <package>.wxapi.WXPayEntryActivity with the answer that it was not paid. Nothing
// here sets nextPaid: only test code may make the next payment answer paid.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_ERR_CODE = "_wxapi_stand_in_errcode";
	private static final String EXTRA_STATE = "_wxapi_stand_in_state";
	private static final String EXTRA_PREPAY_ID = "_wxapi_stand_in_prepayid";

	/** Set by test code only: the next payment answers paid, later ones unpaid again. */
	private static volatile boolean nextPaid;

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Intent answer = new Intent();
				String screen;
				if (req instanceof SendAuth.Req) {
					screen = ".wxapi.WXEntryActivity";
					answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
					answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
				} else if (req instanceof PayReq) {
					screen = ".wxapi.WXPayEntryActivity";
					answer.putExtra(EXTRA_ERR_CODE, nextPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
					answer.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
					nextPaid = false;
				} else {
					return false;
				}
				answer.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + screen));
				if (!(context instanceof Activity)) {
					answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp;
				if (intent.hasExtra(EXTRA_PREPAY_ID)) {
					PayResp pay = new PayResp();
					pay.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
					resp = pay;
				} else {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.state = intent.getStringExtra(EXTRA_STATE);
					resp = auth;
				}
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
