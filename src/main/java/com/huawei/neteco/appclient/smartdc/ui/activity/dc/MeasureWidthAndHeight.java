package com.huawei.neteco.appclient.smartdc.ui.activity.dc;

import android.view.View;

/**
 * Measures views that are not laid out yet, such as popup content.
 */
public class MeasureWidthAndHeight
{
    /**
     * Measures the view at its natural size, so getMeasuredWidth and getMeasuredHeight give it.
     */
    public static void measure(View view)
    {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
