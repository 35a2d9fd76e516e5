/*
 * Banner image loader that uses Glide to show each item stretched to fill its ImageView.
 * BannerInfo items load their banner URL with a fallback image for loading and errors; any other
 * path goes to Glide as is.
 */
package com.dk.qingdaobus.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dk.qingdaobus.R;
import com.dk.qingdaobus.bean.BannerInfo;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    /**
     * The constructor always replaces this default with the caller's image.
     */
    private int errorImg = R.drawable.banner1;

    public BannerImageLoader(int errorImg) {
        this.errorImg = errorImg;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The context is cast to Activity, so any other context type throws ClassCastException;
        // loading is skipped once that Activity is destroyed.
        if (!((Activity) context).isDestroyed()) {
            if (path instanceof BannerInfo) {
                Glide.with(context).load(((BannerInfo) path).getBannerurl())
                        .placeholder(errorImg)
                        .error(errorImg)
                        .into(imageView);
                LogUtil.show("banner", ((BannerInfo) path).getBannerurl());
            } else {
                Glide.with(context).load(path)
                        .into(imageView);
            }
        }
    }
}
