/*
 * Bridge object whose annotated methods a web page's JavaScript can call. Results go back to the
 * page by loading a javascript: URL that calls a page function named by the caller with a JSON
 * string argument. It also keeps a custom-back flag for the host to read and forwards title-hide
 * requests to a listener.
 */
package com.dk.qingdaobus.util;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dk.qingdaobus.bean.BAPIResultInfo;
import com.dk.qingdaobus.bean.LocationPointNew;
import com.google.gson.Gson;

public class BusAPI {

    private static Gson gson = new Gson();
    private Activity mActivity;
    private WebView webView;
    private String TAG = "BusAPI";
    private boolean isCustomGoBack = false;

    private HideTitleListener hideTitleListener = null;

    public BusAPI(Activity mActivity, WebView webView) {
        this.mActivity = mActivity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void webCallBack(BAPIResultInfo apiResultInfo, String callBackFuncName) {

        // The JSON is placed inside single quotes, so the page function receives it as a string it
        // must parse itself.
        final String str = "javascript:" + callBackFuncName + "('" + gson.toJson(apiResultInfo) + "')";

        Log.e(TAG, "javascript:" + callBackFuncName + "('" + gson.toJson(apiResultInfo) + "');");

        // JavaScript interface calls arrive off the UI thread; posting moves loadUrl onto the
        // WebView's own thread.
        webView.post(() -> webView.loadUrl(str));
    }

    @JavascriptInterface
    public void getLocation(String callBackFuncName) {
        // The answer is asynchronous: the page's callback runs once LocationUtil delivers a fix,
        // possibly a cached one right away.
        LocationUtil.getInstance().getH5Location(aMapLocation -> {
            LocationPointNew pointNew = new LocationPointNew(aMapLocation.getLatitude(), aMapLocation.getLongitude(),
                    aMapLocation.getPoiName(), aMapLocation.getAddress());

            webCallBack(new BAPIResultInfo(true, pointNew), callBackFuncName);
        });
    }

    /**
     * 自定义返回事件
     */
    @JavascriptInterface
    public void customGoBack() {
        // Only sets the flag; the host reads it through isCustomGoBack to decide how to handle
        // back.
        setCustomGoBack(true);
    }

    /**
     * 隐藏标题栏
     */
    @JavascriptInterface
    public void hideTitle() {
        // Without a registered listener this call has no effect.
        if (hideTitleListener != null) {
            hideTitleListener.onHideTitle();
        }
    }

    public boolean isCustomGoBack() {
        return isCustomGoBack;
    }

    public void setCustomGoBack(boolean customGoBack) {
        isCustomGoBack = customGoBack;
    }

    public void setHideTitleListener(HideTitleListener hideTitleListener) {
        this.hideTitleListener = hideTitleListener;
    }

    public interface HideTitleListener {
        void onHideTitle();
    }
}
