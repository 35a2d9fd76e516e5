/*
 * Shows a bike map web site inside a WebView and gives its JavaScript a BusAPI bridge object. A
 * progress bar shows loading progress. Links with the same scheme and host as the site stay in the
 * WebView, and any other link or download is handed to the system through an ACTION_VIEW intent.
 * The first load and the reload button both open the map centred on the cached location when a
 * nonzero latitude and longitude are known. The hosting screen can call webGoBack to step back
 * through the page history before leaving.
 */
package com.dk.qingdaobus.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dk.qingdaobus.R;
import com.dk.qingdaobus.network.MyWebChromeClient;
import com.dk.qingdaobus.util.BusAPI;
import com.dk.qingdaobus.util.LocationUtil;

import java.text.DecimalFormat;

public class BikeFragment extends Fragment{

    /**
     * The view is destroyed in onDestroy.
     */
    private WebView webview=null;
    private ProgressBar mProgressBar;
    private BusAPI busAPI = null;
    private TextView tv_reload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bike, container, false);
        mProgressBar = view.findViewById(R.id.mProgressBar);
        webview = view.findViewById(R.id.webView);

        tv_reload = view.findViewById(R.id.tv_reload);

        //允许运行javascript脚本
        WebSettings webSettings = webview.getSettings();
        // JavaScript must be on for the page's own scripts and for the BusAPI bridge below.
        webSettings.setJavaScriptEnabled(true);
        //允许JavaScript执行window.open()
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持viewport
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //加载自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //允许h5的localstorage
        webSettings.setDomStorageEnabled(true);

        //允许加载网络图片和网络资源
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);

        webSettings.setDatabaseEnabled(true);
        //启用地理定位
        webSettings.setGeolocationEnabled(true);


        busAPI = new BusAPI(getActivity(), webview);
        // Page scripts reach the bridge object under the global name "BusAPI".
        webview.addJavascriptInterface(busAPI, "BusAPI");


        //设置WebChromeClient，用于显示加载进度
        MyWebChromeClient mWebChromeClient = new MyWebChromeClient(mProgressBar);
        webview.setWebChromeClient(mWebChromeClient);

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Site links load in place. For example, a link on the same host with a different
                // path stays here, while a link on another host goes to an external app.
                if (isBikeSiteUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true means the WebView never follows a link by itself, because both
                // branches above decide where it opens.
                return true;
            }
        });

        //设置文件下载监听器，交由系统打开下载链接
        webview.setDownloadListener(new MyWebViewDownLoadListener());

        // Formats coordinates with six fixed decimals. For example, a longitude of 120.3825
        // becomes "120.382500".
        DecimalFormat df = new DecimalFormat("#.000000");
        String strUrl = "https://liaocheng.map.esstation.com/";
        // With a nonzero latitude and longitude the map opens centred on the current position.
        // Otherwise the site root is loaded.
        if (LocationUtil.getInstance().getLatLng().latitude!=0 && LocationUtil.getInstance().getLatLng().longitude!=0){
            // The query puts longitude first and latitude second.
            strUrl = "https://liaocheng.map.esstation.com/Home/Map?lnglat="+df.format(LocationUtil.getInstance().getLongitude())+","+df.format(LocationUtil.getInstance().getLatitude());
        }

        webview.loadUrl(strUrl);

        // The URL is rebuilt on each tap, so a location that arrived after the first load is used
        // on reload.
        tv_reload.setOnClickListener(v -> {
            String url = "https://liaocheng.map.esstation.com/";
            if (LocationUtil.getInstance().getLatLng().latitude!=0 && LocationUtil.getInstance().getLatLng().longitude!=0){
                url = "https://liaocheng.map.esstation.com/Home/Map?lnglat="+df.format(LocationUtil.getInstance().getLongitude())+","+df.format(LocationUtil.getInstance().getLatitude());
            }
            webview.loadUrl(url);
        });


        return view;
    }

    //判断链接是否属于自行车地图站点
    private static boolean isBikeSiteUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri site = Uri.parse("https://liaocheng.map.esstation.com/");
        // Only the scheme and host are compared, without regard to case. Path, port and query are
        // ignored, so an http link to the same host counts as external.
        return site.getScheme().equalsIgnoreCase(uri.getScheme())
                && site.getHost().equalsIgnoreCase(uri.getHost());
    }

    //判断是否能返回
    public boolean webGoBack() {
        // Returns true when a history step was taken. A false result leaves the back action to the
        // caller.
        if (webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if(webview!=null)
            webview.destroy();
        super.onDestroy();
    }

    /**
     * Hands each download URL to whichever app handles ACTION_VIEW for it. When no app can take
     * it, the exception is caught and printed.
     */
    class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
