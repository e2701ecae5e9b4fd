package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 电子巡检License：true shows the task grid on the home page.
 */
public class ElectronicLicence extends ResponseData
{
    private boolean data;
    
    public boolean isData()
    {
        return data;
    }
    
}
