// Stands in for the JPush Android SDK's cn.jpush.android.api.BasicPushNotificationBuilder: how push
// notifications are shown (sound, vibration, flags). The stand-in shows no notification; it keeps
// the settings only.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

	/** Notification.DEFAULT_* bits: sound, vibration, lights. */
	public int notificationDefaults;
	/** Notification.FLAG_* bits. */
	public int notificationFlags;
	public int statusBarDrawable;

	public BasicPushNotificationBuilder(Context context) {
	}
}
