/*
 * Callback that is told whether theme mode is now in use after a switch.
 */
package com.rentetec.cang.listener;

public interface ModeSwicherListener {

	void onSwitchMode(boolean isUsingThemeMode);

}
