/*
 * Shows the bus lookup page inside a WebView under a title bar whose back icon closes the screen
 * and whose share label is hidden. The system back key walks back through the page history first
 * and leaves the activity only once the WebView has nothing left to go back to.
 */
package com.dk.qingdaobus.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dk.qingdaobus.MyConstants;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.network.MyWebChromeClient;

/**
 * 车辆查询：在 WebView 中打开车辆查询页面
 */
public class BusInquiryActivity extends BaseActivity {
    private ImageView iv_left;
    private TextView tv_title;
    private TextView tv_share;
    private ProgressBar mProgressBar;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_share = (TextView) findViewById(R.id.tv_share);
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        webview = (WebView) findViewById(R.id.webview);

        tv_title.setText(R.string.bus_inquiry);
        // INVISIBLE rather than GONE keeps the label's space in the layout, so the other title-bar
        // views keep their positions.
        tv_share.setVisibility(View.INVISIBLE);
        iv_left.setOnClickListener(v -> finish());

        // JavaScript is off by default in a WebView, so it is switched on before the page loads.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new MyWebChromeClient(mProgressBar));
        // 页面内的跳转仍在本 WebView 中打开
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(MyConstants.BUSINQUIRY_URL);
    }

    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
