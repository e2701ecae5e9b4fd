package com.huawei.neteco.appclient.smartdc.callback;

/**
 * 数据接收接口
 * 
 */
public interface DataReceiver
{
    <T extends Object> void setData(T result);
}
