package com.huawei.neteco.appclient.smartdc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers: display of millisecond times, day-based date arithmetic and month lengths.
 */
public class DateUtil
{
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    
    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;
    
    // 将毫秒时间转为 yyyy-MM-dd HH:mm:ss
    public static String formatTime(long time)
    {
        return DateUtils.formatTime(time, TIME_FORMAT);
    }
    
    // 日期转为 yyyy-MM-dd
    public static String formatDate(Date date)
    {
        return DateUtils.formatTime(date.getTime(), DATE_FORMAT);
    }
    
    /**
     * Parses yyyy-MM-dd. Text that does not parse gives null.
     */
    public static Date parseDate(String str)
    {
        try
        {
            return new SimpleDateFormat(DATE_FORMAT).parse(str);
        }
        catch (ParseException e)
        {
            return null;
        }
    }
    
    public static Date getCurrentDate()
    {
        return new Date();
    }
    
    public static int getYear(Date date)
    {
        return toCalendar(date).get(Calendar.YEAR);
    }
    
    /**
     * Month of the year, 1 to 12.
     */
    public static int getMonth(Date date)
    {
        return toCalendar(date).get(Calendar.MONTH) + 1;
    }
    
    /**
     * Day of the week with Monday as 1 and Sunday as 7.
     */
    public static int getDayOfWeek(Date date)
    {
        int day = toCalendar(date).get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }
    
    /**
     * The date moved by the given number of days; negative values move back.
     */
    public static Date addDays(Date date, int days)
    {
        Calendar calendar = toCalendar(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
    
    /**
     * Whole calendar days from start to end: negative when end is before start. Times of day are
     * ignored, so a daylight saving change does not shift the count.
     */
    public static int daysBetween(Date end, Date start)
    {
        long endDay = startOfDayUtc(end);
        long startDay = startOfDayUtc(start);
        return (int)((endDay - startDay) / MILLIS_PER_DAY);
    }
    
    public static boolean isLeapYear(int year)
    {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }
    
    /**
     * month is the month number as text, "1" to "12".
     */
    public static boolean isThirtyOneDayMonth(String month)
    {
        int m = Integer.parseInt(month);
        return m == 1 || m == 3 || m == 5 || m == 7 || m == 8 || m == 10 || m == 12;
    }
    
    public static boolean isThirtyDayMonth(String month)
    {
        int m = Integer.parseInt(month);
        return m == 4 || m == 6 || m == 9 || m == 11;
    }
    
    private static Calendar toCalendar(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
    
    // 本地日期换算为UTC当天零点，便于按天相减
    private static long startOfDayUtc(Date date)
    {
        Calendar local = toCalendar(date);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }
}
