package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 电力巡检分页结果。The communicator keeps this reply as raw text, and callers parse it
 * themselves: data is JSON text (a list) that they parse again.
 */
public class ElecTaskInfo extends ResponseData
{
    /**
     * 总条数
     */
    private String totalSize;
    
    private String data;
    
    public String getTotalSize()
    {
        return totalSize;
    }
    
    public String getData()
    {
        return data;
    }
    
}
