/*
 * Disables a view and re-enables it 1000 ms later through a singleton that holds one main-looper
 * handler.
 */
package com.dk.qingdaobus.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 防止重复点击：点击后控件禁用约 1 秒再恢复
 */
public class ClickableDelayUtil {
    private static final long DELAY = 1000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private static class SingletonHolder {
        private static final ClickableDelayUtil INSTANCE = new ClickableDelayUtil();
    }

    private ClickableDelayUtil() {
    }

    public static ClickableDelayUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setView(final View view) {
        view.setEnabled(false);
        // The re-enable is posted to the main looper and holds the view until it runs. A second
        // call within the second does not push the first re-enable later.
        mHandler.postDelayed(() -> view.setEnabled(true), DELAY);
    }
}
