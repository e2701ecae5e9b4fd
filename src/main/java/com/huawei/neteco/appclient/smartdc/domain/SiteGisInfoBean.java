/*
 * Map marker data for one site: FDN, name, coordinates, alarm level and count, connection status,
 * power type, adapter version and four capability flags. The coordinates are kept as the strings
 * they were set with and are converted to double each time a getter is called, so their setters
 * take String while their getters return double. Values arrive either through the all-arguments
 * constructor or through the empty constructor followed by setters.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import com.huawei.neteco.appclient.smartdc.util.StringUtils;

/**
 * 地图 站点信息 bean
 *
 */
public class SiteGisInfoBean
{
    private String fdn; // FDN
    
    private String siteName; // 站点名称
    
    /**
     * Holds the raw longitude text; getpLongitude parses it again on every call.
     */
    private String pLongitude; // 经纬度
    
    private String pLatitude;
    
    private String topAlarmLevel;
    
    /**
     * Alarm count kept as text; nothing in this class parses it.
     */
    private String alarmNum;

    private String connectStatus;

    private boolean supportEnergy;

    private String powerType;

    private boolean supportLoadManagement;

    private boolean supportPowerManagement;

    private boolean supportBatterySoh;

    private String adapterVerId;

    /**
     * 全参构造方法
     */
    public SiteGisInfoBean(String fdn, String siteName, String pLongitude, String pLatitude, String topAlarmLevel,
        String alarmNum, String connectStatus, boolean supportEnergy, String powerType,
        boolean supportLoadManagement, boolean supportPowerManagement, boolean supportBatterySoh,
        String adapterVerId)
    {
        // Parameter order follows the field order above, with the booleans interleaved after
        // connectStatus. Swapping two String arguments still compiles but fills the wrong fields.
        super();
        this.fdn = fdn;
        this.siteName = siteName;
        this.pLongitude = pLongitude;
        this.pLatitude = pLatitude;
        this.topAlarmLevel = topAlarmLevel;
        this.alarmNum = alarmNum;
        this.connectStatus = connectStatus;
        this.supportEnergy = supportEnergy;
        this.powerType = powerType;
        this.supportLoadManagement = supportLoadManagement;
        this.supportPowerManagement = supportPowerManagement;
        this.supportBatterySoh = supportBatterySoh;
        this.adapterVerId = adapterVerId;
    }
    
    public SiteGisInfoBean()
    {
    }

    public String getAdapterVerId()
    {
        return adapterVerId;
    }

    public void setAdapterVerId(String adapterVerId)
    {
        this.adapterVerId = adapterVerId;
    }

    public boolean isSupportEnergy()
    {
        return supportEnergy;
    }

    public void setSupportEnergy(boolean supportEnergy)
    {
        this.supportEnergy = supportEnergy;
    }

    public String getPowerType()
    {
        return powerType;
    }

    public void setPowerType(String powerType)
    {
        this.powerType = powerType;
    }

    public boolean isSupportLoadManagement()
    {
        return supportLoadManagement;
    }

    public void setSupportLoadManagement(boolean supportLoadManagement)
    {
        this.supportLoadManagement = supportLoadManagement;
    }

    public boolean isSupportPowerManagement()
    {
        return supportPowerManagement;
    }

    public void setSupportPowerManagement(boolean supportPowerManagement)
    {
        this.supportPowerManagement = supportPowerManagement;
    }

    public boolean isSupportBatterySoh()
    {
        return supportBatterySoh;
    }

    public void setSupportBatterySoh(boolean supportBatterySoh)
    {
        this.supportBatterySoh = supportBatterySoh;
    }
    
    public String getFdn()
    {
        return fdn;
    }
    
    public void setFdn(String fdn)
    {
        this.fdn = fdn;
    }
    
    public String getSiteName()
    {
        return siteName;
    }
    
    public void setSiteName(String siteName)
    {
        this.siteName = siteName;
    }
    
    public double getpLongitude()
    {
        // This default is returned when StringUtils.isEmpty reports the text empty or when it
        // cannot be parsed. A result of 0 therefore does not tell a missing value apart from a
        // real zero longitude.
        double temp = 0;
        if (!StringUtils.isEmpty(pLongitude))
        {
            try
            {
                // "116.39" returns 116.39; for "east" parseDouble throws and the catch below
                // leaves temp at 0.
                temp = Double.parseDouble(pLongitude);
            }
            catch (NumberFormatException ne)
            {
                
            }
        }
        return temp;
    }
    
    public void setpLongitude(String pLongitude)
    {
        this.pLongitude = pLongitude;
    }
    
    public double getpLatitude()
    {
        // Same rules as getpLongitude: "39.9" gives 39.9, while empty or unparsable text such as
        // "N/A" gives 0.
        double temp = 0;
        if (!StringUtils.isEmpty(pLatitude))
        {
            try
            {
                temp = Double.parseDouble(pLatitude);
            }
            catch (NumberFormatException ne)
            {
                
            }
        }
        return temp;
    }
    
    public void setpLatitude(String pLatitude)
    {
        this.pLatitude = pLatitude;
    }
    
    public String getTopAlarmLevel()
    {
        return topAlarmLevel;
    }
    
    public void setTopAlarmLevel(String topAlarmLevel)
    {
        this.topAlarmLevel = topAlarmLevel;
    }
    
    public String getAlarmNum()
    {
        return alarmNum;
    }
    
    public void setAlarmNum(String alarmNum)
    {
        this.alarmNum = alarmNum;
    }

    public String getConnectStatus()
    {
        return connectStatus;
    }

    public void setConnectStatus(String connectStatus)
    {
        this.connectStatus = connectStatus;
    }
}
