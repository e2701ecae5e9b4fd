package com.huawei.neteco.appclient.smartdc.domain;

/**
 * PUE趋势的一个点：key is the hour or the month and day, value a number or "undefined".
 */
public class PUERangeBean
{
    private String key;
    
    private String value;
    
    public String getKey()
    {
        return key;
    }
    
    public String getValue()
    {
        return value;
    }
    
}
