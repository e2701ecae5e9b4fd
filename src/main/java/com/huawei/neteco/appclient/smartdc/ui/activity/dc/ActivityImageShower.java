/*
 * Shows one image, decoded from a file path passed in the launch intent under "name", in a
 * zoomable view. onCreate binds the views first, then showImage reads the path, gets sampling
 * options from decodeOptions, decodes the bitmap and hands it to the zoom view. decodeOptions
 * reads only the image bounds and compares them with the display size, so a large image is decoded
 * at a reduced size. The decoded bitmap is kept in a field so onDestroy can recycle it.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.dc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.ui.view.ZoomImageView;

/**
 * <Activity图片展示用>
 */
public class ActivityImageShower extends Activity
{
    private ZoomImageView zoomImageView;
    
    private LinearLayout container;
    
    /**
     * Holds the decoded image from showImage until onDestroy recycles it; stays null when no path
     * was given or decoding failed.
     */
    private Bitmap bitmap;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageshower);
        // Must run before showImage, which uses both container and zoomImageView.
        bindViews();
        showImage();
    }
    
    /**
     * 绑定控件
     */
    private void bindViews()
    {
        container = (LinearLayout)findViewById(R.id.big_iv);
        zoomImageView = (ZoomImageView)findViewById(R.id.iv_bg);
    }
    
    /**
     * 展示图片
     */
    private void showImage()
    {
        // 获取背景设置透明度
        container.getBackground().setAlpha(0);
        // 获取intent
        Intent intent = getIntent();
        
        if (null != intent)
        {
            // 图片地址
            String path = intent.getStringExtra("name");
            if (null != path)
            {
                // Options come back with inSampleSize chosen and inJustDecodeBounds cleared, so
                // the next decode returns a real bitmap.
                BitmapFactory.Options options = decodeOptions(path);
                // decode图片
                bitmap = BitmapFactory.decodeFile(path, options);
                // decodeFile returns null when the file is missing or can't be decoded; the view
                // is then left empty.
                if (null != bitmap)
                {
                    // 放大图片
                    zoomImageView.setImage(bitmap);
                }
            }
        }
    }
    
    /**
     * 计算图片decode参数
     * @param path 图片地址
     */
    private BitmapFactory.Options decodeOptions(String path)
    {
        // 构造decode对象
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 仅查看图片
        options.inJustDecodeBounds = true;
        // 获取DisplayMetrics对象
        DisplayMetrics dm = new DisplayMetrics();
        // 获取窗口大小
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // decodeFile
        BitmapFactory.decodeFile(path, options);
        
        // 获取手机分辨率
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // 获取图片大小与手机分辨率的“比值”
        int heightRadio = (int)Math.ceil(options.outHeight / (float)height);
        // Example: a 4000x3000 image on a 1080x1920 display gives heightRadio ceil(3000/1920)=2
        // and widthRadio ceil(4000/1080)=4, so inSampleSize becomes 4.
        int widthRadio = (int)Math.ceil(options.outWidth / (float)width);
        
        // The larger ratio is used when the image exceeds the screen in either direction.
        if (1 < heightRadio || 1 < widthRadio)
        {
            if (heightRadio > widthRadio)
            {
                options.inSampleSize = heightRadio;
            }
            else
            {
                options.inSampleSize = widthRadio;
            }
        }
        else
        {
            // The image fits the screen, or bounds could not be read (outWidth and outHeight are -1,
            // the ratios are not above 1); the image is decoded at full size.
            options.inSampleSize = 1;
        }
        
        // 设置options复原，否则所获取的图片返回值为null
        options.inJustDecodeBounds = false;
        return options;
    }
    
    @Override
    protected void onDestroy()
    {
        // 释放图片控件
        zoomImageView = null;
        // 回收图片
        if (null != bitmap)
        {
            // The view reference is dropped first, so nothing here draws the bitmap after it is
            // recycled.
            bitmap.recycle();
        }
        super.onDestroy();
    }
}
