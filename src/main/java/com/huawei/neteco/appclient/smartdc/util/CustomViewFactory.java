/*
 * Builds a DataReceiver from a fully qualified class name by reflection, passing AppState's
 * current activity to the class's single-Context constructor, and returns null when this fails.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.content.Context;

import com.huawei.neteco.appclient.smartdc.callback.DataReceiver;
import com.huawei.neteco.appclient.smartdc.store.AppState;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * <自定义界面接口工厂>
 * 
 */
public class CustomViewFactory
{
    
    /**
     * <DataReceiver接口工厂方法>
     * @param implClassName 实现类的完整类名
     * @return 创建失败时返回null
     */
    public static DataReceiver createCustomView(String implClassName)
    {
        // Both null and empty names return null early, which matches the result of any reflection
        // failure below.
        if (StringUtils.isEmpty(implClassName))
        {
            return null;
        }
        DataReceiver instance = null;
        Class<?> clazz;
        try
        {
            clazz = Class.forName(implClassName);
            // getDeclaredConstructor only finds a constructor declared on the class itself with
            // exactly one Context parameter; if that constructor is not accessible, newInstance
            // throws IllegalAccessException.
            Constructor<?> constructor = clazz.getDeclaredConstructor(new Class[] {Context.class});
            instance =
                    (DataReceiver) constructor.newInstance(new Object[] {AppState.getCurrentActivity()});
        }
        catch (ClassNotFoundException e)
        {
        }
        catch (NoSuchMethodException e)
        {
        }
        catch (InstantiationException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }
        catch (IllegalArgumentException e)
        {
        }
        catch (InvocationTargetException e)
        {
        }
        
        // Every caught failure, including an exception thrown inside the constructor
        // (InvocationTargetException), leaves instance null.
        return instance;
        
    }
    
}
