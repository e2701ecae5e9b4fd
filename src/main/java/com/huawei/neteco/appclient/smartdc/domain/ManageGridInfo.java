/*
 * Holds one device filter cell: its device type key, the label shown and whether it is selected.
 */
package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 设备过滤表格的一项：设备类型、显示名称和是否选中
 */
public class ManageGridInfo
{
    private String name;
    
    private String type;
    
    /**
     * Starts false, so a new entry stays unselected until setSelect(true) is called.
     */
    private boolean select;
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getType()
    {
        return type;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }
    
    public boolean isSelect()
    {
        return select;
    }
    
    public void setSelect(boolean select)
    {
        this.select = select;
    }
    
}
