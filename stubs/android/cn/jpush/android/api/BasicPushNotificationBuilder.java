// Stands in for the JPush Android SDK's cn.jpush.android.api.BasicPushNotificationBuilder: how a
// push notification is shown (Notification.DEFAULT_* flags). Nothing is shown by the stand-in.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

	public int notificationDefaults;
	public int notificationFlags;

	public BasicPushNotificationBuilder(Context context) {
	}
}
