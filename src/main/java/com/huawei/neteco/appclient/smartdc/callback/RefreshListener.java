package com.huawei.neteco.appclient.smartdc.callback;

/**
 * 刷新事件
 * 
 */
public interface RefreshListener
{
    /**
     * 刷新调用
     * 
     */
    public void onRefresh();
}
