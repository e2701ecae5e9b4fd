package com.huawei.neteco.appclient.smartdc.util;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

/**
 * Shows frame animations in image views.
 */
public class ImageUtils
{
    /**
     * Puts the animation into the view and starts it.
     */
    public static void setImageDrawable(ImageView view, AnimationDrawable animation)
    {
        view.setImageDrawable(animation);
        animation.start();
    }
}
