/*
 * Holds one inspection task's id, route code and name, task type and percentage of completion.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.io.Serializable;

/**
 * 巡检任务：passed between activities as a Serializable extra.
 */
public class Task implements Serializable
{
    /**
     * Stays fixed at 1, so serialized copies remain readable while the fields stay compatible;
     * change it only when the stored form must break.
     */
    private static final long serialVersionUID = 1L;
    
    private String taskId;
    
    /**
     * 巡检路线编码
     */
    private String crCode;
    
    /**
     * 巡检路线名称
     */
    private String crName;
    
    /**
     * This class writes this field through its setter but never reads it, since there is no
     * getter.
     */
    private String taskType;
    
    /**
     * 完成进度，0到100
     */
    protected int progressValue;
    
    public String getTaskId()
    {
        return taskId;
    }
    
    public void setTaskId(String taskId)
    {
        this.taskId = taskId;
    }
    
    public String getCrCode()
    {
        return crCode;
    }
    
    public void setCrCode(String crCode)
    {
        this.crCode = crCode;
    }
    
    public String getCrName()
    {
        return crName;
    }
    
    public void setCrName(String crName)
    {
        this.crName = crName;
    }
    
    public void setTaskType(String taskType)
    {
        this.taskType = taskType;
    }
    
    public int getProgressValue()
    {
        return progressValue;
    }
    
    /**
     * Stores the value as given without clamping, so callers must keep it within 0 to 100.
     */
    public void setProgressValue(int progressValue)
    {
        this.progressValue = progressValue;
    }
    
}
