/*
 * Response data holding one DayPowerBean. The field is named qryCurDayAllConsumption, while its
 * getter and setter use the name appCurDayTotalConsumption.
 */
package com.huawei.neteco.appclient.smartdc.domain;

public class DayPowerObject extends ResponseData
{
    private DayPowerBean qryCurDayAllConsumption;
    
    public DayPowerBean getAppCurDayTotalConsumption()
    {
        return qryCurDayAllConsumption;
    }
    
    public void setAppCurDayTotalConsumption(DayPowerBean appCurDayTotalConsumption)
    {
        this.qryCurDayAllConsumption = appCurDayTotalConsumption;
    }
    
}
