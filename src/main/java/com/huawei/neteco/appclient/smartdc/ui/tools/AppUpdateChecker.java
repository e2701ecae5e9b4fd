/*
 * Singleton that starts update checks through UpdateSdkAPI and also serves as their callback. Each
 * check method stores its context before calling the SDK; onUpdateInfo later uses that stored
 * context to show the SDK's update dialog, and releaseCallBack detaches the SDK callback and
 * clears the context. Only onUpdateInfo reacts; the store and market error callbacks do nothing.
 */
package com.huawei.neteco.appclient.smartdc.ui.tools;

import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/**
 * Check if has new version and then alert update dialog.
 */
public final class AppUpdateChecker implements CheckUpdateCallBack
{
    private static final AppUpdateChecker INSTANCE = new AppUpdateChecker();

    private Context context;

    private AppUpdateChecker()
    {

    }

    public static AppUpdateChecker getInstance()
    {
        return INSTANCE;
    }
    
    public void checkAppUpdate(Context context){
        // Stored before the SDK call because onUpdateInfo reads it later; each new check replaces
        // it.
        this.context = context;
        UpdateSdkAPI.checkAppUpdate(context, this, false,false);
    }

    public void checkClientOtaUpdate(Context context) {
        this.context = context;
        UpdateSdkAPI.checkClientOTAUpdate(context, this, false, 0, false);
    }

    public void releaseCallBack() {
        UpdateSdkAPI.releaseCallBack();
        context = null;
    }

    @Override
    public void onMarketInstallInfo(Intent arg0)
    {
    }

    @Override
    public void onMarketStoreError(int arg0)
    {
    }

    @Override
    public void onUpdateInfo(Intent intent)
    {
        if (intent!=null)
        {
            boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
            ApkUpgradeInfo info =
                    (ApkUpgradeInfo)intent.getSerializableExtra("updatesdk_update_info");
            // No dialog is shown unless the extras carry upgrade info.
            if (info != null)
            {
                UpdateSdkAPI.showUpdateDialog(context, info, false);
            }
        }
    }

    @Override
    public void onUpdateStoreError(int arg0)
    {
    }
}
