package com.huawei.neteco.appclient.smartdc.util;

import android.graphics.Bitmap;

/**
 * Brings head pictures to one square size.
 */
public class PhotoBitmapUtil
{
    /**
     * Side of a head picture in pixels, the size the crop screen asks for.
     */
    private static final int HEAD_SIZE = 480;
    
    /**
     * Cuts the centred square out of the bitmap and scales it to HEAD_SIZE x HEAD_SIZE.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap)
    {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
            (bitmap.getHeight() - size) / 2, size, size);
        return Bitmap.createScaledBitmap(square, HEAD_SIZE, HEAD_SIZE, true);
    }
}
