package com.huawei.neteco.appclient.smartdc.callback;

/**
 * zone数据接口
 * 
 */
public interface ZoneDataView
{
    /**
     * 刷新调用
     * 
     */
    void refreshView();

    /**
     * 获取数据
     * 
     */
    void getData();

    /**
     * 设置数据类别
     * 
     */
    void setType(String type);

    /**
     * 绑定监听
     * 
     */
    void setChangeZoneListener(ZoneChangeListener zoneChangeListener);
}
