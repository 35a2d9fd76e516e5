package com.umeng.socialize.bean;

/**
 * Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng share SDK, not served by a registry):
 * the share platforms the app uses, with the name shown on the share board and the name of the
 * app that shares to it.
 */
public enum SHARE_MEDIA {
    WEIXIN("微信", "微信"),
    WEIXIN_CIRCLE("朋友圈", "微信"),
    QQ("QQ", "QQ");

    public final String label;
    public final String appName;

    SHARE_MEDIA(String label, String appName) {
        this.label = label;
        this.appName = appName;
    }
}
