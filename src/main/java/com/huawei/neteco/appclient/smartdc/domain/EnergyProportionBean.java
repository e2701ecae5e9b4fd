/*
 * Holds three energy share values, iTEquipment, cooling and other, as doubles that default to 0.0.
 * Nothing here checks that they add up to a whole or fall in any range.
 */
package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 能耗分布比例
 */
public class EnergyProportionBean
{
    private double iTEquipment;
    
    private double cooling;
    
    private double other;
    
    public double getiTEquipment()
    {
        return iTEquipment;
    }
    
    public void setiTEquipment(double iTEquipment)
    {
        this.iTEquipment = iTEquipment;
    }
    
    public double getCooling()
    {
        return cooling;
    }
    
    public void setCooling(double cooling)
    {
        this.cooling = cooling;
    }
    
    public double getOther()
    {
        return other;
    }
    
    public void setOther(double other)
    {
        this.other = other;
    }
    
}
