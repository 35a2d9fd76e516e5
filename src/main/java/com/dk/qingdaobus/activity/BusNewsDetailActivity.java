/*
 * Displays one bus-news item: the header fields come from the summary passed in the launching
 * intent, and the article body is fetched by ID and rendered in a WebView. start() packs the
 * summary under the key "summary", and onCreate binds the views, wires the WebView progress bar,
 * and calls initData, which reads that same key back. The request is asynchronous; a progress
 * dialog stays up until its callback runs, and back presses walk the WebView history before
 * leaving the screen.
 */
package com.dk.qingdaobus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.customwidget.dialog.MyProcessDialog;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.BusCompInfoSummary;
import com.dk.qingdaobus.network.MyWebChromeClient;
import com.dk.qingdaobus.util.RequestUtil;

public class BusNewsDetailActivity extends BaseActivity {
    private BusCompInfoSummary mSummary;
    private TextView tv_newstitle;
    private TextView tv_newsdate;
    private TextView tv_title;
    private TextView tv_routetag;
    private TextView tv_stationtag;
    private LinearLayout ly_tags;
    private ImageView iv_left;
    private WebView wvContent;
    private ProgressBar progressBar;


    private Context mContext = BusNewsDetailActivity.this;
    private MyProcessDialog processDialog = null;

    /**
     * A null model returns without launching anything; the "summary" key must match the key
     * initData reads.
     */
    public static void start(Context context, BusCompInfoSummary model) {
        if (model == null) {
            return;
        }
        Intent intent = new Intent(context, BusNewsDetailActivity.class);
        intent.putExtra("summary", model);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_news_detail);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        ly_tags = (LinearLayout) findViewById(R.id.ly_tags);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_newstitle = (TextView)findViewById(R.id.tv_newstitle);
        tv_newsdate = (TextView)findViewById(R.id.tv_newsdate);
        tv_routetag = (TextView)findViewById(R.id.tv_routetag);
        tv_stationtag = (TextView)findViewById(R.id.tv_stationtag);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        wvContent = (WebView) findViewById(R.id.wv_content);
        // The chrome client receives the progress bar so page-load progress is reflected in it.
        wvContent.setWebChromeClient(new MyWebChromeClient(progressBar));
        processDialog = new MyProcessDialog(mContext);
        iv_left.setOnClickListener((View v) -> {
            finish();
        });

        initData();

    }

    /**
     * 初始化数据
     */
    private void initData(){
        // Reads back the parcelable that start() stored.
        mSummary = getIntent().getParcelableExtra("summary");
        tv_title.setText(R.string.bus_news);
        tv_newstitle.setText(mSummary.getTitle());
        tv_newsdate.setText(mSummary.getRealeaseTime());
        // The tag row starts hidden and is shown if either name is non-empty. For example, with an
        // empty route name and a non-empty station name, the row becomes visible with only the
        // station text filled in.
        ly_tags.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mSummary.getRouteName())){
            tv_routetag.setText(mSummary.getRouteName());
            ly_tags.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mSummary.getStationName())){
            tv_stationtag.setText(mSummary.getStationName());
            ly_tags.setVisibility(View.VISIBLE);
        }
        // Without an ID, no request is made, a loading-error toast is shown, and the WebView stays
        // blank.
        if (!TextUtils.isEmpty(mSummary.getID())) {
            getBusNewsByID(mSummary.getID());
        } else {
            Toast.makeText(mContext, getString(R.string.msg_loading_error), Toast.LENGTH_SHORT).show();
        }


    }

    private void getBusNewsByID(String id){
        // The dialog is dismissed first thing in the callback, so it closes whether the list is
        // null, empty or filled.
        processDialog.show();
        RequestUtil.getInstance().getBusNewsByID(id, list -> {
            processDialog.dismiss();
            if (list != null && list.size() > 0){
                // Only the first returned item is used; its content is inserted into the format
                // string resource before loading.
                String htmlStr = String.format(getString(R.string.html_screen_width_header), list.get(0).getContent());
                wvContent.loadData(htmlStr, getString(R.string.mime_type), null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages opened inside the WebView, and it closes the activity
        // only when no web history remains.
        if (wvContent.canGoBack()) {
            wvContent.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
