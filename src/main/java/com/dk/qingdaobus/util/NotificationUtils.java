/*
 * Builds and posts one reminder notification whose sound and vibration follow the remind-sound and
 * remind-shake preferences. sendNotification first makes sure a matching channel exists, then
 * builds the notification against that channel's ID and posts it. On releases before API 26 the
 * same two switches are applied to the builder instead. Preferences are read afresh on each call,
 * so a change to either switch takes effect on the next send.
 */
package com.dk.qingdaobus.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Build;

import com.dk.qingdaobus.R;

/**
 * Wraps a context to post the app's reminder notifications, on Android O and later to one channel
 * per combination of the sound and vibrate switches, since there the channel decides both.
 */
public class NotificationUtils extends ContextWrapper {

    public final static String id = "yangzhou";

    public final static String name = "yangzhoubus";

    /**
     * Vibration pattern in milliseconds: no initial delay, buzz for 300, pause for 200, buzz for
     * 300.
     */
    private final static long[] VIBRATION = {0, 300, 200, 300};

    private NotificationManager manager;

    public NotificationUtils(Context context) {
        super(context);
    }

    public void createNotificationChannel() {
        // Channels exist only from API 26, so below that this returns without doing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationChannel channel = new NotificationChannel(channelId(), name, NotificationManager.IMPORTANCE_HIGH);
        channel.setSound(SharedPreferenceUtil.getInstance().getRemindSound() ? sound() : null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        channel.setVibrationPattern(SharedPreferenceUtil.getInstance().getRemindShake() ? VIBRATION : null);
        getManager().createNotificationChannel(channel);
    }

    private String channelId() {
        // There are four possible IDs; for example, sound on with shake off gives yangzhou_sound,
        // and both off gives yangzhou_mute. A new ID per combination is needed because an app
        // cannot change a channel's sound or vibration after creating it.
        return id + (SharedPreferenceUtil.getInstance().getRemindSound() ? "_sound" : "_mute") + (SharedPreferenceUtil.getInstance().getRemindShake() ? "_shake" : "");
    }

    private Uri sound() {
        // Points at the raw audio resource by package name and resource ID.
        return Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.audio);
    }

    private NotificationManager getManager() {
        if (manager == null)
            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        return manager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification getChannelNotification(String title, String content) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder = new Notification.Builder(getApplicationContext(), channelId());
        else
            builder = new Notification.Builder(getApplicationContext());

        if (SharedPreferenceUtil.getInstance().getRemindSound())
            builder.setSound(sound());
        if (SharedPreferenceUtil.getInstance().getRemindShake())
            builder.setVibrate(VIBRATION);

        return builder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .build();
    }

    public void sendNotification(String title, String content, PendingIntent contentIntent) {
        createNotificationChannel();
        Notification notification = getChannelNotification(title, content);
        if (contentIntent != null) notification.contentIntent = contentIntent;
        // Uses the fixed ID 1, so each new reminder replaces any earlier one still showing.
        getManager().notify(1, notification);
    }
}
