/*
 * Holds one page of alarms together with the total count of matching alarms, so a list can page
 * through the results.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.util.List;

/**
 * 一页告警及告警总数
 */
public class AlarmArrybean extends ResponseData
{
    private List<AlarmInfo> alarms;
    
    /**
     * 符合条件的告警总数，用于分页
     */
    private int totalCount;
    
    public List<AlarmInfo> getAlarms()
    {
        return alarms;
    }
    
    public int getTotalCount()
    {
        return totalCount;
    }
    
}
