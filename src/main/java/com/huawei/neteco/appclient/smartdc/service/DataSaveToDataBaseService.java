package com.huawei.neteco.appclient.smartdc.service;

import android.app.IntentService;
import android.content.Intent;

import com.huawei.neteco.appclient.smartdc.domain.Task;
import com.huawei.neteco.appclient.smartdc.store.AppState;

import java.util.LinkedList;

public class DataSaveToDataBaseService extends IntentService
{
    
    private static final String EXTRA_START_ID = "DataSaveToDataBaseService.startId";

    public DataSaveToDataBaseService()
    {
        super("DataSaveToDataBaseService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            intent.putExtra(EXTRA_START_ID, startId);
        }
        return super.onStartCommand(intent, flags, startId);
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
        int startId = intent == null ? 0 : intent.getIntExtra(EXTRA_START_ID, 0);

        if (null == task)
        {
            stopSelf(startId);
        }
        else
        {
            AppState.setSaveSuccess(true);
            stopSelf(startId);
        }

    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
