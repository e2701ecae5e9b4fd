/*
 * Loads drawables and bitmaps from app resources and builds frame animations. getAnimation picks
 * one of three fixed animations by name. Each animation looks up its frames by drawable name
 * through getDrawableByName, which resolves the resource id and decodes it through loadDrawable
 * and getDrawable. decodeSampledBitmap first reads only the image bounds, then decodes at a sample
 * size from calculateInSampleSize, retrying once with a coarser size if decoding throws.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.huawei.neteco.appclient.smartdc.store.StoragePaths;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class DrawableUtils
{
    /**
     * Holds bitmaps only through weak references, so an entry does not keep its bitmap alive and a
     * lookup can find a cleared reference.
     */
    public final static ConcurrentHashMap<String, WeakReference<Bitmap>> bitmapCache =
            new ConcurrentHashMap<String, WeakReference<Bitmap>>();
    /**
     * Computed once at class load from StoragePaths.externalStorageDir; the path ends in a slash,
     * so a file name can be appended directly.
     */
    public final static String cacheDir =
            StoragePaths.externalStorageDir.getPath() + "/com.huawei.station/cache/";
    
    /**
     * @param context
     * @param resId
     * @return
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(Context context, int resId)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;// 设置ARGB 8888，保留透明效果
        opt.inPurgeable = true;// 设置位图可以被回收
        opt.inInputShareable = true;// 设置多个ImageView可以引用同一个图片
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bm;
        // The raw stream is closed in finally whether decoding succeeds or throws.
        try
        {
            bm = BitmapFactory.decodeStream(is, null, opt);
        }
        finally
        {
            try
            {
                is.close();
            }
            catch (IOException e)
            {
                // The bitmap is already decoded; a failed close changes nothing.
            }
        }
        // decodeStream returns null when the data can't be decoded, and that null is then wrapped
        // here.
        BitmapDrawable d = new BitmapDrawable(context.getResources(), bm);
        return d;
        
    }
    
    /**
     * @param context
     * @param resId
     * @return
     */
    @SuppressWarnings("deprecation")
    public static Drawable loadDrawable(Context context, int resId)
    {
        // Gives the same result as getDrawable; getDrawableByName reaches the decoder through this
        // method.
        return getDrawable(context, resId);
    }
    
    /**
     * getDrawableByName(根据图片名字加载图片，该方法只能用于动态获取图片名字的情况，不推荐使用
     * ，否则会引入很多无用的图片到apk。)
     * @param context
     * @param imageName
     * @return
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawableByName(Context context, String imageName)
    {
        // getIdentifier returns 0 when this package has no drawable with that name, and that case
        // returns null without trying to decode.
        int imgId =
                context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        if (imgId == 0)
        {
            return null;
        }
        return loadDrawable(context, imgId);
        
    }
    
    /**
     * <根据动画名字获取动画>
     * @param context
     * @param path
     * @return
     */
    public static AnimationDrawable getAnimation(Context context, String path)
    {
        AnimationDrawable anima = null;
        // Matching is exact and case-sensitive; any other name returns null, and a null path
        // throws from equals.
        if (path.equals("passage"))
        {
            anima = passageAnimation(context);
        }
        else if (path.equals("loading"))
        {
            anima = loadingAnimation(context);
        }
        else if (path.equals("opening"))
        {
            anima = openingAnimation(context);
        }
        return anima;
    }
    
    /**
     * <获取通道动画>
     * @param context
     * @return
     */
    public static AnimationDrawable passageAnimation(Context context)
    {
        
        AnimationDrawable ani = new AnimationDrawable();
        // Indices 1 to 3 give frames passage1 to passage3 at 500 ms each, looping; a name that
        // doesn't resolve gives a null drawable for that frame.
        for (int i = 1; i < 4; i++)
        {
            String m = "passage" + i;
            Drawable drawable = getDrawableByName(context, m);
            ani.addFrame(drawable, 500);
        }
        
        ani.setOneShot(false);
        
        return ani;
        
    }
    
    /**
     * <获取加载动画>
     * @param context
     * @return
     */
    public static AnimationDrawable loadingAnimation(Context context)
    {
        AnimationDrawable ani = new AnimationDrawable();
        // Frames share_loading_1 to share_loading_24 at 30 ms each, so one loop lasts 24 × 30 =
        // 720 ms.
        for (int i = 1; i < 25; i++)
        {
            String m = "share_loading_" + i;
            Drawable drawable = getDrawableByName(context, m);
            ani.addFrame(drawable, 30);
        }
        
        ani.setOneShot(false);
        
        return ani;
        
    }
    
    /**
     * <获取开启动画，只播放一次>
     * @param context
     * @return
     */
    public static AnimationDrawable openingAnimation(Context context)
    {
        AnimationDrawable ani = new AnimationDrawable();
        
        // Numbering starts at 0 here: opening_0 to opening_3 at 300 ms each, 1200 ms in all,
        // played once because of setOneShot(true).
        for (int i = 0; i < 4; i++)
        {
            String m = "opening_" + i;
            Drawable drawable = getDrawableByName(context, m);
            ani.addFrame(drawable, 300);
        }
        
        ani.setOneShot(true);
        
        return ani;
    }
    
    /**
     * <使用采样率加载Bitmap>
     * @param res
     * @param resId
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels; the sample
        // size is worked out from those two values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // RGB_565 takes 2 bytes per pixel and keeps no alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap result = null;
        try
        {
            result = BitmapFactory.decodeResource(res, resId, options);
        }
        catch (IllegalArgumentException e)
        {
            // The sample size is recomputed against half the requested width and height, which
            // gives ratios about twice as large; decoding is retried only once, so a second
            // failure propagates.
            options.inSampleSize = calculateInSampleSize(options, reqWidth / 2, reqHeight / 2);
            options.inJustDecodeBounds = false;
            result = BitmapFactory.decodeResource(res, resId, options);
        }
        return result;
    }
    
    /**
     * <计算加载图片的采样率>
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight)
    {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;
        // Example: a 2000×1000 image requested at 500×400 gives widthRatio round(4.0)=4 and
        // heightRatio round(2.5)=3, and the larger value, 4, is used. An image that already fits
        // within the request keeps 1.
        if (width > reqWidth || height > reqHeight)
        {
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
        
    }
}
