/*
 * Handles a DownloadManager completion broadcast. When the finished download's ID equals the one
 * saved under "apk" in the "downloadapk" preferences, it opens the file at the saved "apkpath"
 * with the package installer through a FileProvider content URI.
 */
package com.dk.qingdaobus.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 下载完成后安装新版本：下载任务是 AlertNewVersionFoundActivity 保存的任务时，打开保存的安装包。
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("downloadapk", 0);
        long taskId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Both lookups default to -1. A broadcast without an ID, a missing saved ID, or any other
        // download's completion is ignored.
        if (taskId == -1 || taskId != sharedPreferences.getLong("apk", -1)) {
            return;
        }
        File apk = new File(sharedPreferences.getString("apkpath", ""));
        Intent install = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".fileprovider", and it has to equal the
        // authority of the FileProvider the app declares, or getUriForFile throws.
        install.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context here is not an activity; the read grant lets the
        // installer open the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
