/*
 * Wraps a string flag telling whether the user's permissions changed.
 */
package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 用户权限是否变更："true" when it changed.
 */
public class AuthoritychangedBean extends ResponseData
{
    private String data;
    
    public String getData()
    {
        return data;
    }
    
}
