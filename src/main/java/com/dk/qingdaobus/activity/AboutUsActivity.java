/*
 * Shows an about page whose HTML comes from the server through two chained requests. A news lookup
 * by type "10" supplies the first item's ID, and a second lookup by that ID supplies the body that
 * is loaded into the WebView. The progress bar is handed to MyWebChromeClient. The back key first
 * steps back through WebView history before it closes the screen.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.network.MyWebChromeClient;
import com.dk.qingdaobus.util.RequestUtil;
import com.dk.qingdaobus.util.ToastUtil;

public class AboutUsActivity extends BaseActivity {
    private ImageView iv_left;
    private TextView tv_title;
    private ProgressBar progressBar;
    private WebView wvContent;

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        wvContent = (WebView) findViewById(R.id.wv_content);
        // The views must be bound before these calls, because each of the three methods
        // dereferences the view fields.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        tv_title.setText(R.string.about_us);
        // A null or empty list is ignored without any message. Only a first item whose ID is empty
        // shows the loading-error toast.
        RequestUtil.getInstance().getBusNewsByType("10", content -> {
            if (content == null || content.size() <= 0) return;
            if (!TextUtils.isEmpty(content.get(0).getID())) {
                getBusNewsByID(content.get(0).getID());
            } else {
                ToastUtil.shortToast(getString(R.string.msg_loading_error));
            }
        });
    }

    private void initEvent() {
        iv_left.setOnClickListener(v -> finish());
    }

    private void initView() {
        wvContent.setWebChromeClient(new MyWebChromeClient(progressBar));
    }

    private void getBusNewsByID(String id) {
        RequestUtil.getInstance().getBusNewsByID(id, content -> {
            if (content != null && content.size() > 0) {
                // The format string from resources is filled with the first item's body. A null or
                // empty result leaves the WebView blank.
                String data = String.format(getString(R.string.html_screen_width_header), content.get
                        (0).getContent());
                wvContent.loadData(data, getString(R.string.mime_type), null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (wvContent.canGoBack()) {
            wvContent.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
