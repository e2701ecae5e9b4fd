/*
 * Converts between epoch milliseconds and text using a caller-given SimpleDateFormat pattern in
 * the default time zone, building a new formatter on each call.
 */
package com.huawei.neteco.appclient.smartdc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils
{
    // 将时间戳转为字符串
    public static String formatTime(long time, String formate)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(formate);
        return formatter.format(new Date(time));
    }
    
    // 将字符串转为时间戳
    public static long parseTime(String str, String formate)
    {
        long l = 0;
        SimpleDateFormat format = new SimpleDateFormat(formate);
        Date d;
        // A parse failure returns 0, which is also the value for the epoch instant itself, so
        // callers cannot tell the two apart.
        try
        {
            d = format.parse(str);
        }
        catch (ParseException e)
        {
            return l;
        }
        if (d != null)
        {
            l = d.getTime();
        }
        return l;
    }
}
