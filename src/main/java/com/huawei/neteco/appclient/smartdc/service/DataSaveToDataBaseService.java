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
     * the save as successful, and the service stops either way.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        LinkedList<Task> data = AppState.getTaskList();
        // Returns null on an empty list instead of throwing.
        Task task = data.pollFirst();

        if (null == task)
        {
            stopSelf();
        }
        else
        {
            AppState.setSaveSuccess(true);
            stopSelf();
        }

    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
