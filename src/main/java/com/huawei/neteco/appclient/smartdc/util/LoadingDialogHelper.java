/*
 * Shows and dismisses one shared loading dialog over AppState's current activity. Both calls post
 * their work to that activity's UI thread. The static isShowing flag stops a second showLoading
 * from creating another dialog until dismissLoading or setShowing(false) clears it.
 */
package com.huawei.neteco.appclient.smartdc.util;

import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.dialog.LoadingDialog;
import com.huawei.neteco.appclient.smartdc.ui.dialog.Mydialog;

public class LoadingDialogHelper
{
    /**
     * Points to the last dialog created and is kept after dismissal, so dismissLoading also checks
     * isShowing before dismissing.
     */
    private static LoadingDialog dialog;
    
    private static boolean isShowing;
    
    /**
     * Setting false lets the next showLoading build a new dialog even when the previous one was
     * not dismissed through this class.
     */
    public static void setShowing(boolean isShowing)
    {
        LoadingDialogHelper.isShowing = isShowing;
    }
    
    public static void showLoading(final String msg, final boolean cancleByUser,
            final Mydialog.BackKeyCallBack listener)
    {
        // Runs on the calling thread before the posted runnable, so the loading state is set even
        // when an existing dialog causes the new one to be skipped.
        AppState.setLoading(true);
        AppState.getCurrentActivity().runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                if (!isShowing)
                {
                    {
                        try
                        {
                            // Set before construction. If anything below throws, the flag is
                            // reset so that later loading dialogs can still be shown.
                            isShowing = true;
                            dialog =
                                    new LoadingDialog(AppState.getCurrentActivity(), cancleByUser);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            // The back-key listener is stored statically in Mydialog and cleared
                            // again in dismissLoading.
                            Mydialog.setCallBack(listener);
                            dialog.show();
                            dialog.setMessage(msg);
                            
                        }
                        catch (RuntimeException e)
                        {
                            isShowing = false;
                        }
                        catch (Exception e)
                        {
                            isShowing = false;
                        }
                        
                    }
                }
            }
        });
        
    }
    
    public static void dismissLoading()
    {
        AppState.getCurrentActivity().runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                // Does nothing unless a dialog exists and the flag is set; the flag is cleared
                // before dismiss, and the callback is cleared after it.
                if (dialog != null && isShowing)
                {
                    isShowing = false;
                    dialog.dismiss();
                    Mydialog.clearCallBack();
                }
            }
        });
        
    }
    
}
