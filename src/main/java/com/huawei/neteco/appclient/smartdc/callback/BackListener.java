/*
 * Single callback for reacting to a return from a detail screen.
 */
package com.huawei.neteco.appclient.smartdc.callback;

public interface BackListener
{
    /**
     * 从详情返回执行
     * 
     */
    void onBackFromDetail();
}
