package com.huawei.neteco.appclient.smartdc.domain;

/**
 * License信息：whether the licence allows the user in.
 */
public class LicenseInfo extends ResponseData
{
    private boolean data;
    
    public boolean isData()
    {
        return data;
    }
    
}
