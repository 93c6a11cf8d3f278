/*
 * Adapts Tencent's IUiListener events to ThirdCallBack. It forwards completion, cancel and error
 * with their payloads unchanged. With a null callback, the events are dropped.
 */
package com.rentetec.cang.thirdlogin.qq;

import com.rentetec.cang.thirdlogin.ThirdCallBack;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQUIListener implements IUiListener{

	ThirdCallBack callBack ;
	public QQUIListener(ThirdCallBack _callBack){
		callBack =_callBack ;
	}
	@Override
	public void onCancel() {
		if(callBack !=null)
			callBack.onCacel();
	}

	@Override
	public void onComplete(Object arg0) {
		if(callBack !=null)
			callBack.onSuccess(arg0);
	}

	@Override
	public void onError(UiError arg0) {
		// The SDK's UiError object itself is passed to onFailed.
		if(callBack !=null)
			callBack.onFailed(arg0);
	}

}
