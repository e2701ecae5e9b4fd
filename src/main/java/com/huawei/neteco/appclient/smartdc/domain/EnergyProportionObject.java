/*
 * Response data wrapping one EnergyProportionBean in its data field, which is null until setData
 * is called.
 */
package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 能耗比例响应数据
 */
public class EnergyProportionObject extends ResponseData
{
    private EnergyProportionBean data;

    public EnergyProportionBean getData()
    {
        return data;
    }

    public void setData(EnergyProportionBean data)
    {
        this.data = data;
    }
}
