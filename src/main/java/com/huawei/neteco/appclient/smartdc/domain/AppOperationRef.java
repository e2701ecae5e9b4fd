/*
 * Wraps the list of operation names that the user may perform.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.util.List;

/**
 * 用户有权限的单点操作列表
 */
public class AppOperationRef extends ResponseData
{
    private List<String> data;
    
    public List<String> getData()
    {
        return data;
    }
    
}
