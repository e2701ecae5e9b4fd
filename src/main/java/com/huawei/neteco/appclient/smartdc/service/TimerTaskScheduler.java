/*
 * Holds a single TimerTask and runs it repeatedly on a Timer at a period given in minutes. The
 * task is fixed by the first getInstance call after creation or after cancelTimer. Tasks passed to
 * later calls are ignored.
 */
package com.huawei.neteco.appclient.smartdc.service;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器任务Singleton
 */
public final class TimerTaskScheduler
{

    private static volatile TimerTaskScheduler instance = null;

    private static volatile TimerTask timerTask;

    private static volatile Timer timer;

    private TimerTaskScheduler()
    {

    }

    /**
     * 定时器任务
     */
    private static void setTimerTask(TimerTask task)
    {
        timerTask = task;
    }

    /**
     * 取消定时器
     */
    public static void cancelTimer()
    {
        if (timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if (instance != null)
        {
            instance = null;
        }
    }

    /**
     * 启动定时器任务
     */
    public void scheduleTimer(long intervalTime)
    {
        if (timerTask != null)
        {
            timer = new Timer();
            // intervalTime is in minutes and sets both the first delay and the period; for
            // example, 5 gives 300000 ms for each.
            timer.schedule(timerTask, intervalTime * 60 * 1000, 60 * intervalTime * 1000);
        }

    }

    /**
     * 
     * 定时器任务单实例 singleton
     */
    public static TimerTaskScheduler getInstance(TimerTask task)
    {
        if (instance == null)
        {
            instance = new TimerTaskScheduler();
            setTimerTask(task);
        }
        return instance;
    }
}
