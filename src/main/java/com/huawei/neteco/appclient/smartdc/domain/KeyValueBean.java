/*
 * Holds one key and value pair, both strings, that can be changed after construction.
 */
package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 一对键值，用于属性列表的一行
 */
public class KeyValueBean
{
    private String key;
    
    private String value;
    
    /**
     * Leaves key and value null until the setters are called.
     */
    public KeyValueBean()
    {
    }
    
    /**
     * Stores both values as given, and null is accepted.
     */
    public KeyValueBean(String key, String value)
    {
        this.key = key;
        this.value = value;
    }
    
    public String getKey()
    {
        return key;
    }
    
    public void setKey(String key)
    {
        this.key = key;
    }
    
    public String getValue()
    {
        return value;
    }
    
    public void setValue(String value)
    {
        this.value = value;
    }
    
}
