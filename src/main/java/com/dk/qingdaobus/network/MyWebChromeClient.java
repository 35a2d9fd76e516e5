/*
 * Mirrors a WebView's loading progress on the ProgressBar it is given, and hides the bar once
 * loading completes. It also grants every page's geolocation request without asking the user.
 */
package com.dk.qingdaobus.network;

import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 网页加载进度显示在进度条上，加载完成后隐藏；网页请求定位时直接允许
 */
public class MyWebChromeClient extends WebChromeClient {
    private ProgressBar mProgressBar;

    public MyWebChromeClient(ProgressBar progressBar) {
        this.mProgressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden; a later load that reports less than 100 makes it visible
        // again.
        if (newProgress >= 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Passing allow=true and retain=false grants location to this origin for this request
        // only, so the WebView does not remember the grant.
        callback.invoke(origin, true, false);
    }
}
