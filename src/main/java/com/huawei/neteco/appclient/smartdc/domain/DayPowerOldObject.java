/*
 * Response data holding one DayPowerBean in a field named appCurDayTotalConsumption, with the same
 * accessor names as DayPowerObject.
 */
package com.huawei.neteco.appclient.smartdc.domain;

public class DayPowerOldObject extends ResponseData
{
    private DayPowerBean appCurDayTotalConsumption;
    
    public DayPowerBean getAppCurDayTotalConsumption()
    {
        return appCurDayTotalConsumption;
    }
    
    public void setAppCurDayTotalConsumption(DayPowerBean appCurDayTotalConsumption)
    {
        this.appCurDayTotalConsumption = appCurDayTotalConsumption;
    }
    
}
