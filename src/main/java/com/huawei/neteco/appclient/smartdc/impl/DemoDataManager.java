/*
 * Serves demo replies from XML files under the demodata asset folder. parseJsonFile parses each
 * file at most once on success, storing the trimmed text of every element whose tag ends in "data"
 * in dataMap under the file name followed by that element's params attribute, and then looks
 * replies up by file name plus the request's key=value pairs joined with commas. getForm builds a
 * time series by fetching a start entry, one entry per period step and device, and an end entry,
 * then joining them. The series state (dates, period and separator) lives in static fields that
 * getForm and getResultMsg set before the setDay, setWeek, setMonth and setYear helpers read and
 * change them.
 */
package com.huawei.neteco.appclient.smartdc.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Xml;

import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.util.DateUtil;
import com.huawei.neteco.appclient.smartdc.util.log.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DemoDataManager {

    private static final String DEMODATA_PATH = "demodata/";

    /**
     * Keys are the file name with the params text appended directly, for example "3072.xml" plus
     * "startTime=0" gives "3072.xmlstartTime=0"; a lookup must rebuild exactly the same string.
     */
    private static Map<String, String> dataMap = new ConcurrentHashMap<String, String>();

    /**
     * Marks files already parsed, so a later miss returns null without reading the asset again.
     */
    private static Map<String, Boolean> isLoadMap = new HashMap<String, Boolean>();

    private static Date startTimeDate;

    private static Date endTimeDate;

    private static String peroid;

    /**
     * Separator placed before each series entry; getForm resets it to empty, and setMiddle sets it
     * to a comma after the first appended entry.
     */
    private static String split = "";

    /**
     * Returns null when the package or the asset cannot be opened; the caller owns and must close
     * the returned stream.
     */
    public static InputStream parseInputStreamFile(String fileName) {
        Context context = AppState.getCurrentActivity();
        String packageName = context.getPackageName();
        InputStream inputStream = null;
        try {
            Resources resource = context.getPackageManager().getResourcesForApplication(packageName);
            inputStream = resource.getAssets().open(DEMODATA_PATH + fileName);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.logInfo(e.getMessage());
        } catch (IOException e) {
            AppLogger.logInfo(e.getMessage());
        }
        return inputStream;
    }

    public static String parseJsonFile(String fileName, Map<String, String> params) {
        StringBuffer paramsReq = new StringBuffer();
        // This local shadows the static separator, so building the lookup key never disturbs the
        // series separator.
        String split = "";
        setParamsReq(params, paramsReq, split);
        String data = getResult(new StringBuilder(String.valueOf(fileName)).append(paramsReq.toString()).toString());
        boolean isLoad = isLoad(fileName);
        // Parsing happens only on a cache miss for a file not yet loaded; a loaded file with no
        // matching entry returns null straight away.
        if (data == null && !isLoad) {
            XmlPullParser xrp = Xml.newPullParser();
            Context context = AppState.getCurrentActivity();
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(DEMODATA_PATH + fileName);
                if (xrp != null) {
                    xrp.setInput(inputStream, "utf-8");
                    while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
                        getData(fileName, xrp);
                        xrp.next();
                    }
                    // Set only after the whole document parsed without an exception, so a failed
                    // parse leaves the file unmarked and the next call tries again.
                    isLoadMap.put(fileName, true);
                }
            } catch (IOException e) {
                AppLogger.logInfo(e.getMessage());
            } catch (XmlPullParserException e) {
                AppLogger.logInfo(e.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        AppLogger.logInfo(e.getMessage());
                    }
                }
            }
            // Looks up again now that the file's entries are in dataMap.
            data = getResult(new StringBuilder(String.valueOf(fileName)).append(paramsReq.toString()).toString());
        }
        return data;
    }

    /**
     * Pairs follow the map's iteration order, so a params attribute in a file matches only if
     * written in that same order.
     */
    private static void setParamsReq(Map<String, String> params, StringBuffer paramsReq, String split) {
        if (params != null && params.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entryItem = iterator.next();
                paramsReq.append(split)
                        .append(new StringBuilder(String.valueOf(entryItem.getKey())).append("=")
                                .append(entryItem.getValue()));
                // The first pair gets no leading comma: entries a=1 then b=2 give "a=1,b=2".
                split = ",";
            }
        }
    }

    private static void getData(String fileName, XmlPullParser xrp) throws XmlPullParserException, IOException {
        // nextText reads the element's text and leaves the parser on its end tag, so the caller's
        // next() moves past the element.
        if (xrp.getEventType() == XmlPullParser.START_TAG && xrp.getName().endsWith("data")) {
            String paramsResult = xrp.getAttributeValue(null, "params");
            String jsonResult = xrp.nextText();
            setDataMap(fileName, paramsResult, jsonResult);
        }
    }

    private static void setDataMap(String fileName, String paramsResult, String jsonResult) {
        // Elements without a params attribute are stored under the bare file name, which is the
        // key a null or empty params map builds.
        if (paramsResult != null) {
            dataMap.put(new StringBuilder(String.valueOf(fileName)).append(paramsResult).toString(), jsonResult.trim());
        } else {
            dataMap.put(fileName, jsonResult.trim());
        }
    }

    private static String getResult(String params) {
        if (dataMap.containsKey(params)) {
            return dataMap.get(params);
        }
        return null;
    }

    private static boolean isLoad(String fileName) {
        boolean isLoad = false;
        if (isLoadMap.containsKey(fileName)) {
            isLoad = isLoadMap.get(fileName);
        }
        return isLoad;
    }

    /**
     * Returns null when params is null. The start and end entries are the ones stored with params
     * "startTime=0" and "endTime=0", and they wrap the series.
     */
    public static String getForm(String fileName, Map<String, String> params) {
        String s;
        if (params == null) {
            s = null;
        } else {
            Map<String, String> startParams = new HashMap<String, String>();
            startParams.put("startTime", "0");
            String start = parseJsonFile(fileName, startParams);

            Map<String, String> endParams = new HashMap<>();
            endParams.put("endTime", "0");
            String end = parseJsonFile(fileName, endParams);
            // Reset so the first series entry gets no leading comma; the two parseJsonFile calls
            // above leave this field alone.
            split = "";

            String fdn;
            // Code 3073 takes its device list from fdnList, the others from fdn; a comma-separated
            // list such as "a,b" yields two entries per period step, and a missing list yields one
            // entry without fdn.
            if ("3073.xml".equals(fileName)) {
                fdn = params.get("fdnList");
            } else {
                fdn = params.get("fdn");
            }
            String[] fdnArr = null;
            if (fdn != null) {
                fdnArr = fdn.split(",");
            }

            s = getResultMsg(params, fileName, fdnArr, start, end);
        }
        return s;
    }

    private static String getResultMsg(Map<String, String> params, String fileName, String[] fdnArr, String start,
            String end) {

        StringBuffer middle = new StringBuffer();
        // period, startTime and endTime are read here into static fields; setDate calls equals on
        // the period, so it must be present.
        peroid = params.get("period");

        String startTime = params.get("startTime");
        startTimeDate = DateUtil.parseDate(startTime);
        String endTime = params.get("endTime");
        endTimeDate = DateUtil.parseDate(endTime);

        setDate(startTime, fileName, middle, fdnArr);

        // For codes 3022 and 3028, a "total=0" entry is added after a non-empty series, joined by
        // a comma.
        if (("3022.xml".equals(fileName) || "3028.xml".equals(fileName)) && middle.toString() != null
                && !middle.toString().trim().isEmpty()) {
            Map<String, String> totalParams = new HashMap<String, String>();
            totalParams.put("total", "0");
            String total = parseJsonFile(fileName, totalParams);
            middle.append(",").append(total);
        }

        // Start, series and end are joined directly, with no separator added at either join.
        String result = new StringBuilder(String.valueOf(start)).append(middle.toString()).append(end).toString();
        return result.trim();
    }

    /**
     * Only the codes d, w, m and y produce entries; any other period leaves the series empty.
     */
    private static void setDate(String startTime, String fileName, StringBuffer middle, String[] fdnArr) {
        // 天
        if (peroid.equals("d")) {
            setDay(startTime, fileName, middle, fdnArr);
        }
        // 周
        if (peroid.equals("w")) {
            setWeek(startTime, fileName, middle, fdnArr);
        }
        // 月
        if (peroid.equals("m")) {
            setMonth(startTime, fileName, middle, fdnArr);
        }
        // 年
        if (peroid.equals("y")) {
            setYear(startTime, fileName, middle, fdnArr);
        }
    }

    private static void setDay(String startTime, String fileName, StringBuffer middle, String[] fdnArr) {
        // Counting i down from day to 0 lists dates from startTimeDate plus day back to
        // startTimeDate itself, newest first.
        int day = DateUtil.daysBetween(endTimeDate, startTimeDate);
        for (int i = day; i >= 0; i--) {
            String s = DateUtil.formatDate(DateUtil.addDays(startTimeDate, i));
            setFdn(peroid, s, fileName, middle, fdnArr);
        }
    }

    private static void setWeek(String startTime, String fileName, StringBuffer middle, String[] fdnArr) {
        // When the end date is not on weekday 1, it moves back by week minus 1 days, e.g. weekday
        // 4 moves back 3 days; it then steps back 7 days per entry until it passes the start date,
        // changing the static end date as it goes.
        int week = DateUtil.getDayOfWeek(endTimeDate);
        if (week != 1) {
            endTimeDate = DateUtil.addDays(endTimeDate, 1 - week);
        }
        int day = DateUtil.daysBetween(endTimeDate, startTimeDate);
        for (; day >= 0; day = DateUtil.daysBetween(endTimeDate, startTimeDate)) {
            String s = DateUtil.formatDate(endTimeDate);
            setFdn(peroid, s, fileName, middle, fdnArr);
            endTimeDate = DateUtil.addDays(endTimeDate, -7);

        }
    }

    private static void setMonth(String startTime, String fileName, StringBuffer middle, String[] fdnArr) {
        int startMonth = DateUtil.getMonth(startTimeDate);
        int startYear = DateUtil.getYear(startTimeDate);

        int endMonth = DateUtil.getMonth(endTimeDate);
        int endYear = DateUtil.getYear(endTimeDate);
        // Within one year the months count down from the end month to the start month, zero-padded
        // to two digits and given as the first day: months 3 to 5 give "-05-01", "-04-01",
        // "-03-01".
        if (startYear == endYear) {
            for (; startMonth <= endMonth; endMonth--) {
                String monthStr;
                if (endMonth < 10) {
                    monthStr = "0" + endMonth;
                } else {
                    monthStr = "" + endMonth;
                }
                String s = new StringBuilder(String.valueOf(startYear)).append("-").append(monthStr).append("-01")
                        .toString();
                setFdn(peroid, s, fileName, middle, fdnArr);
            }
        } else {
            // Across years the count spans every month between: start month 11 and end month 2 of
            // the next year give 12 - 11 + 2 = 3, so the loop runs four times for months 2, 1, 12
            // and 11, wrapping to 12 and the year before.
            int month = 12 * (endYear - startYear) - startMonth + endMonth;
            for (; month >= 0; month--) {
                String s = endMonth < 10 ? "0" + endMonth : "" + endMonth;
                
                String s1 = new StringBuilder(String.valueOf(endYear)).append("-").append(s).append("-01").toString();
                setFdn(peroid, s1, fileName, middle, fdnArr);
                endMonth--;
                if (endMonth < 1) {
                    endMonth = 12;
                    endYear--;
                }
            }
        }
    }

    /**
     * One entry per year on the first of January, from the end year down to the start year.
     */
    private static void setYear(String startTime, String fileName, StringBuffer middle, String[] fdnArr) {
        int startYear = DateUtil.getYear(startTimeDate);
        int endYear = DateUtil.getYear(endTimeDate);
        while (startYear <= endYear) {
            String s = new StringBuilder(String.valueOf(endYear)).append("-01").append("-01").toString();
            setFdn(peroid, s, fileName, middle, fdnArr);
            endYear--;
        }
    }

    /**
     * One series entry per device in the list, or a single entry without fdn when there is no
     * list.
     */
    private static void setFdn(String period, String startTime, String fileName, StringBuffer middle, String[] fdnArr) {
        if (fdnArr != null) {
            for (int k = 0; k < fdnArr.length; k++) {
                setMiddle(period, startTime, fileName, middle, fdnArr[k]);
            }
        } else {
            setMiddle(period, startTime, fileName, middle, null);
        }
    }

    /**
     * A missing entry appends nothing and leaves the separator unchanged, so no empty items appear
     * between commas.
     */
    private static void setMiddle(String period, String startTime, String fileName, StringBuffer middle, String fdn) {
        Map<String, String> middleParams = new HashMap<String, String>();
        middleParams.put("startTime", startTime);
        middleParams.put("period", period);
        if (fdn != null) {
            middleParams.put("fdn", fdn);
        }
        String result = parseJsonFile(fileName, middleParams);
        if (result != null) {
            middle.append(split).append(result);
            split = ",";
        }
    }

}
