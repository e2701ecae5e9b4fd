/*
 * Application entry that holds process-wide static state: the instance itself, the server IP and
 * port that build the https base URL, a shared session buffer, a debug flag and the communicator.
 * onCreate registers the crash handler, publishes the instance, initializes ExtensionManager, and
 * then creates the communicator by reflection from the class registered under "communicator". The
 * static getters return null until onCreate has run.
 */
package com.huawei.neteco.appclient.smartdc.ui.base;

import android.app.Application;
import android.content.Context;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.impl.ExtensionManager;
import com.huawei.neteco.appclient.smartdc.impl.ResourceInfo;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.MainFragmentActivity;
import com.huawei.neteco.appclient.smartdc.util.CrashHandler;
import com.huawei.neteco.appclient.smartdc.util.log.AppLogger;

/**
 * Application entry
 */
public class MyApplication extends Application {
    
    /*
     * Instance
     */
    private static MyApplication instance;
    
    /*
     * Current fragment activity
     */
    private static MainFragmentActivity currentActivity;
    
    /*
     * Server's ip
     */
    private static String serverIp;
    
    /*
     * Server's port
     */
    private static String serverPort;
    
    /**
     * Server request session string
     */
    private static StringBuffer sessionBuffer = new StringBuffer();
    
    private static int stateFlag = 1;
    
    /**
     * 状态
     */
    private static int stateCode = -1;
    
    private static boolean debugMode = false;
    
    private static BaseRequest communicator = null;
    
    /**
     * Check whether the log printing mode is enabled.
     * 
     * @return true if log printing is enabled, false else
     */
    public static boolean isLogPrintEnabled() {
        // Needs instance to be set. A value of 0 means enabled, and a non-numeric string throws
        // NumberFormatException from parseInt.
        int enable = Integer.parseInt(instance.getString(R.string.WHETHER_PRINT_LOG));
        
        return 0 == enable;
    }
    
    public static MyApplication getInstance() {
        return instance;
    }
    
    public static void setInstance(MyApplication application) {
        MyApplication.instance = application;
    }
    
    public static void setCurrentActivity(MainFragmentActivity mainFragmentActivity) {
        MyApplication.currentActivity = mainFragmentActivity;
    }
    
    /**
     * 获取应用上下文
     * 
     * @return application context
     */
    public static Context getAppContext() {
        return getInstance();
    }
    
    /**
     * 设置服务器地址
     * 
     * @param ip ip地址
     * @param port 端口号
     */
    public static void setServerAddress(String ip, String port) {
        serverIp = ip;
        serverPort = port;
    }
    
    /**
     * 的到基础请求地址
     * 
     * @return 地址
     */
    public static String getRemoteUrl() {
        return "https://" + serverIp + ":" + serverPort;
    }
    
    /**
     * 获取会话缓存ID
     * 
     * @return ID
     */
    public static StringBuffer getSessionBuffer() {
        // Returns the shared buffer itself, so callers read and append to one session string.
        return sessionBuffer;
    }
    
    public static void setSessionBuffer(StringBuffer sessionBuffer) {
        MyApplication.sessionBuffer = sessionBuffer;
    }
    
    public static boolean isDebugMode() {
        return MyApplication.debugMode;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.register(getApplicationContext());
        // The instance is published before ExtensionManager.init and initCommunicator. The
        // communicator lookup needs ExtensionManager to be initialized first.
        setInstance(this);
        ExtensionManager.init();
        initCommunicator();
    }
    
    public static BaseRequest getCommunicator() {
        return communicator;
    }
    
    /**
     * 初始化通信类
     */
    private void initCommunicator() {
        // Built once per process; the configured class needs an accessible no-argument
        // constructor. Any caught failure is only logged, and communicator stays null for the
        // activities and fragments that fetch it.
        if (communicator == null) {
            try {
                ResourceInfo resInfo = ExtensionManager.getResourceInfo("communicator");
                String implClassName = resInfo.getImplClassName();
                communicator = (BaseRequest)Class.forName(implClassName).newInstance();
            } catch (InstantiationException e) {
                AppLogger.logInfo(e.getMessage());
            } catch (IllegalAccessException e) {
                AppLogger.logInfo(e.getMessage());
            } catch (ClassNotFoundException e) {
                AppLogger.logInfo(e.getMessage());
            }
        }
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
