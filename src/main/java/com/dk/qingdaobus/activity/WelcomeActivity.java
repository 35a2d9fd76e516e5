/*
 * Runs the splash screen: it shows a start-page image cached by an earlier launch and a one-second
 * countdown, and after 3 s, or a tap on the countdown, it decides where to go next. The decision
 * depends on whether the local database holds an AppUseRecord for the installed versionName. If a
 * record exists, startApp initialises the SDKs and MainActivity opens. If none exists, a privacy
 * dialog blocks; accepting saves a record, runs startApp and opens NewUserGuideActivity, and
 * declining exits the process. startApp also fetches the next start-page image into SPUtils, so a
 * new image only appears on the following launch.
 */
package com.dk.qingdaobus.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.dbmodel.AppUseRecord;
import com.dk.qingdaobus.service.RemindService;
import com.dk.qingdaobus.util.DbUtil;
import com.dk.qingdaobus.util.LocationUtil;
import com.dk.qingdaobus.util.RequestUtil;
import com.umeng.commonsdk.UMConfigure;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext;
    private ImageView iv_welcome;
    private TextView tv_countdown;
    /**
     * Countdown label value, shown and then decremented on each tick: the label reads 3, 2, 1, 0,
     * then -1, and on that fifth tick the timer is cancelled and the label hidden.
     */
    private int recLen = 3;
    /**
     * Timer runs its task on a background thread, which is why the task posts its view changes
     * through runOnUiThread.
     */
    Timer timer = new Timer();
    /**
     * The same instance is passed to bindService and unbindService; unbinding needs the connection
     * that was bound.
     */
    public MyServiceConnection myServiceConnection = new MyServiceConnection();
    private Handler handler;
    private Runnable runnable;
    /**
     * Holds bindService's result and stays false until startApp runs, so onDestroy only unbinds a
     * connection that was actually made.
     */
    private boolean bound;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // When the app's task already has other activities, for example when the launcher opens
        // the app again, this copy closes at once. Returning before the timer and handler are set
        // up leaves handler null, which onDestroy checks for.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_welcome);
        iv_welcome = findViewById(R.id.iv_welcome);
        tv_countdown = findViewById(R.id.tv_countdown);
        iv_welcome.setOnClickListener(this);
        tv_countdown.setOnClickListener(this);
        // Empty on a first launch, or when the server returned no image; the layout's own image
        // then stays.
        String StartPage = SPUtils.getInstance().getString("StartPage");
        if (!TextUtils.isEmpty(StartPage))
            Glide.with(this).load(StartPage).into(iv_welcome);
        // No initial delay, so "跳过 3" appears at once and then updates every 1000 ms.
        timer.schedule(task, 0, 1000);
        handler = new Handler();
        // Kept in a field so onClick and onDestroy can remove this exact Runnable and the
        // navigation cannot run a second time.
        runnable = () -> goToMainActivity();
        handler.postDelayed(runnable, 3000);

    }

    @Override
    protected void onDestroy() {
        // A splash left early (back) opens nothing; its binding ends with it (the main screen binds
        // its own).
        if (handler != null)
            handler.removeCallbacks(runnable);
        if (bound)
            unbindService(myServiceConnection);
        super.onDestroy();
    }

    public class MyServiceConnection implements ServiceConnection {
        //RemindService中的IBinder实例
        public RemindService.RemindBinder mBinder;

        /**
         * mBinder stays null until the service connects, which happens asynchronously after
         * bindService returns.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //得到IBinder实例
            mBinder = (RemindService.RemindBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Called only on paths where consent exists: after a saved record is found, or right after the
     * user accepts the dialog. The service is bound with BIND_AUTO_CREATE, so binding also creates
     * RemindService if it is not running.
     */
    private void startApp() {
        UMConfigure.init(mContext, UMConfigure.DEVICE_TYPE_PHONE, "");
        checkUpdate();
        LocationUtil.getInstance().getLocation(null);
        getStartPagePicture();
        Intent intent = new Intent(getApplicationContext(), RemindService.class);
        bound = bindService(intent, myServiceConnection, BIND_AUTO_CREATE);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(getApplicationContext());
    }

    /**
     * Returns the records for the installed versionName. Any exception shows a toast and returns
     * null, which goToMainActivity treats like an empty list, so a failed query leads to the
     * privacy dialog.
     */
    private List<AppUseRecord> getUseList() {
        List<AppUseRecord> useList = null;
        try {
            PackageInfo packageInfo = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0);
            String version = packageInfo.versionName;
            useList = DbUtil.getInstance().getDbManager().selector(AppUseRecord.class).where("VersionNumber", "=", version).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return useList;
    }

    /**
     * Writes one record stamped with the current time and versionName. Because the lookup filters
     * by version, an app update finds no record and asks for consent again.
     */
    private void saveUseList() {
        try {
            PackageInfo packageInfo = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0);
            String version = packageInfo.versionName;
            AppUseRecord appUseRecord = new AppUseRecord();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.CHINA);
            appUseRecord.setUseDateTime(sdf.format(new Date()));
            appUseRecord.setVersionNumber(version);
            DbUtil.getInstance().getDbManager().save(appUseRecord);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Entered from the 3 s Runnable or the countdown tap. With no record the activity stays open
     * behind the dialog; otherwise it opens MainActivity and finishes.
     */
    private void goToMainActivity() {
        List<AppUseRecord> useList = null;
        useList = getUseList();
        if (useList == null || useList.size() == 0) {
            showPrivacyDialog();
        } else {
            startApp();
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Each tick posts its view update to the UI thread, where the countdown field is read
            // and changed.
            runOnUiThread(() -> {
                tv_countdown.setText(String.format("跳过 %d", recLen));
                if (recLen < 0) {
                    timer.cancel();
                    tv_countdown.setVisibility(View.GONE);
                }
                recLen--;
            });
        }
    };

    private void checkUpdate() {
        RequestUtil.getInstance().getAllRouteData(routeList -> {
        });
    }

    /**
     * Uses only the first image and its link. A null or empty list stores empty strings, so the
     * next launch shows the layout's default image and a tap on it does nothing.
     */
    private void getStartPagePicture() {
        RequestUtil.getInstance().getWelcomeImage(welcomeImageList -> {
            String src = "";
            String url = "";
            if (welcomeImageList != null && welcomeImageList.size() != 0) {
                src = welcomeImageList.get(0).getBannerurl();
                url = welcomeImageList.get(0).getLinkurl();
            }
            SPUtils.getInstance().put("StartPage", src);
            SPUtils.getInstance().put("StartPageUrl", url);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Skips the wait, then removes the pending Runnable so the 3 s timeout does not
            // navigate again.
            case R.id.tv_countdown:
                goToMainActivity();
                if (runnable != null)
                    handler.removeCallbacks(runnable);
                break;
            // The image opens its link only when one was cached. This finishes the splash without
            // opening MainActivity, and without the consent check or startApp.
            case R.id.iv_welcome:
                String url = SPUtils.getInstance().getString("StartPageUrl");
                if (!TextUtils.isEmpty(url)) {
                    WebviewActivity.start(this, "", url);
                    finish();
                    if (runnable != null)
                        handler.removeCallbacks(runnable);
                }
                break;
        }
    }

    /**
     * Builds the consent text with two clickable spans that open the service agreement and the
     * privacy policy in WebviewActivity.
     */
    private void showPrivacyDialog() {
        SpanUtils privacySpan = new SpanUtils();
        privacySpan.append("请您认真阅读并同意服务协议和隐私政策，以了解我们的服务内容，" +
                "和我们在收集和使用您相关个人信息时的处理规则。我们将严格按照服务协议和隐私政策为您提供服务，" +
                "保护您的个人信息。");
        privacySpan.append("《服务协议》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WebviewActivity.start(mContext, "服务协议", MyConstants.SERVICE_AGREEMENT_URL, false);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.text_blue));
                        ds.setUnderlineText(false);
                    }
                });
        privacySpan.append("《隐私政策》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WebviewActivity.start(mContext, "隐私政策", MyConstants.PRIVACY_POLICY_URL, false);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.text_blue));
                        ds.setUnderlineText(false);
                    }
                });
        // autoDismiss(false) and cancelable(false) mean back presses and outside taps do not close
        // the dialog, so only the two buttons can end it.
        MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(R.layout.dialog_privacy, false)
                .theme(Theme.LIGHT)
                .autoDismiss(false)
                .cancelable(false)
                .build();
        View view = dialog.getCustomView();

        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; the transparent
        // highlight hides the pressed-span background.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
        tv_content.setText(privacySpan.create());
        // The record is saved before startApp so later launches of this version skip the dialog.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveUseList();
                startApp();
                Intent intent = new Intent(WelcomeActivity.this, NewUserGuideActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Declining ends the whole process rather than just this activity.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                System.exit(0);
            }
        });
        dialog.show();

    }
}
