/*
 * Computes a chart axis maximum: the data maximum is padded by 10 percent and rounded up to a step
 * chosen by its size, and the rounded variant widens it further.
 */
package com.huawei.neteco.appclient.smartdc.ui.tools;

public class AxisScaleUtil {
    public static int getAxisMaxValue(double maxNumber) {
        int maxValue = 0;
        maxNumber = maxNumber * 1.1;
        int scale;
        if (maxNumber <= 10) {
            scale = 4;
        } else if (maxNumber <= 200) {
            scale = 20;
        } else if (maxNumber <= 500) {
            scale = 60;
        } else {
            scale = 120;
        }
        // Example: 95 becomes 104.5, step 20, ceil gives 6, result 120; zero or negative input
        // makes d at most 0, so the step is returned.
        double m = Math.ceil(maxNumber/scale) ;
        double d = m * scale;
        maxValue = (int) (d <= 0 ? scale : d);
        return maxValue ;
    }

    public static int getRoundedAxisMaxValue(int maxNumber){
        int maxValue =  getAxisMaxValue(maxNumber);
        int beiShu;
        // Above 40 the value moves to the next multiple of four times its leading power of ten: 60
        // gives 80, 120 gives 400.
        if (maxValue > 40){
            String str = maxValue + "";
            int wei = (int)Math.pow(10, str.length() - 1);
            beiShu = (maxValue/wei)/4;
            maxValue = wei*(beiShu + 1)*4;
        }
        return maxValue;
    }
}
