/*
 * Carries one alarm from a response, together with the operation's success flag, error text and
 * paging counts, and formats the alarm as text for a message. setAlarmLevel appends the alarm's
 * name, source, object instance, severity and last occurrence time to a buffer owned by the
 * caller, one labelled line each, using string resources from the given Context. The other fields
 * are plain values set and read through their accessors, and most are listed by toString.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import android.content.Context;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.util.DateUtil;

/**
 * 告警详情实体类
 * 
 * 
 */
public class AlarmDetail extends ResponseData
{

    // 告警操作是否成功
    private boolean success;
    
    // 操作失败时的错误信息
    private String errorMsg;
    
    //总告警数
    private int totalCount;
    
    //当前页告警条数
    private int count;

    // 告警当前页码
    private int pageNum;
    
    //告警总页数
    private int pageCount;
    
    private String fdn;
    
    private String name;
    
    private String neDn;
    
    private String alarmName;
    
    private String objectInstance;
    
    //告警级别
    private int severity;
    
    //处理建议
    private String propose;
    
    /**
     * Of the three time fields, only this one reaches setAlarmLevel, which formats it with
     * DateUtil.formatTime. firstOccurTime and clearedTime are only stored.
     */
    private long lastOccurTime;
    
    private long firstOccurTime;
    
    private long clearedTime;
    
    /**
     * Stored independently of clearedTime and clearedBy; nothing here keeps the three consistent.
     */
    private boolean cleared;
    
    private String clearedBy;
    
    /**
     * Stored independently of acknowledgeTime and acknowledgeBy; nothing here ties them together.
     */
    private boolean acknowledgeStatus;
    
    private long acknowledgeTime;
    
    private int serialNum;
    
    private int eqAlarmSerialNum;
    
    private String clearMethod;
    
    private String cleatType;
    
    /**
     * The alarm id here is an int, unlike the String ids used in the inspection classes.
     */
    private int id;
    
    private String source;
    
    private String neType;
    
    private String eventType;
    
    private int probableCause;
    
    private String addiInfo;
    
    private String addiText;
    
    private int notifId;
    
    private String threshInfo;
    
    /** 告警确认人 **/
    private String acknowledgeBy;

    public String getAcknowledgeBy()
    {
        return acknowledgeBy;
    }

    public void setAcknowledgeBy(String acknowledgeBy)
    {
        this.acknowledgeBy = acknowledgeBy;
    }

