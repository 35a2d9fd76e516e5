/*
 * Gives callers a lazily created singleton whose getDbManager passes XUtil's config, built from
 * the application instance, to x.getDb on every call.
 */
package com.dk.qingdaobus.util;

import com.dk.qingdaobus.db.XUtil;
import com.dk.qingdaobus.global.MyApplication;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 数据库访问入口，所有表共用 XUtil 里的同一份数据库配置（qingdaobus.db）
 */
public class DbUtil {

    private static class SingletonHolder {
        private static final DbUtil INSTANCE = new DbUtil();
    }

    private DbUtil() {
    }

    public static DbUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public DbManager getDbManager() {
        return x.getDb(XUtil.getDaoConfig(MyApplication.getInstance()));
    }
}
