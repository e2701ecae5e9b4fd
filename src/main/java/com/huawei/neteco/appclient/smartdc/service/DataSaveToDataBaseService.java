package com.huawei.neteco.appclient.smartdc.service;

import android.app.IntentService;
import android.content.Intent;

import com.huawei.neteco.appclient.smartdc.domain.Task;
import com.huawei.neteco.appclient.smartdc.store.AppState;

import java.util.LinkedList;

public class DataSaveToDataBaseService extends IntentService
{
    
    public DataSaveToDataBaseService()
    {
        super("DataSaveToDataBaseService");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    /**
     * Each intent removes at most one task from the front of the shared list. A task present marks
     * the save as successful, and either way the service stops once no later intent is queued.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        LinkedList<Task> data = AppState.getTaskList();
        // Returns null on an empty list instead of throwing.
        Task task = data.pollFirst();
        // IntentService itself stops the service once no later intent is queued.
        if (null != task)
        {
            AppState.setSaveSuccess(true);
        }

    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
