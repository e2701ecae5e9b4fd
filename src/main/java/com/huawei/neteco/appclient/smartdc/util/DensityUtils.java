package com.huawei.neteco.appclient.smartdc.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸获取工具类。
 * 
 */
public class DensityUtils
{
    /**
     * dp值转化为px
     * @param dp dp值
     * @param context context
     * @return px值
     */
    public static int dpToPx(float dp, Context context)
    {
        // The cast truncates: 1 dp at density 1.5 is 1.5 px, returned as 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }
}
