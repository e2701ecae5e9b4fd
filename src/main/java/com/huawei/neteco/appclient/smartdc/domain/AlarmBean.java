/*
 * Carries the number of alarms of one kind, read through its two getters.
 */
package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 一类告警的数量。name has the form "title&deviceType".
 */
public class AlarmBean
{
    private String name;
    
    private int count;
    
    public String getName()
    {
        return name;
    }
    
    public int getCount()
    {
        return count;
    }
    
}
