package com.huawei.neteco.appclient.smartdc.callback;

/**
 * 空间变换接口
 * 
 */
public interface ZoneChangeListener
{
    /**
     * 改变空间域
     * 
     */
    void onChangeZone(String zone);
}
