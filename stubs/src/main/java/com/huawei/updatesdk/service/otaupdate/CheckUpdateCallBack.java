/*
 * Stand-in for the update SDK's CheckUpdateCallBack, through which a check reports back; not the
 * SDK.
 */
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {

    /**
     * The result of a check. An update comes as the extra "updatesdk_update_info"; an intent
     * without it means there is none.
     */
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int code);

    void onUpdateStoreError(int code);
}
