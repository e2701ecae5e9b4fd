/*
 * Plain data holder for submitting a machine room inspection task: a task ID and the
 * taskinspovertime value, both strings stored without checks.
 */
package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 提交机房巡检任务数据
 */
public class SubmitRoomTask
{
    
    private String taskId;
    
    private String taskinspovertime;
    
    public String getTaskId()
    {
        return taskId;
    }
    
    public void setTaskId(String taskId)
    {
        this.taskId = taskId;
    }
    
    public String getTaskinspovertime()
    {
        return taskinspovertime;
    }
    
    public void setTaskinspovertime(String taskinspovertime)
    {
        this.taskinspovertime = taskinspovertime;
    }
    
}
