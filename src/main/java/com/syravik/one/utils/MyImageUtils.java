/*
 * Decodes a local image file at a power-of-two reduced size. It first reads only the dimensions,
 * then decodes with the chosen sample size.
 */
package com.syravik.one.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按比例缩小读取本地图片
 */
public class MyImageUtils {

    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    public static Bitmap getimage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
        // filled in.
        BitmapFactory.decodeFile(srcPath, options);
        int scale = 1;
        // Doubles the scale while halving once more would still leave the width at 480 or more, or
        // the height at 800 or more. For a 2000x3000 image, 1000 ≥ 480 gives scale 2 and 500 ≥ 480
        // gives 4. At 4 the next halving gives 250 and 375, both under the limits, so decoding
        // uses 4 and yields 500x750.
        while (options.outWidth / (scale * 2) >= MAX_WIDTH || options.outHeight / (scale * 2) >= MAX_HEIGHT) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(srcPath, options);
    }
}
