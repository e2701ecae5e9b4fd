package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 服务器版本：the caller keeps the part after the first "V", so "V1.2" gives "V1.2".
 */
public class VersionBean extends ResponseData
{
    private String version;
    
    public String getVersion()
    {
        return version;
    }
    
}
