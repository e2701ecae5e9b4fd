/*
 * Extends PopupWindow so that closing it also clears AppState's popup-shown flag about 200 ms
 * later on a background thread, and so that a drop-down shown on Android 7.0 (API 24) is sized to
 * the space between the anchor's visible bottom and the display's bottom.
 */
package com.huawei.neteco.appclient.smartdc.ui.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.util.log.AppLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *自定义PopupWindow,主要复写父类的一些方法
 */
public class MyPopupWindow extends PopupWindow
{

    public MyPopupWindow(Context context)
    {
        super(context);
    }
    
    static class DismissTask implements Runnable
    {
        @Override
        public void run()
        {
            // Nothing notifies this private lock, so wait(200) just pauses about 200 ms; an
            // interrupt skips the flag update and is only logged.
            Object lock = new Object();
	        try {
	            synchronized(lock) {
                    lock.wait(200);
                }
				AppState.setPopupShowed(false);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				AppLogger.logInfo(e.getMessage());
			}
        }
        
    }
    
    /* (non-Javadoc)
     * @see android.widget.PopupWindow#dismiss()
     */
    @Override
    public void dismiss()
    {
        super.dismiss();
        
        DismissTask innerThread = new DismissTask();
        // A new single-thread executor per dismissal; shutdown lets the submitted task finish and
        // then ends its thread.
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.submit(innerThread);
        service.shutdown();
    }
    
    /**
     * Android 7.0 (API 24) 上按锚点下方的可见区域重设弹框高度
     */
    @Override
    public void showAsDropDown(View anchor)
    {
        if(Build.VERSION.SDK_INT == 24)
        {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // Example: a 1920-pixel-high display with the anchor's visible bottom at 300 gives a
            // height of 1620.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }
    
}
