// Stands in for com.core.framework.app.AppSetting of the maker's missing framework library:
// global switches. OFFLINE_SWITCH 0 means every update reply is checked (see MySettingActivity).
package com.core.framework.app;

public class AppSetting {

	public static int OFFLINE_SWITCH = 0;
}
