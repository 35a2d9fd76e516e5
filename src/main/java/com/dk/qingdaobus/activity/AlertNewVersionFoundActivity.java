/*
 * Presents an update prompt that is started for a result with MyConstants.UPDATE, reading the
 * download address, edition text and force flag from the launching intent. Choosing install hands
 * the file to the system DownloadManager, stores the task ID and target path in the "downloadapk"
 * preferences under "apk" and "apkpath", then closes. Any later install step must look up those
 * keys. Dismissing in force mode returns RESULT_OK, which AppSettingActivity passes up to its own
 * caller. In optional mode the result stays at Android's default RESULT_CANCELED.
 */
package com.dk.qingdaobus.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.util.LogUtil;

import java.io.File;

public class AlertNewVersionFoundActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so the flag from the latest launch is shared by all instances. It is reassigned in
     * every onCreate.
     */
    private static boolean sForceToUpdate;
    /**
     * Set when a download starts, after which back presses are ignored. The screen still closes
     * through finish() right after enqueueing.
     */
    private boolean updating = false;
    private LinearLayout llAll;
    private TextView tvInfo;
    private ProgressBar pbProgress;
    private View vDevider;
    private LinearLayout llButtons;
    private TextView tvLeft, tvRight;
    private String UrlStr;
    private String EditionNum;

    /**
     * @param context       上下文
     * @param urlStr        下载地址
     * @param editionNum    版本号
     * @param forceToUpdate 是否强制更新
     */
    public static void start(Activity context, String urlStr, String editionNum, boolean forceToUpdate) {
        Intent intent = new Intent(context, AlertNewVersionFoundActivity.class);
        intent.putExtra("UrlStr", urlStr);
        intent.putExtra("EditionNum", editionNum);
        intent.putExtra("forceUpdate", forceToUpdate);
        // Takes an Activity rather than a Context because the answer returns through
        // startActivityForResult.
        context.startActivityForResult(intent, MyConstants.UPDATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_new_version_found);
        llAll = (LinearLayout) findViewById(R.id.ll_all);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        vDevider = findViewById(R.id.v_devider);
        llButtons = (LinearLayout) findViewById(R.id.ll_buttons);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvRight = (TextView) findViewById(R.id.tv_right);
        llAll.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        // A missing extra means an optional update.
        sForceToUpdate = getIntent().getBooleanExtra("forceUpdate", false);
        if (sForceToUpdate) {
            tvInfo.setText("发现新版本\n您当前的版本将不能继续使用");
            tvLeft.setText("退出");
        } else {
            tvInfo.setText("发现新版本，下载并安装最新版本？");
            tvLeft.setText("暂不更新");
        }
        tvRight.setText("下载并安装");
        UrlStr = getIntent().getStringExtra("UrlStr");
        EditionNum = getIntent().getStringExtra("EditionNum");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Tapping the outer layout acts like the left button, so it goes through the same
            // back-press and force-result rules.
            case R.id.ll_all:
            case R.id.tv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Joins a fixed prefix with the edition text. For example, edition "32" gives
                // ATISOA32.apk, and a null edition gives ATISOAnull.apk.
                String name = "ATISOA" + EditionNum + ".apk";
                updating = true;
                tvInfo.setText("正在下载...\n下载完成后将自动安装");
                pbProgress.setVisibility(View.VISIBLE);
                vDevider.setVisibility(View.GONE);
                llButtons.setVisibility(View.GONE);
                DownloadManager down = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(UrlStr);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setMimeType("application/vnd.android.package-archive");
                request.allowScanningByMediaScanner();
                request.setVisibleInDownloadsUi(true);
                // The file goes under the download folder of primary external storage, and the
                // request's destination Uri points to that file.
                File destFile = new File(Environment.getExternalStorageDirectory(), "/download/" + name);
                request.setDestinationUri(Uri.fromFile(destFile));
                // enqueue returns at once. The system service carries on the download after this
                // activity has finished.
                final long taskId = down.enqueue(request);
                LogUtil.show("download", taskId + ":" + destFile.getAbsolutePath());
                // 保存下载任务id和文件路径，供下载完成后安装使用
                SharedPreferences sharedPreferences = getSharedPreferences("downloadapk", Context.MODE_PRIVATE);
                sharedPreferences.edit().putLong("apk", taskId).apply();
                sharedPreferences.edit().putString("apkpath", destFile.getAbsolutePath()).apply();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (updating) {
            // 下载中不允许返回
        } else {
            if (sForceToUpdate) {
                // RESULT_OK tells the caller that a mandatory update was dismissed. Without it,
                // the caller receives RESULT_CANCELED, the same as for an optional dismissal.
                setResult(RESULT_OK, new Intent());
            }
            super.onBackPressed();
        }
    }
}
