package com.huawei.neteco.appclient.smartdc.domain;

import java.util.List;
import java.util.Map;

/**
 * UPS能流图数据：each key, such as "energyFlow", maps to its list of values.
 */
public class DcDeviceKpiUpsBean extends ResponseData
{
    private Map<String, List<String>> data;
    
    public Map<String, List<String>> getData()
    {
        return data;
    }
    
}
