/*
 * Base for the app's screens: onCreate runs the AppCompat setup and then locks each subclass that
 * calls super.onCreate to portrait before it inflates its own layout.
 */
package com.dk.qingdaobus.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 所有页面的基类：AppCompat 主题（子页面用到 SwitchCompat、AppCompatSpinner），竖屏显示
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
