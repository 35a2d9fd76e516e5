/*
 * Builds one shared xUtils database configuration for the app and finds the directory its file is
 * stored in. The first call to getDaoConfig creates the config. Every later call returns that same
 * object and ignores its context. When the stored version is older than 4, the upgrade listener
 * drops the whole database for versions 1 and 2, and for version 3 it only deletes the
 * BusCompInfoSummary rows.
 */
package com.dk.qingdaobus.db;

import android.content.Context;
import android.os.Environment;

import com.dk.qingdaobus.bean.BusCompInfoSummary;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class XUtil {

    /**
     * Created on the first call and cached for the life of the process.
     */
    static DbManager.DaoConfig daoConfig;

    public static DbManager.DaoConfig getDaoConfig(Context context){

        String sdPath = GetExternalFilePath(context);
        //数据库文件存放目录
        File file = new File(sdPath);

        // The directory is resolved on every call, but only the first call's directory ends up in
        // the config.
        if (daoConfig == null){
            daoConfig = new DbManager.DaoConfig()
                    .setDbName("qingdaobus.db")
                    .setDbDir(file)
                    .setDbVersion(4)
                    .setAllowTransaction(true)
                    .setDbUpgradeListener((db, oldVersion, newVersion) -> {

                        if (newVersion>oldVersion) {
                            // For example, a database at version 2 opened as version 4 is dropped
                            // completely.
                            if (oldVersion==1 || oldVersion==2){
                                try {
                                    db.dropDb();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Version 3 keeps its tables and loses only the BusCompInfoSummary
                            // rows.
                            if (oldVersion==3){
                                try {
                                    db.delete(BusCompInfoSummary.class);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });
        }

        return daoConfig;
    }

    /**
     * Prefers the app's external files directory. If that lookup throws, for instance because no
     * directory is returned, it falls back to the external storage root. If both fail it returns
     * the empty string.
     */
    public static String GetExternalFilePath(Context context) {
        String sdPath = "";
        try { //获取应用外部存储目录
            sdPath = context.getExternalFilesDir(null).getPath();
        } catch (Exception e) {
            try { //获取存储失败，重新调用存储卡路径
                sdPath = Environment.getExternalStorageDirectory().getPath();
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
        return sdPath;
    }

    private static void updateDb(String sdPath){

    }
}
