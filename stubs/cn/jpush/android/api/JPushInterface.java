package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for cn.jpush.android.api.JPushInterface (JPush Android push client, not served by a
 * registry). No push service exists here: the calls only keep their state.
 */
public class JPushInterface {

    static Context context;
    static boolean debugMode;
    static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<>();

    public static void init(Context context) {
        JPushInterface.context = context.getApplicationContext();
    }

    public static void setDebugMode(boolean debugMode) {
        JPushInterface.debugMode = debugMode;
    }

    public static void setPushNotificationBuilder(Integer id, CustomPushNotificationBuilder builder) {
        builders.put(id, builder);
    }
}
