/*
 * Shows a long or short toast with the given text, using the application context, so no activity
 * reference is needed.
 */
package com.dk.qingdaobus.util;

import android.widget.Toast;

import com.dk.qingdaobus.global.MyApplication;

public class ToastUtil {

    public static void longToast(String str) {
        Toast.makeText(MyApplication.getInstance(), str, Toast.LENGTH_LONG).show();
    }

    public static void shortToast(String str) {
        Toast.makeText(MyApplication.getInstance(), str, Toast.LENGTH_SHORT).show();
    }
}
