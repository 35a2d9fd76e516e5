/*
 * Carries app-wide event notices over a local broadcast manager. Every message is an intent with
 * one shared action, and its int extra holds one of the flag constants. Senders call
 * getInstance().sendMessege(flag), and receivers register with getIntentFilter() and read the flag
 * back with getFlag(), so both sides must go through this one instance and key.
 */
package com.dk.qingdaobus.util;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dk.qingdaobus.global.MyApplication;

public class MessageManager {

    public static final int NEWS_REFRESHED = 0;
    public static final int FAVORITE_CHANGED_DETAIL = 1;
    public static final int FAVORITE_CHANGED_NEARBY = 2;
    public static final int FAVORITE_CHANGED_FAVORITE = 3;
    public static final int LOCATION_CHANGED = 4;
    public static final int LOGIN_STATUS_CHANGED = 5;
    public static final int FAVORITE_PLACE_CHANGED = 6;
    public static final int SEARCH_RECORD_CHANGED = 7;
    public static final int SET_LOCATION_FROM = 8;
    public static final int SET_LOCATION_TO = 9;
    public static final int LOCATION_HOME = 10;
    public static final int LOCATION_COMPANY = 11;
    public static final int SET_MY_LOCATION_FROM = 12;
    public static final int SET_MY_LOCATION_TO = 13;
    public static final int UPDATE_NEARBY_LIST = 16;
    public static final int USER_PHOTO_CHANGED = 17;
    public static final int SET_BEER = 18;

    private String mKey = "flag";
    private String mAction = "com.dk.qingdaobus";

    private IntentFilter mIntentFilter;
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Holder idiom: the JVM builds INSTANCE once, on the first getInstance() call, under its
     * class-initialisation lock.
     */
    private static class SingletonHolder {
        private static final MessageManager INSTANCE = new MessageManager();
    }

    private MessageManager() {
        mIntentFilter = new IntentFilter(mAction);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(MyApplication.getInstance());
    }

    public static MessageManager getInstance() {
        return MessageManager.SingletonHolder.INSTANCE;
    }

    /**
     * The broadcast stays inside this app's process, and the receiver sees the flag value
     * unchanged; for example, sendMessege(LOCATION_CHANGED) arrives as 4.
     */
    public void sendMessege(int flag) {
        Intent intent = new Intent(mAction);
        intent.putExtra(mKey, flag);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    public int getFlag(Intent intent) {
        // Returns -1 when the intent has no flag extra, a value none of the constants here uses.
        return intent.getIntExtra(mKey, -1);
    }

    public IntentFilter getIntentFilter() {
        return mIntentFilter;
    }
}
