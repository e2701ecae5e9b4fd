/*
 * Holds the day's total and IT energy figures, both kept as strings.
 */
package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 当日总能耗和IT能耗
 */
public class DayPowerBean
{
    private String total;
    
    private String it;
    
    public String getTotal()
    {
        return total;
    }
    
    public String getIt()
    {
        return it;
    }
    
}
