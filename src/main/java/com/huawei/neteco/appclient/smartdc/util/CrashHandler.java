/*
 * Installs itself as the process-wide default handler for uncaught exceptions, keeping whatever
 * handler was the default before. On a crash, handleException logs the top stack frame, the
 * message and the full trace, and starts a background thread that runs its own message loop. The
 * crashing thread then waits up to two seconds, hands initTask to a new executor and clears
 * HttpClientHelper's initialized flag. initTask makes sure extension resources are set up, builds
 * the "communicator" BaseRequest by reflection, sends request code "1007" and then exits the app
 * through ActivityStack. Nothing happens until register is called.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.content.Context;
import android.os.Looper;

import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.net.HttpClientHelper;
import com.huawei.neteco.appclient.smartdc.util.log.AppLogger;
import com.huawei.neteco.appclient.smartdc.impl.ExtensionManager;
import com.huawei.neteco.appclient.smartdc.impl.ResourceInfo;

import java.util.Arrays;
import java.util.concurrent.Executors;

/**
 * 全局未捕获异常处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * Eager singleton created at class load; getInstance always returns this same object.
     */
    private static final CrashHandler instance = new CrashHandler();
    
    /**
     * The handler that was the default when register ran; null before register is called or if no
     * default was set.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    
    /**
     * The order matters: the current default is read before this handler replaces it, so it can
     * still be delegated to.
     */
    public void register(Context cxt)
    {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    public static CrashHandler getInstance()
    {
        return instance;
    }
    
    @Override
    public void uncaughtException(Thread t, Throwable ex)
    {
        // handleException returns true for every non-null throwable, so a real crash takes the
        // recovery branch below after its details have been logged.
        if (!handleException(ex) && defaultHandler != null)
        {
            StackTraceElement stackTraceElement = ex.getStackTrace()[0];
            AppLogger.debug("File=" + stackTraceElement.getFileName());
            AppLogger.debug("Line=" + stackTraceElement.getLineNumber());
            AppLogger.debug("Method=" + stackTraceElement.getMethodName());
            AppLogger.debug("Message = " + ex.getMessage());
            AppLogger.logInfo(ex.getMessage());
            defaultHandler.uncaughtException(t, ex);
        }
        else
        {
            // A private lock that no other code can reach, so nothing notifies it; wait blocks
            // this crashing thread until the 2000 ms timeout or an interruption.
            Object sync = new Object();
            try
            {
                synchronized (sync)
                {
                    sync.wait(2000);
                }
            }
            catch (InterruptedException e)
            {
                StackTraceElement stackTraceElement = ex.getStackTrace()[0];
                AppLogger.debug("File=" + stackTraceElement.getFileName());
                AppLogger.debug("Line=" + stackTraceElement.getLineNumber());
                AppLogger.debug("Method=" + stackTraceElement.getMethodName());
                AppLogger.debug("Message = " + ex.getMessage());
                AppLogger.logInfo(ex.getMessage());
            }
            // initTask runs on a new single-thread executor, so the request and the app exit
            // happen off the crashing thread.
            Executors.newSingleThreadExecutor().submit(initTask);
            HttpClientHelper.setInitialized(false);
        }
    }
    
    /**
     * Recovery work for a crash: it sends one request through the configured communicator and then
     * exits the app.
     */
    Runnable initTask = new Runnable()
    {
        
        @Override
        public void run()
        {
            try
            {
                ensureResourcesInit();
                // The implementation class name is read from ExtensionManager under
                // "communicator"; the class needs an accessible no-argument constructor, because
                // newInstance calls that constructor.
                ResourceInfo resInfo = ExtensionManager.getResourceInfo("communicator");
                String implClassName = resInfo.getImplClassName();
                BaseRequest instance =
                        (BaseRequest) Class.forName(implClassName).newInstance();
                // Sends the same code "1007" that ServerRequester.logout sends, with no
                // parameters.
                instance.sendRequest("1007", null);
            }
            catch (InstantiationException e)
            {
                AppLogger.logInfo(e.getMessage());
            }
            catch (IllegalAccessException e)
            {
                AppLogger.logInfo(e.getMessage());
            }
            catch (ClassNotFoundException e)
            {
                AppLogger.logInfo(e.getMessage());
                
            }
            // Reached both after the request and after any of the three logged reflection
            // failures.
            ActivityStack.exitApp();
        }
    };
    
    /**
     * Initializes ExtensionManager only when it reports that resources are not yet initialized, so
     * an existing setup is not repeated.
     */
    private void ensureResourcesInit()
    {
        if (!ExtensionManager.isResourceInit())
        {
            ExtensionManager.init();
        }
    }
    
    /**
     * 记录异常信息
     * @param ex 异常信息
     * @return 异常不为空时返回true
     */
    private boolean handleException(final Throwable ex)
    {
        if (ex == null)
        {
            return false;
        }
        
        // The top frame's file, line and method are logged one by one; the whole trace follows as
        // a single string.
        StackTraceElement stackTraceElement = ex.getStackTrace()[0];
        AppLogger.debug("File=" + stackTraceElement.getFileName());
        AppLogger.debug("Line=" + stackTraceElement.getLineNumber());
        AppLogger.debug("Method=" + stackTraceElement.getMethodName());
        AppLogger.debug("Message = " + ex.getMessage());
        AppLogger.debug("StackTraceElement = " + Arrays.toString(ex.getStackTrace()));
        AppLogger.logInfo(ex.getMessage());
        // Prepares a Looper on the executor's thread and then blocks in loop(), so that thread
        // stays alive processing a message queue.
        final Runnable r = new Runnable()
        {
            
            @Override
            public void run()
            {
                Looper.prepare();
                Looper.loop();
                
            }
        };
        
        Executors.newSingleThreadExecutor().submit(r);
        
        return true;
    }
    
}
