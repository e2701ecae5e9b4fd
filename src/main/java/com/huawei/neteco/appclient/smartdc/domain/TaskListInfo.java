/*
 * Wraps the list of inspection task items returned by the server.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.util.List;

/**
 * 巡检任务列表
 */
public class TaskListInfo extends ResponseData
{
    private List<ElecTaskItemInfo> objList;
    
    public List<ElecTaskItemInfo> getObjList()
    {
        return objList;
    }
    
}
