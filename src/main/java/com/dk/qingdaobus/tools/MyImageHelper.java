/*
 * Shrinks local photos in two stages: getimage and compressPicture first read only the file's
 * dimensions, derive a sampling factor from the longer side, then decode at reduced size. getimage
 * passes the sampled bitmap to compressImage, which re-encodes it as JPEG at falling quality until
 * it fits in about 100 KB and decodes those bytes back into a Bitmap. compressPicture instead aims
 * at a 200-pixel longer side and writes one JPEG at quality 100 to the output path.
 */
package com.dk.qingdaobus.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地图片帮助类
 *
 */

public class MyImageHelper {
    /**
     * 获取图片对象
     *
     * @param path 文件路径
     * @return 图片对象
     */
    public static Bitmap getimage(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, so a large photo can be measured
        // without allocating its pixels.
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, opts);
        // Must be cleared before the second decode, which would otherwise return no bitmap.
        opts.inJustDecodeBounds = false;
        final int byW = 512;

        float w = opts.outWidth;
        float h = opts.outHeight;

        int size = 1;
        // Sampling follows the longer side against a 512-pixel target, with integer division: a
        // 2048x1536 photo gives 2048/512 = 4, so it decodes at about 512x384; photos whose longer
        // side is 512 or less keep size 1.
        if (w >= h && w > byW) {
            size = opts.outWidth / byW;
        } else if (w < h && h > byW) {
            size = opts.outHeight / byW;
        }
        if (size <= 0) {
            size = 1;
        }
        opts.inSampleSize = size;

        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        return compressImage(bitmap);
    }

    /**
     * 压缩图片
     *
     * @param image 图片对象
     * @return 压缩后的图片对象
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is only the first measurement; the loop below re-encodes only while the
        // result is above the limit.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;

        // Integer division by 1024 means anything under 101 KB passes; each pass clears the buffer
        // and retries 10 points lower, starting at 90.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }


    /**
     * 压缩图片
     *
     * @param photoPath 原路径
     * @param outPhoto  压缩后保存的路径
     */
    public static void compressPicture(String photoPath, String outPhoto) {
        // 压缩图片

        BitmapFactory.Options opts = new BitmapFactory.Options();
        //只解码图片尺寸，不为位图分配内存
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, opts);
        opts.inJustDecodeBounds = false;
        float w = opts.outWidth;
        float h = opts.outHeight;

        float size = 1;
        // Example: 900x600 gives size 4.5; inSampleSize truncates to 4, and the scaled bitmap
        // below is 900/4.5 x 600/4.5 = 200x133.
        if (w >= h && w > 200) {
            size = w / 200;
        } else if (w < h && h > 200) {
            size = h / 200;
        }
        if (size <= 0) {
            size = 1;
        }
        opts.inSampleSize = (int) size;

        Bitmap image = BitmapFactory.decodeFile(photoPath, opts);

        //图片按比例大小压缩到新的尺寸
        image = Bitmap.createScaledBitmap(image, (int) (w/size), (int) (h/size), true);

        // Failures to open or write the output file are printed and not rethrown, so callers get
        // no signal.
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(outPhoto);
            if (null != image) {
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
