package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 无线校准状态，WirelessReturn的数据
 */
public class WirelessStueReturn
{
    
}
