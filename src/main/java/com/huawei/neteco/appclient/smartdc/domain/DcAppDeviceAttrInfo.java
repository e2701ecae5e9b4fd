/*
 * Describes one device: fdn, name, medNode, ip, port and deviceAddress, a string map named
 * alarmMap, and a list of DcAppDeviceConfigInfo entries. Every field is a plain get and set pair
 * that stores and returns the given reference. toString prints every field and nests the map's and
 * the list's own string forms.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.util.List;
import java.util.Map;

public class DcAppDeviceAttrInfo
{
    private String fdn;
    
    private String name;
    
    private String medNode;
    
    private String ip;
    
    
    private String deviceAddress;
    
    /**
     * Stored and returned by reference, so changes the caller makes to the map after setAlarmMap
     * show through getAlarmMap.
     */
    private Map<String, String> alarmMap;
    
    private List<DcAppDeviceConfigInfo> configInfos;
    
    /**
     * A primitive int, so a port that was never set reads as 0.
     */
    private int port;
    
    public Map<String, String> getAlarmMap()
    {
        return alarmMap;
    }
    
    public void setAlarmMap(Map<String, String> alarmMap)
    {
        this.alarmMap = alarmMap;
    }
    
    public String getFdn()
    {
        return fdn;
    }
    
    public void setFdn(String fdn)
    {
        this.fdn = fdn;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getMedNode()
    {
        return medNode;
    }
    
    public void setMedNode(String medNode)
    {
        this.medNode = medNode;
    }
    
    public String getIp()
    {
        return ip;
    }
    
    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public int getPort() {
		return port;
	}
    
	public void setPort(int port) {
		this.port = port;
	}

	public String getDeviceAddress()
    {
        return deviceAddress;
    }
    
    public void setDeviceAddress(String deviceAddress)
    {
        this.deviceAddress = deviceAddress;
    }
    
    public List<DcAppDeviceConfigInfo> getConfigInfos()
    {
        return configInfos;
    }
    
    public void setConfigInfos(List<DcAppDeviceConfigInfo> configInfos)
    {
        this.configInfos = configInfos;
    }

    /**
     * configInfos appears as the list's own toString, which prints each element through its
     * toString; unset fields print as "null".
     */
    @Override
    public String toString()
    {
        return "DcAppDeviceAttrInfo [fdn=" + fdn + ", name=" + name + ", medNode=" + medNode + ", ip=" + ip
            + ", port=" + port + ", deviceAddress=" + deviceAddress + ", alarmMap="
                + alarmMap + ", configInfos=" + configInfos + "]";
    }
    
}
