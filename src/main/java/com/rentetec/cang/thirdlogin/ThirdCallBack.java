/*
 * Receives a third-party operation's outcome: success, cancellation or failure.
 */
package com.rentetec.cang.thirdlogin;

public interface ThirdCallBack {
    public void onSuccess(Object o);
    public void onCacel();
    public void onFailed(Object o);
}