    /**
     * success and errorMsg describe the response operation, not the alarm, and setAlarmLevel
     * ignores both.
     */
    public boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }

    /**
     * totalCount, count, pageNum and pageCount are stored as given. No method here checks that
     * count or pageNum fit within totalCount and pageCount.
     */
    public int getTotalCount()
    {
        return totalCount;
    }

    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public int getPageNum()
    {
        return pageNum;
    }

    public void setPageNum(int pageNum)
    {
        this.pageNum = pageNum;
    }

    public int getPageCount()
    {
        return pageCount;
    }

    public void setPageCount(int pageCount)
    {
        this.pageCount = pageCount;
    }

    public String getFdn()
    {
        return fdn;
    }

    public void setFdn(String fdn)
    {
        this.fdn = fdn;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getNeDn()
    {
        return neDn;
    }

    public void setNeDn(String neDn)
    {
        this.neDn = neDn;
    }

    public String getAlarmName()
    {
        return alarmName;
    }

    public void setAlarmName(String alarmName)
    {
        this.alarmName = alarmName;
    }

    public String getObjectInstance()
    {
        return objectInstance;
    }

    public void setObjectInstance(String objectInstance)
    {
        this.objectInstance = objectInstance;
    }

    public int getSeverity()
    {
        return severity;
    }

    public void setSeverity(int severity)
    {
        this.severity = severity;
    }

    public String getPropose()
    {
        return propose;
    }

    public void setPropose(String propose)
    {
        this.propose = propose;
    }

    public long getLastOccurTime()
    {
        return lastOccurTime;
    }

    public void setLastOccurTime(long lastOccurTime)
    {
        this.lastOccurTime = lastOccurTime;
    }

    public long getFirstOccurTime()
    {
        return firstOccurTime;
    }

    public void setFirstOccurTime(long firstOccurTime)
    {
        this.firstOccurTime = firstOccurTime;
    }

    public long getClearedTime()
    {
        return clearedTime;
    }

    public void setClearedTime(long clearedTime)
    {
        this.clearedTime = clearedTime;
    }

    public boolean isCleared()
    {
        return cleared;
    }

    public void setCleared(boolean cleared)
    {
        this.cleared = cleared;
    }

    public String getClearedBy()
    {
        return clearedBy;
    }

    public void setClearedBy(String clearedBy)
    {
        this.clearedBy = clearedBy;
    }

    public boolean isAcknowledgeStatus()
    {
        return acknowledgeStatus;
    }

    public void setAcknowledgeStatus(boolean acknowledgeStatus)
    {
        this.acknowledgeStatus = acknowledgeStatus;
    }

    public long getAcknowledgeTime()
    {
        return acknowledgeTime;
    }

    public void setAcknowledgeTime(long acknowledgeTime)
    {
        this.acknowledgeTime = acknowledgeTime;
    }

    public int getSerialNum()
    {
        return serialNum;
    }

    public void setSerialNum(int serialNum)
    {
        this.serialNum = serialNum;
    }

    public int getEqAlarmSerialNum()
    {
        return eqAlarmSerialNum;
    }

    public void setEqAlarmSerialNum(int eqAlarmSerialNum)
    {
        this.eqAlarmSerialNum = eqAlarmSerialNum;
    }

    public String getClearMethod()
    {
        return clearMethod;
    }

    public void setClearMethod(String clearMethod)
    {
        this.clearMethod = clearMethod;
    }

    public String getCleatType()
    {
        return cleatType;
    }

    public void setCleatType(String cleatType)
    {
        this.cleatType = cleatType;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getNeType()
    {
        return neType;
    }

    public void setNeType(String neType)
    {
        this.neType = neType;
    }

    public String getEventType()
    {
        return eventType;
    }

    public void setEventType(String eventType)
    {
        this.eventType = eventType;
    }

    public int getProbableCause()
    {
        return probableCause;
    }

    public void setProbableCause(int probableCause)
    {
        this.probableCause = probableCause;
    }

    public String getAddiInfo()
    {
        return addiInfo;
    }

    public void setAddiInfo(String addiInfo)
    {
        this.addiInfo = addiInfo;
    }

    public String getAddiText()
    {
        return addiText;
    }

    public void setAddiText(String addiText)
    {
        this.addiText = addiText;
    }

    public int getNotifId()
    {
        return notifId;
    }

    public void setNotifId(int notifId)
    {
        this.notifId = notifId;
    }

    public String getThreshInfo()
    {
        return threshInfo;
    }

    public void setThreshInfo(String threshInfo)
    {
        this.threshInfo = threshInfo;
    }

    /**
     * Lists every field declared in this class except acknowledgeBy. Null strings appear as the
     * text "null".
     */
    @Override
    public String toString()
    {
        return "AlarmDetail [success=" + success + ", errorMsg=" + errorMsg + ", totalCount=" + totalCount + ", count="
                + count + ", pageNum=" + pageNum + ", pageCount=" + pageCount + ", fdn=" + fdn + ", name=" + name
                + ", neDn=" + neDn + ", alarmName=" + alarmName + ", objectInstance=" + objectInstance + ", severity="
                + severity + ", propose=" + propose + ", lastOccurTime=" + lastOccurTime + ", firstOccurTime="
                + firstOccurTime + ", clearedTime=" + clearedTime + ", cleared=" + cleared + ", clearedBy="
                + clearedBy + ", acknowledgeStatus=" + acknowledgeStatus + ", acknowledgeTime=" + acknowledgeTime
                + ", serialNum=" + serialNum + ", eqAlarmSerialNum=" + eqAlarmSerialNum + ", clearMethod="
                + clearMethod + ", cleatType=" + cleatType + ", id=" + id + ", source=" + source + ", neType=" + neType
                + ", eventType=" + eventType + ", probableCause=" + probableCause + ", addiInfo=" + addiInfo
                + ", addiText=" + addiText + ", notifId=" + notifId + ", threshInfo=" + threshInfo + "]";
    }
    
    /**
     * Despite its name, this changes no field. It appends five lines to smsBodyStr, or four when
     * the severity is unrecognised, and returns nothing. The buffer is appended to and never
     * cleared, so earlier content stays in front. Each line is a label resource, the raw value and
     * a newline, and null values are appended as the text "null".
     */
    public void setAlarmLevel(Context context,StringBuffer smsBodyStr)
    {
        // Labels come from the app's string resources and therefore follow the device locale,
        // while the values are the raw fields.
        smsBodyStr.append(new StringBuilder(context.getResources().getString(R.string.alarm_name)).append(this.getAlarmName()).append("\n").toString());
        smsBodyStr.append(new StringBuilder(context.getResources().getString(R.string.alarm_source)).append(this.getSource()).append("\n").toString());
        smsBodyStr.append(new StringBuilder(context.getResources().getString(R.string.dc_object_instance)).append(this.getObjectInstance()).append("\n").toString());
        // Code 1 uses remote_critical, 2 uses remote_major, 3 uses remote_minor and 4 uses
        // remote_prompt. Any other value, such as 0 or 5, adds no severity line at all.
        int severityInt = this.getSeverity();
        if(4==severityInt)
        {
            smsBodyStr.append(new StringBuilder(context.getResources().getString(R.string.severity)).append(context.getResources().getString(R.string.remote_prompt)).append("\n").toString());
        }
        else if(3==severityInt)
        {
            smsBodyStr.append(new StringBuilder(context.getResources().getString(R.string.severity)).append(context.getResources().getString(R.string.remote_minor)).append("\n").toString());
        }
        else if(2==severityInt)
        {
            smsBodyStr.append(new StringBuilder(context.getResources().getString(R.string.severity)).append(context.getResources().getString(R.string.remote_major)).append("\n").toString());
        }
        else if(1==severityInt)
        {
            smsBodyStr.append(new StringBuilder(context.getResources().getString(R.string.severity)).append(context.getResources().getString(R.string.remote_critical)).append("\n").toString());
        }
        // Always appended last, after the optional severity line, so the time line ends the block
        // whatever the severity.
        smsBodyStr.append(new StringBuilder(context.getResources().getString(R.string.last_occur_time)).append(DateUtil.formatTime(this.getLastOccurTime())).append("\n").toString());
    }
    
}
