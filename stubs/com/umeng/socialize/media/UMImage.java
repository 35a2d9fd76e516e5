package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for com.umeng.socialize.media.UMImage (Umeng share SDK, not served by a registry):
 * keeps the image given as a bitmap, a resource id or a URL.
 */
public class UMImage {

    Bitmap bitmap;
    int resId;
    String url;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
