package com.huawei.neteco.appclient.smartdc.domain;

import java.util.Map;

/**
 * 设备的一个KPI视图：url names the chart type (for example "chartType=angular"), params holds
 * its values such as counterValue, unit and maxValue.
 */
public class DcDeviceKpiDataBean
{
    private String id;
    
    private String url;
    
    private String label;
    
    private Map<String, String> params;
    
    public String getId()
    {
        return id;
    }
    
    public String getUrl()
    {
        return url;
    }
    
    public String getLabel()
    {
        return label;
    }
    
    public Map<String, String> getParams()
    {
        return params;
    }
    
}
