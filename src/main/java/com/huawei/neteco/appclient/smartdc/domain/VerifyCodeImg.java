/*
 * Decodes a verification code image from a stream into a Bitmap. The stream is not closed here,
 * and data that cannot be decoded leaves the value null.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class VerifyCodeImg extends ResponseData
{
    private Bitmap value;
    
    public Bitmap getValue()
    {
        return value;
    }
    
    public void setValue(InputStream isValue)
    {
        Bitmap img = BitmapFactory.decodeStream(isValue);
        this.value = img;
    }
    
}
