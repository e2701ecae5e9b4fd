/*
 * Holds one GIF frame's bitmap and delay, linked to the next frame.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.graphics.Bitmap;

public class GifFrame
{
    
    public Bitmap image;
    public int delay;//帧等待时间
    public GifFrame nextFrame = null;
    
    public GifFrame(Bitmap im,int del){
        image = im;
        delay = del;
    }
}
