/*
 * Stand-in for the update SDK's UpdateSdkAPI: there is no update service here, so every check
 * reports, on the main thread, that no update is available; not the SDK.
 */
package com.huawei.updatesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public final class UpdateSdkAPI {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The callback of the latest check, until released.
     */
    private static CheckUpdateCallBack callBack;

    private UpdateSdkAPI() {
    }

    public static void checkAppUpdate(Context context, CheckUpdateCallBack callBack, boolean showDialog,
            boolean forceUpdate) {
        reportNoUpdate(callBack);
    }

    public static void checkClientOTAUpdate(Context context, CheckUpdateCallBack callBack, boolean showDialog,
            int checkType, boolean forceUpdate) {
        reportNoUpdate(callBack);
    }

    /**
     * Drops the registered callback; a result not yet delivered is not delivered.
     */
    public static void releaseCallBack() {
        callBack = null;
    }

    /**
     * Shows the dialog for an update; with no update service there is never one to show.
     */
    public static void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
    }

    /**
     * Registers the callback and posts it an intent without update info, unless it is released or
     * replaced first.
     */
    private static void reportNoUpdate(final CheckUpdateCallBack newCallBack) {
        callBack = newCallBack;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (callBack == newCallBack) {
                    newCallBack.onUpdateInfo(new Intent());
                }
            }
        });
    }
}
