// Stands in for the WeChat open SDK's com.tencent.mm.opensdk.modelbase.BaseResp (no connection):
// errCode 0 = done, -1 = error, -2 = the user cancelled.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

	public static final int ERR_OK = 0;
	public static final int ERR_COMM = -1;
	public static final int ERR_USER_CANCEL = -2;

	public int errCode;
	public String errStr;
	public String transaction;
}
