/*
 * Wraps the user's role names as a list of strings.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.util.List;

/**
 * 用户角色列表
 */
public class CharacterBean extends ResponseData
{
    private List<String> data;
    
    public List<String> getData()
    {
        return data;
    }
    
}
