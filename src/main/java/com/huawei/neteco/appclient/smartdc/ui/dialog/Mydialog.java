/*
 * Dialog that keeps the screen on while shown, clears AppState's loading flag when dismissed, and
 * closes on the back key, after which it notifies one callback held in a static field shared by
 * every instance.
 */
package com.huawei.neteco.appclient.smartdc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;

/**
 * 自定义Dialog,主要是用来复写OnKeyDown,实现点击“返回”键关闭该Dialog
 *
*/
public class Mydialog extends Dialog
{
    
    /**
     * Static, so the last callback set applies to whichever instance handles the back key until
     * clearCallBack removes it.
     */
    private static BackKeyCallBack callBack;
    
    /**
     * 点击返回键的回调
     */
    public interface BackKeyCallBack
    {
        void onBackKey();
    }
    
    public Mydialog(Context context)
    {
        super(context);
    }
    
    public Mydialog(Context context, int loaddialog)
    {
        // 参数为style，用来实现，Dialog显示效果需要自定义
        
        super(context, R.style.loaddialog);
    }
    
    public static void setCallBack(BackKeyCallBack callBack)
    {
        Mydialog.callBack = callBack;
    }
    
    public static void clearCallBack()
    {
        Mydialog.callBack = null;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Dialog#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back marks the loading helper as not showing, dismisses the dialog, then calls the
        // callback if one is set.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK)
        {
            LoadingDialogHelper.setShowing(false);
            dismiss();
            if (null != callBack)
            {
                callBack.onBackKey();
            }
            
        }
        // True is returned for every key, so keys other than back are consumed and do nothing.
        return true;
    }
    
    @Override
    public void show()
    {
        super.show();
        // Keeps the screen awake while the dialog is visible; dismiss removes the flag again.
        getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    @Override
    public void dismiss()
    {
        super.dismiss();
        // Every dismissal, by back key or by a direct call, marks loading as finished in AppState.
        AppState.setLoading(false);
        getWindow().clearFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
