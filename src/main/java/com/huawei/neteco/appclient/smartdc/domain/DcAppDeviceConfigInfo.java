/*
 * Holds one grouped device configuration attribute with its name and value.
 */
package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 设备的一个配置属性：its group, name and value.
 */
public class DcAppDeviceConfigInfo
{
    /**
     * 分组名称，如"ConnectInfo"
     */
    private String groupName;
    
    private String attName;
    
    private String attValue;
    
    public String getGroupName()
    {
        return groupName;
    }
    
    public String getAttName()
    {
        return attName;
    }
    
    public String getAttValue()
    {
        return attValue;
    }
    
    /**
     * Only the value has a setter, so edits keep the group and the attribute name fixed.
     */
    public void setAttValue(String attValue)
    {
        this.attValue = attValue;
    }
    
}
