/*
 * Response data holding one float, appCurentPueValue, which reads as 0.0 until it is set.
 */
package com.huawei.neteco.appclient.smartdc.domain;

public class EnergyEfficiencyBean extends ResponseData
{
    private float appCurentPueValue;
    
    public float getAppCurentPueValue()
    {
        return appCurentPueValue;
    }
    
    public void setAppCurentPueValue(float appCurentPueValue)
    {
        this.appCurentPueValue = appCurentPueValue;
    }
}
