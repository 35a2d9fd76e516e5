/*
 * Draws the bitmap held in the public field at the canvas origin, and draws nothing while that
 * field is null.
 */
package com.dk.qingdaobus.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

@SuppressLint("ParcelCreator")
public class URLDrawable extends BitmapDrawable {
    public Bitmap bitmap;

    @Override
    public void draw(Canvas canvas) {
        if (null != bitmap) {
            canvas.drawBitmap(bitmap, 0, 0, getPaint());
        }
    }
}
