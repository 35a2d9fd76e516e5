/*
 * Shows a URL in an embedded WebView, with an optional title and a share button that offers the
 * page link to two WEIXIN targets. The start overloads pass the title, URL and share flag through
 * static fields rather than Intent extras, so an instance always shows the values of the most
 * recent start call. initView reads the title and share flag, and initData normalizes and loads
 * the URL. An empty title also changes leaving the screen, which then launches MainActivity.
 */
package com.dk.qingdaobus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.network.MyWebChromeClient;
import com.dk.qingdaobus.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class WebviewActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext = this;

    /**
     * An empty value hides the title view, changes the share description and makes leaving the
     * screen open MainActivity.
     */
    private static String sTitle = "";

    /**
     * The overloads chain down to the full version, with defaults of an empty title and sharing
     * shown.
     */
    public static void start(Context context, String url) {
        start(context, "", url);
    }

    public static void start(Context context, String title, String url) {
        start(context, title, url, true);
    }

    private static String sUrl = "";
    private static boolean sShowShare = true;

    public static void start(Context context, String title, String url, boolean showShare) {
        WebviewActivity.sTitle = title;
        WebviewActivity.sUrl = url;
        WebviewActivity.sShowShare = showShare;
        Intent intent = new Intent(context, WebviewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
        initEvent();
        initData();
    }

    private ImageView iv_left;
    private TextView tv_title;
    private LinearLayout ll_root;

    // 注册监听
    private void initEvent() {
        // Without a title, the back arrow opens MainActivity before this screen closes.
        iv_left.setOnClickListener(v -> {
            if (TextUtils.isEmpty(sTitle)) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        });// 返回
        tv_share.setOnClickListener(this);
    }

    private ProgressBar mProgressBar;
    private WebView webview = null;
    private TextView tv_share;

    private void initData() {
        if (!sUrl.startsWith("file") && !sUrl.startsWith("http")) {
            sUrl = "http://" + sUrl;
        }

        webview.loadUrl(sUrl);
        webview.setWebChromeClient(new MyWebChromeClient(mProgressBar));
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 使用当前WebView处理跳转
                return false;// true表示当前url已处理
            }
        });
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);

        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);

        webview = (WebView) findViewById(R.id.webview);

        // 设置支持JavaScript
        webview.getSettings().setJavaScriptEnabled(true);
        // 允许JavaScript自动打开窗口
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        tv_share = (TextView) findViewById(R.id.tv_share);


        // A wide viewport with overview mode zooms a page out to fit the screen width when it
        // declares a wider layout.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webview.getSettings().setLoadWithOverviewMode(true);

        if (TextUtils.isEmpty(sTitle)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(sTitle);// 自定义标题名称
        }

        // INVISIBLE keeps the button's space in the title bar. Sharing is hidden when no app share
        // URL is set or the caller turned it off.
        if (TextUtils.isEmpty(MyConstants.AppShareUrl) || !sShowShare) {
            tv_share.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history. With no history left and no title,
        // MainActivity is started before the normal back handling closes this screen.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            if (TextUtils.isEmpty(sTitle)) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK so that share flows returning here can
        // complete.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only errors and cancellations produce a toast, and a finished share is silent.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onError(SHARE_MEDIA arg0, Throwable arg1) {
            ToastUtil.longToast("分享失败！" + arg1.getMessage());
        }

        @Override
        public void onResult(SHARE_MEDIA arg0) {

        }

        @Override
        public void onStart(SHARE_MEDIA arg0) {
        }

        @Override
        public void onCancel(SHARE_MEDIA arg0) {
            ToastUtil.longToast("分享已取消！");

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                share();
                break;
        }
    }

    private void share() {
        String title = AppUtils.getAppName();// 标题
        // The description is the page title, or a fallback built from the app_name string when no
        // title was given.
        String contentApp = TextUtils.isEmpty(WebviewActivity.sTitle)
                ? ("来自" + getResources().getString(R.string.app_name) + "的分享")
                : WebviewActivity.sTitle;

        // 创建回调监听
        ShareAction shareAction = new ShareAction((Activity) mContext)
                .setCallback(umShareListener);

        // Only the two WEIXIN targets appear on the share board.
        shareAction.setDisplayList(
                SHARE_MEDIA.WEIXIN,//微信
                SHARE_MEDIA.WEIXIN_CIRCLE//微信圈子
        );
        // The shared link is the starting URL, not the page the user has since navigated to in the
        // WebView.
        UMWeb umweb = new UMWeb(sUrl);
        umweb.setTitle(title);
        umweb.setDescription(contentApp);
        umweb.setThumb(new UMImage(mContext, R.mipmap.ic_launcher));

        shareAction.withMedia(umweb);
        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        shareAction.open(config);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this context when the screen is destroyed.
        UMShareAPI.get(mContext).release();
    }
}
