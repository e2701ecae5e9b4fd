/*
 * Gathers one check's progress, its task and route ids and names, and its checked items before
 * they are sent or cached; only the item list can be read back through a getter.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.util.List;

/**
 * 提交或本地缓存的一个稽查项：sent as JSON and cached under taskId+inspId+crCode.
 */
public class UploadTaskInfo
{
    /**
     * 进度
     */
    private String schedule;
    
    private String taskId;
    
    private String crCode;
    
    private String crName;
    
    /**
     * 稽查名称
     */
    private String mainName;
    
    private String mainId;
    
    private List<InspCheckItem> inspCheckItem;
    
    public void setSchedule(String schedule)
    {
        this.schedule = schedule;
    }
    
    public void setTaskId(String taskId)
    {
        this.taskId = taskId;
    }
    
    public void setCrCode(String crCode)
    {
        this.crCode = crCode;
    }
    
    public void setCrName(String crName)
    {
        this.crName = crName;
    }
    
    public void setMainName(String mainName)
    {
        this.mainName = mainName;
    }
    
    public void setMainId(String mainId)
    {
        this.mainId = mainId;
    }
    
    /**
     * Returns the stored list itself, so edits made through it change this object, and null if
     * none was ever set.
     */
    public List<InspCheckItem> getInspCheckItem()
    {
        return inspCheckItem;
    }
    
    /**
     * Keeps the caller's list rather than a copy, so later changes the caller makes to it show
     * here.
     */
    public void setInspCheckItem(List<InspCheckItem> inspCheckItem)
    {
        this.inspCheckItem = inspCheckItem;
    }
    
}
