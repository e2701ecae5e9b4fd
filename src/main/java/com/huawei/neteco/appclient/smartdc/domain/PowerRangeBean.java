package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 功率趋势的一个点：time ends with the hour and minute digits, value is a number or
 * "undefined".
 */
public class PowerRangeBean
{
    private String time;
    
    private String value;
    
    public String getTime()
    {
        return time;
    }
    
    public String getValue()
    {
        return value;
    }
    
}
