/*
 * Registers a custom JPush notification style under a given builder id. The layout must contain
 * views with the custom_push_notification icon, title and text ids; the status bar and layout
 * icons come from the caller.
 */
package com.dk.qingdaobus.util;

import android.content.Context;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.dk.qingdaobus.R;

/**
 * 极光推送工具类
 */
public class JpushUtil {

    /**
     * 设置通知提示方式 - 自定义
     * @param context 上下文
     */
    public static void customPushNotification(Context context, int notificaionId, int notificationLayout, int statusBarDrawable, int layoutIconDrawable) {
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(context,
                notificationLayout,
                R.id.custom_push_notification_icon,
                R.id.custom_push_notification_title,
                R.id.custom_push_notification_text);

        builder.statusBarDrawable = statusBarDrawable;
        builder.layoutIconDrawable = layoutIconDrawable;

        // Notifications sent with this builder id use this style; a later call with the same id
        // re-registers that id.
        JPushInterface.setPushNotificationBuilder(notificaionId, builder);
    }
}
