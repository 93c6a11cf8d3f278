// Stands in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.IWXAPI (no connection).
// The real WeChat app answers a request by starting the app's callback screen, which hands the
// answer to handleIntent(intent, handler); the stand-in has no WeChat app and no such screen, so
// it hands its answer to the handler set with setResponseHandler instead.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Sends the request to "WeChat"; the answer comes later, on the main thread. */
	boolean sendReq(BaseReq req);

	/** Stand-in only: who gets the answers (the real SDK delivers them through handleIntent). */
	void setResponseHandler(IWXAPIEventHandler handler);
}
