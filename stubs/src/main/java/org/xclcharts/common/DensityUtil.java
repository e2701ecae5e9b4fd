/*
 * Stand-in for XCL-Charts' DensityUtil: converts dp to pixels with the display's density; not the
 * library.
 */
package org.xclcharts.common;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    /**
     * Pixels for dp on this display, rounded to the nearest whole pixel.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
