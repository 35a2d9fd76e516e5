package com.umeng.socialize;

/**
 * Stand-in for com.umeng.socialize.PlatformConfig (Umeng share SDK, not served by a registry):
 * keeps the platform keys it is given.
 */
public class PlatformConfig {

    static String weixinId;
    static String weixinSecret;
    static String qqZoneId;
    static String qqZoneKey;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
        qqZoneKey = key;
    }
}
