// Stands in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory: a billing
// stand-in that opens no connection and no WeChat app. Every PayReq answers unpaid (errCode -2,
// the user cancelled); only test code may make the next answer paid (errCode 0) with answerNextPaid().
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

	private static volatile boolean nextPaid;

	private WXAPIFactory() {
	}

	/** Test code only: the next PayReq answers paid, later ones unpaid again. */
	public static void answerNextPaid() {
		nextPaid = true;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandIn();
	}

	private static final class StandIn implements IWXAPI {

		private IWXAPIEventHandler handler;

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq))
				return false;
			final PayResp resp = new PayResp();
			resp.prepayId = ((PayReq) req).prepayId;
			resp.transaction = req.transaction;
			if (nextPaid) {
				nextPaid = false;
				resp.errCode = BaseResp.ERR_OK;
			} else {
				resp.errCode = BaseResp.ERR_USER_CANCEL;
				resp.errStr = "用户取消";
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (handler != null)
						handler.onResp(resp);
				}
			});
			return true;
		}

		@Override
		public void setResponseHandler(IWXAPIEventHandler handler) {
			this.handler = handler;
		}
	}
}
