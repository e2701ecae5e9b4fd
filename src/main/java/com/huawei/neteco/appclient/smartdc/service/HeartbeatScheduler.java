/*
 * Keeps one heartbeat running that sends request 10012, with requestType 1, through the app-wide
 * communicator every 240000 ms (4 minutes), the first send right away. getInstance creates the
 * task on first call, and startHeartbeat puts it on a new Timer. cancelHeartbeat cancels both and
 * clears the singleton, so the next getInstance builds a fresh task.
 */
package com.huawei.neteco.appclient.smartdc.service;

import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时向服务器发送心跳报文
 */
public class HeartbeatScheduler
{
    
    private static volatile HeartbeatScheduler instance = null;
    
    private static volatile HeartbeatTask heartbeatTask;
    
    private static volatile Timer heartbeatTimer;
    
    private HeartbeatScheduler()
    {
        
    }
    
    /**
     * 定时发送心跳
     */
    private static void createTask()
    {
        heartbeatTask = new HeartbeatTask();
    }
    
    /**
     * 取消定时器
     */
    public static void cancelHeartbeat()
    {
        if (null != heartbeatTask)
        {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
        if (null != heartbeatTimer)
        {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (null != instance)
        {
            instance = null;
        }
    }
    
    /**
     * 开启定时器
     */
    public void startHeartbeat()
    {
        // Does nothing after cancelHeartbeat until getInstance builds a new task. A task already
        // scheduled makes a second Timer.schedule call throw IllegalStateException.
        if (null != heartbeatTask)
        {
            Timer timer = new Timer();
            heartbeatTimer = timer;
            timer.schedule(heartbeatTask, 0L, 240000L);
        }
        
    }
    
    /**
     * 心跳发送单实例singleton
     */
    public static HeartbeatScheduler getInstance()
    {
        if (instance == null)
        {
            instance = new HeartbeatScheduler();
            createTask();
        }
        return instance;
    }
    
    protected static class HeartbeatTask extends TimerTask
    {
        @Override
        public void run()
        {
            Map<String, String> paramscurr = new HashMap<String, String>();
            paramscurr.put("requestType", "1");
            MyApplication.getCommunicator().sendRequest("10012", paramscurr);
        }
    }
    
}
