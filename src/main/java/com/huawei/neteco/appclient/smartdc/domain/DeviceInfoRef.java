/*
 * Wraps the list of devices returned for a device query, each one as a DeviceInfo.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import com.huawei.neteco.appclient.smartdc.ui.entity.DeviceInfo;

import java.util.List;

/**
 * 设备列表返回类
 */
public class DeviceInfoRef extends ResponseData
{
    private List<DeviceInfo> data;
    
    public List<DeviceInfo> getData()
    {
        return data;
    }
    
}
