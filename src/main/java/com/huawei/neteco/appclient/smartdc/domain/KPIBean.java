/*
 * Describes one home-page indicator card by its numeric id and model name, with a selection flag
 * that callers change through its setter.
 */
package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 首页的一个指标卡片及其是否被选中
 */
public class KPIBean
{
    private int id;
    
    private String modelName;
    
    /**
     * False by default, so a new card starts unselected.
     */
    private boolean select;
    
    public int getId()
    {
        return id;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public String getModelName()
    {
        return modelName;
    }
    
    public void setModelName(String modelName)
    {
        this.modelName = modelName;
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
