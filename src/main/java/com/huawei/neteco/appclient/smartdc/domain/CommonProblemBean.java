/*
 * Holds one title string, with a getter and a setter, for a list of entries.
 */
package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 常见问题或功能介绍的一个标题
 */
public class CommonProblemBean
{
    private String name;
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
}
