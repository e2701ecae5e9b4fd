package com.huawei.neteco.appclient.smartdc.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar. From API 21 the window paints the bar itself. On API 19 and 20 the bar
 * can only be translucent, so a view of the bar's height and colour is laid under it.
 */
public class StatusBarHelper
{
    private static final String STATUS_VIEW_TAG = "status_bar_color_view";
    
    /**
     * Colours the bar and keeps the content below it.
     */
    @SuppressWarnings("deprecation")
    public static void setColor(Activity activity, int color)
    {
        if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20)
        {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The translucent bar lets the content move up under it; fitsSystemWindows pads it
            // back down.
            ViewGroup content = (ViewGroup)activity.findViewById(android.R.id.content);
            if (content.getChildCount() > 0)
            {
                View root = content.getChildAt(0);
                root.setFitsSystemWindows(true);
                root.requestFitSystemWindows();
            }
        }
        setStatusBarColor(activity, color);
    }
    
    /**
     * Paints the bar only. On API 19 and 20 the colour shows when the bar is translucent.
     */
    @SuppressLint("NewApi")
    public static void setStatusBarColor(Activity activity, int color)
    {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21)
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        else if (Build.VERSION.SDK_INT >= 19)
        {
            ViewGroup decorView = (ViewGroup)window.getDecorView();
            View statusView = decorView.findViewWithTag(STATUS_VIEW_TAG);
            if (statusView == null)
            {
                statusView = new View(activity);
                statusView.setTag(STATUS_VIEW_TAG);
                decorView.addView(statusView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
            }
            statusView.setBackgroundColor(color);
        }
    }
    
    private static int getStatusBarHeight(Activity activity)
    {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
