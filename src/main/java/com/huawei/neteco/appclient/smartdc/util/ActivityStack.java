/*
 * Keeps a static, process-wide list of open activities in push order and uses it to close screens.
 * exitApp finishes all of them, clears the user name and current activity in AppState, then kills
 * the process, while finishAllExceptLogin finishes every activity whose class is not exactly
 * LoginActivity.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.app.Activity;
import android.os.Process;

import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack
{
    public static final List<Activity> activities = new ArrayList<Activity>();
    
    /**
     * push add activity
     */
    public static void push(Activity activity)
    {
        // Removing first keeps each activity in the list at most once and moves a re-pushed one to
        // the end.
        remove(activity);
        activities.add(activity);
    }
    
    /**
     * remove activity
     */
    public static void remove(Activity activity)
    {
        if (activities.contains(activity))
        {
            activities.remove(activity);
        }
    }
    
    /**
     * exit application
     */
    public static void exitApp()
    {
        if (activities != null)
        {
            for (int i = 0; i < activities.size(); i++)
            {
                activities.get(i).finish();
            }
        }
        if (AppState.getUserName() != null)
        {
            AppState.setUserName(null);
        }
        if (AppState.getCurrentActivity() != null)
        {
            AppState.setCurrentActivity((Activity)null);
        }
        Process.killProcess(Process.myPid());
    }
    
    /**
     * finish all activity except login
     */
    public static void finishAllExceptLogin()
    {
        for (Activity activity : activities)
        {
            // The exact class-name comparison means a subclass of LoginActivity is finished too.
            if (!activity.getClass().getName().equals(LoginActivity.class.getName()))
            {
                activity.finish();
            }
        }
    }
}
