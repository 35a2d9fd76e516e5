/*
 * Process-wide Application that holds app state shared across screens: a static instance, version
 * and app name, a manifest app key, user and recharge data, a balance and a bounded task queue.
 * Construction registers social-share credentials. onCreate then records the instance, reads
 * package info and manifest metadata, sets up xUtils3, the analytics SDK and the utility library,
 * and creates the queue. The static getters return null until onCreate has run.
 */
package com.dk.qingdaobus.global;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.QueueTask;
import com.dk.qingdaobus.bean.ReChargeOrder;
import com.dk.qingdaobus.bean.UserInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.xutils.x;

public class MyApplication extends Application{
    public static UserInfo User;
    public ReChargeOrder reChargeOrder;
    public static boolean sBeer;
    private double balance = 0;//用户余额

    {
        // The instance initializer runs at construction, before onCreate, so share platforms are
        // configured before any component starts.
        PlatformConfig.setWeixin(MyConstants.WX_KEY, MyConstants.WX_SECRET);
        PlatformConfig.setQQZone(MyConstants.QQ_KEY, MyConstants.QQ_SECRET);
    }

    public static MyApplication instance;
    private static String sVersionName;
    private static String sAppName;
    public BlockingQueue<QueueTask> mQueue;//任务队列

    /**
     * Require instant reference.
     *
     * @return the app instance
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance works for everything that onCreate initializes
        // afterwards.
        instance = this;

        try {
            sVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup leaves getVersionName returning null.
            sVersionName = null;
            e.printStackTrace();
        }
        sAppName = getResources().getString(R.string.app_name);


        //init xUtils3
        x.Ext.init(this);
        x.Ext.setDebug(false); // 关闭debug日志

        //友盟统计
        UMConfigure.setLogEnabled(false);
        // If reading the metadata fails, these empty defaults are still passed to preInit.
        String appkey = "";
        String channel = "";
        ApplicationInfo ai;
        try {
            ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            appkey = ai.metaData.getString("UMENG_APPKEY");
            channel = ai.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("transitapp", "获取UMeng参数失败！");
        }
        UMConfigure.preInit(this, appkey, channel);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        //初始化工具类
        com.blankj.utilcode.util.Utils.init(this);

        //注册App Key
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // A missing or empty key is only logged, and getAppKey then keeps returning null.
            String Key = appInfo.metaData.getString("hisensoft.appkey");
            if (!TextUtils.isEmpty(Key)) {
                setAppKey(Key);
            } else {
                LogUtils.e("transitapp", "注册App Key失败！");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtils.e("transitapp", "注册App Key失败！");
        }

        //任务队列
        mQueue = new LinkedBlockingQueue<>(10);
    }

    public static boolean isBeer(){
        return sBeer;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static String getAppKey() {
        return AppKey;
    }

    /**
     * Static, though it is written through the instance setter, so every reader sees the last
     * value set.
     */
    private static String AppKey;

    public void setAppKey(String appKey) {
        AppKey = appKey;
    }

    public static String getVersionName() {
        return sVersionName;
    }

    public static String getAppName() {
        return sAppName;
    }

    public void setBalance(double balance) {
        // The balance lives only in this field; each call overwrites it, and it starts at 0.
        this.balance = balance;
    }

    public double getBalance() {
        return this.balance;
    }

}
