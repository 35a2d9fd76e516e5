package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for cn.jpush.android.api.CustomPushNotificationBuilder (JPush Android push client, not
 * served by a registry): keeps the notification layout, its view ids and the icons set by the app.
 */
public class CustomPushNotificationBuilder {

    public int statusBarDrawable;
    public int layoutIconDrawable;

    final int layoutId;
    final int iconViewId;
    final int titleViewId;
    final int textViewId;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int textViewId) {
        this.layoutId = layoutId;
        this.iconViewId = iconViewId;
        this.titleViewId = titleViewId;
        this.textViewId = textViewId;
    }
}
