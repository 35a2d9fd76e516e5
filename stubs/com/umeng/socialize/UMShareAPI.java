package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for com.umeng.socialize.UMShareAPI (Umeng share SDK, not served by a registry). No
 * share client is ever started here, so there is no result to take and nothing to release.
 */
public class UMShareAPI {

    // UMeng's common SDK looks for this static field by reflection as its sign of a share SDK of
    // 7.1.0 or later; without it, it toasts that the share SDK is too old.
    public static boolean isZyb;

    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Ignores the result, unlike Umeng, which passes it to the share callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
