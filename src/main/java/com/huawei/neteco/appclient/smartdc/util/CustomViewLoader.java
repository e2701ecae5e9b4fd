/*
 * Builds views at run time from class names. The container description found by id on a
 * CurrentActivity lists CustomView entries, and each named class is loaded reflectively,
 * constructed with the given Context and appended to the LinearLayout.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.neteco.appclient.smartdc.domain.Componentization.ContainView;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CurrentActivity;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CustomView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class CustomViewLoader
{
    /*
     * Instantiates each custom view of the container by its class name and adds
     * it to the given layout.
     */
    public static void addCustomViews(String linearLayoutId, CurrentActivity currentActivity,
            LinearLayout containviewLinerLayout, Context context)
    {
        ContainView containView = currentActivity.getContainView(linearLayoutId);
        // An id with no matching container leaves the layout untouched.
        if (containView != null)
        {
            Map<String, CustomView> customViewMap = containView.getCustomViewMap();
            // Views are appended in the iteration order of the map returned by getCustomViewMap.
            for (Map.Entry<String, CustomView> entry : customViewMap.entrySet())
            {
                CustomView customView = entry.getValue();
                try
                {
                    Class<?> viewClass = Class.forName(customView.getName());
                    // Each class needs a constructor taking exactly one Context;
                    // getDeclaredConstructor also finds non-public ones, but calling one without
                    // access raises IllegalAccessException, which is caught below.
                    Constructor<?> constructor = viewClass.getDeclaredConstructor(Context.class);
                    Object instance = constructor.newInstance(context);
                    View view = (View)instance;
                    // Views are added in the order the XML lists them.
                    containviewLinerLayout.addView(view);
                }
                catch (ClassNotFoundException | NoSuchMethodException | InstantiationException
                        | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
                {
                    // A class that can't be created is logged and skipped, and the remaining views
                    // are still added.
                    Log.e("CustomViewLoader", "Cannot create custom view " + customView.getName(), e);
                }
            }
        }
    }
}
