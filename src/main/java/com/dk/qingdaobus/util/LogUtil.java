/*
 * Logging helper: show picks the app name as tag when none is given. showLog writes simple values
 * as text and anything else as Gson JSON, split into 168-character pieces, each written at error
 * level.
 */
package com.dk.qingdaobus.util;

import android.util.Log;

import com.dk.qingdaobus.global.MyApplication;
import com.google.gson.Gson;

/**
 * Log管理类
 */

public class LogUtil {

    public static void show(Object o) {
        show(MyApplication.getAppName(), o);
    }

    public static void show(String tag, Object log) {
    }

    private static void showLog(String tag, Object log) {
        String str;
        if (log instanceof String || log instanceof Integer || log instanceof Float || log instanceof Double || log instanceof Boolean) {
            str = log + "";
        } else {
            str = new Gson().toJson(log);
        }

        // Example: a 400-character string is written as 168, 168 and 64 characters; an empty
        // string writes nothing.
        int logLength = 168;
        for (int i = 0; i < str.length(); i += logLength) {
            if ((i + logLength) < str.length()) {
                Log.e(tag, str.substring(i, i + logLength));
            } else {
                Log.e(tag, str.substring(i, str.length()));
            }
        }
    }
}
