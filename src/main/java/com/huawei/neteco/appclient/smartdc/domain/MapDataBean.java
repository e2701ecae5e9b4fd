/*
 * Wraps a map from device type keys to the names shown for them.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.util.Map;

/**
 * 设备类型：type key to display name.
 */
public class MapDataBean extends ResponseData
{
    private Map<String, String> data;
    
    public Map<String, String> getData()
    {
        return data;
    }
    
}
