/*
 * Wraps a single string naming the server's language or time zone.
 */
package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 网管语言或时区
 */
public class LanguageOrTimeZoneInfo extends ResponseData
{
    private String data;
    
    public String getData()
    {
        return data;
    }
    
}
