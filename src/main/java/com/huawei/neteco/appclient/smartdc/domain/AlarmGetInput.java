/*
 * Holds the filter and paging settings for an alarm query and copies the non-empty filters into a
 * request parameter map. Callers fill the fields through the setters, then pass a map to
 * setAlarmParam. That method writes only flag, startTime, endTime, severity, siteName and the
 * cleared state. alarmSN, mocId, fdn, soryType, pageCount, pageNum, requestType and alarmName are
 * never written by it and are read only through their own getters.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import com.huawei.neteco.appclient.smartdc.util.StringUtils;

import java.util.Map;

public class AlarmGetInput
{
    private String alarmSN;
    
    private String mocId;
    
    private String isCleared;
    
    private String fdn;
    
    private String siteName;
    
    private String soryType;
    
    /**
     * pageCount and pageNum are primitive ints, so a value that was never set reads as 0 rather
     * than null.
     */
    private int pageCount;
    
    private int pageNum;
    
    private String flag;
    
    /**
     * Also a primitive int, so it defaults to 0 when setRequestType is never called.
     */
    private int requestType;
    
    private String startTime;
    
    private String endTime;

    private String alarmName;

    private String severity;

    public String getMocId()
    {
        return mocId;
    }
    
    public void setMocId(String mocId)
    {
        this.mocId = mocId;
    }
    
    public String getIsCleared()
    {
        return isCleared;
    }
    
    public void setIsCleared(String isCleared)
    {
        this.isCleared = isCleared;
    }
    
    public String getFdn()
    {
        return fdn;
    }
    
    public void setFdn(String fdn)
    {
        this.fdn = fdn;
    }
    
    public String getSiteName()
    {
        return siteName;
    }
    
    public void setSiteName(String siteName)
    {
        this.siteName = siteName;
    }
    
    public String getAlarmSN()
    {
        return alarmSN;
    }
    
    public void setAlarmSN(String alarmSN)
    {
        this.alarmSN = alarmSN;
    }
    
    public String getSoryType()
    {
        return soryType;
    }
    
    public void setSoryType(String soryType)
    {
        this.soryType = soryType;
    }
    
    public int getPageCount()
    {
        return pageCount;
    }
    
    public void setPageCount(int pageCount)
    {
        this.pageCount = pageCount;
    }
    
    public int getPageNum()
    {
        return pageNum;
    }
    
    public void setPageNum(int pageNum)
    {
        this.pageNum = pageNum;
    }
    
    public String getFlag()
    {
        return flag;
    }
    
    public void setFlag(String flag)
    {
        this.flag = flag;
    }
    
    public void setRequestType(int type)
    {
        this.requestType = type;
    }
    
    public int getRequestType()
    {
        return requestType;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    /**
     * Each filter is added only when StringUtils.isEmpty reports it non-empty. An unset filter
     * therefore leaves any existing entry for that key in place rather than removing it, while a
     * set filter overwrites it. paramsMap must be non-null and writable. For example, with only
     * flag "1" and endTime set, the map gains exactly the keys flag and endTime, and every other
     * key is untouched.
     */
    public void setAlarmParam(Map<String, String> paramsMap)
    {
        String alarmFlag = getFlag();
        if (!StringUtils.isEmpty(alarmFlag))
        {
            paramsMap.put("flag", alarmFlag);
        }
        String startTime = getStartTime();
        if (!StringUtils.isEmpty(startTime))
        {
            paramsMap.put("startTime", startTime);
        }
        String endTime = getEndTime();
        if (!StringUtils.isEmpty(endTime))
        {
            paramsMap.put("endTime", endTime);
        }
        String severity = getSeverity();
        if (!StringUtils.isEmpty(severity))
        {
            paramsMap.put("severity", severity);
        }
        String siteName = getSiteName();
        if (!StringUtils.isEmpty(siteName))
        {
            paramsMap.put("siteName", siteName);
        }
        // isCleared goes out under the key "cleared", the one key here that differs from its field
        // name.
        String isCleared = getIsCleared();
        if (!StringUtils.isEmpty(isCleared))
        {
            paramsMap.put("cleared", isCleared);
        }
    }
}
