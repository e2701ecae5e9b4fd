/*
 * Counts current alarms by severity and reduces them to one level for display. Counts arrive one
 * by one through setters, or together from a counter list through setAllAlarmNumber, which fills
 * only the four graded counts and leaves cleared unchanged. getAlarmLevel checks the counts from
 * most to least severe and returns the level of the first positive one.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import com.huawei.neteco.appclient.smartdc.store.GlobalEnum;

import java.io.Serializable;
import java.util.List;

/************************************************************************
 * <p>当前告警摘要</p>
 *
 *************************************************************************/
public class SummaryCurrentAlarm extends ResponseData implements Serializable
{

    private int cleared;
    
    private int critical;
    
    private int major;
    
    private int minor;
    
    /**
     * The counts have no lower bound. getAlarmLevel treats a negative count like zero, because
     * only values above 0 select a level.
     */
    private int warning;

    /**
     * 获取告警等级:优先级为 红色＞橙色＞黄色＞蓝色＞深蓝色＞绿色 </br>
     * 
     * @return GlobalEnum.AlarmLevelType 告警
     */
    public GlobalEnum.AlarmLevelType getAlarmLevel()
    {
        // 有严重告警
        if (critical > 0)
        {
            // A higher severity wins whatever the other counts are. Critical 1 with warning 10
            // still gives RED, and critical 0, major 2, cleared 5 gives ORANGE.
            return GlobalEnum.AlarmLevelType.RED;
        }
        // 有主要告警
        else if (major > 0)
        {
            return GlobalEnum.AlarmLevelType.ORANGE;
        }
        // 有次要告警
        else if (minor > 0)
        {
            return GlobalEnum.AlarmLevelType.YELLOW;
        }
        // 有提示告警
        else if (warning > 0)
        {
            return GlobalEnum.AlarmLevelType.BLUE;
        }
		// 有清除告警
        else if (cleared > 0)
        {
            return GlobalEnum.AlarmLevelType.SHENBLUE;
        }

        // Reached only when all five counts are 0 or negative, as in a newly created object.
        return GlobalEnum.AlarmLevelType.GREEN;
    }
    
    public int getCleared()
    {
        return cleared;
    }

    public void setCleared(int cleared)
    {
        this.cleared = cleared;
    }

    /**
     * 设置严重告警数
     * @param critical 严重数
     */
    public void setCritical(int critical)
    {
        this.critical = critical;
    }
    
    /**
     * 获取严重告警数
     * @return critical 严重数
     */
    public int getCritical()
    {
        return this.critical;
    }

    /**
     * 设置主要告警数
     * @param major 主要
     */
    public void setMajor(int major)
    {
        this.major = major;
    } 
    
    /***
     * 获取主要告警数
     * @return major 主要
     */
    public int getMajor()
    {
        return this.major;
    }

    /**
     * 设置次要告警
     * @param minor 次要
     */
    public void setMinor(int minor)
    {
        this.minor = minor;
    }
    
    /***
     * 获取次要告警数
     * @return minor 次要
     */
    public int getMinor()
    {
        return this.minor;
    }

    /**
     * 设置提示告警数
     * @param warning 提示
     */
    public void setWarning(int warning)
    {
        this.warning = warning;
    }
    
    /***
     * 获取提示告警数
     * @return warning 提示
     */
    public int getWarning()
    {
        return this.warning;
    }
    
    @Override
    public String toString()
    {
        // Lists only the four graded counts; cleared is not included.
        return "SummaryCurrentAlarm [critical=" + critical + ", major=" + major + ", minor=" + minor + ", warning="
            + warning + "]";
    }

    /**
     * 根据counterValueList设置alarmNumber</br>
     * counterValue从0开始，依次为严重、主要、次要、提示  分别对应索引0到3
     * @param counterValueList CounterValue list
     */
    public void setAllAlarmNumber(List<CounterValue> counterValueList)
    {
        // A null or short list leaves every count unchanged; entries past index 3 are ignored.
        if (counterValueList == null || counterValueList.size() < 4)
        {
            return;
        }

        // Values are parsed as double and truncated, so "3.0" gives 3 and "2.9" gives 2. A null or
        // non-numeric value throws from parseDouble, and any count assigned before the failing
        // index keeps its new value.
        critical = (int) Double.parseDouble(counterValueList.get(0).getCounterValue());
        major = (int) Double.parseDouble(counterValueList.get(1).getCounterValue());
        minor = (int) Double.parseDouble(counterValueList.get(2).getCounterValue());
        warning = (int) Double.parseDouble(counterValueList.get(3).getCounterValue());
    }
    
}
