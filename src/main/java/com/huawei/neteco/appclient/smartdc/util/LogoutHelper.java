/*
 * Ends a user session in two steps. showLogoutDialog asks for confirmation in a dialog that can
 * only be closed by its buttons; on OK it optionally deletes the saved credentials, stops the
 * heartbeat, closes the activities, marks the app logged out and calls logout. logout runs the
 * server-side part on a one-off background thread: it loads the "communicator" implementation
 * class by reflection, sends request "1007", clears stored KPI values, then clears HTTP cookies
 * and resets the client. The stop broadcast goes out at once from the calling thread, without
 * waiting for that work.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.content.Intent;

import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.impl.ExtensionManager;
import com.huawei.neteco.appclient.smartdc.impl.ResourceInfo;
import com.huawei.neteco.appclient.smartdc.net.HttpClientHelper;
import com.huawei.neteco.appclient.smartdc.service.HeartbeatScheduler;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.ui.dialog.ConfirmDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogoutHelper {

    public static void showLogoutDialog(final boolean clearPassword, String tips) {
        ConfirmDialog dialog = new ConfirmDialog(AppState.getCurrentActivity(), tips, true) {
            @Override
            public void okClick() {
                super.okClick();
                if (clearPassword) {
                    // Runs before the activity is finished below, because the current activity
                    // serves as the Context for finding the files directory.
                    CryptoUtil.deleteSavedCredentials(AppState.getCurrentActivity());
                }
                dismiss();
                HeartbeatScheduler.cancelHeartbeat();
                ActivityStack.finishAllExceptLogin();
                AppState.getCurrentActivity().finish();
                AppState.setLogin(false);
                LogoutHelper.logout();
            }
        };
        // Back and outside touches don't close the dialog; its No button does, and the user stays
        // signed in.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void logout() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!ExtensionManager.isResourceInit()) {
                        ExtensionManager.init();
                    }
                    // The class named by this resource must have a public no-argument constructor
                    // and implement BaseRequest; otherwise the reflective exceptions are swallowed
                    // and the request is skipped.
                    ResourceInfo resInfo = ExtensionManager.getResourceInfo("communicator");
                    String implClassName = resInfo.getImplClassName();
                    BaseRequest baseRequest = (BaseRequest) Class.forName(implClassName)
                            .newInstance();
                    baseRequest.sendRequest("1007", null);
                    clearKpiItems();
                } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {

                }
                // Sits outside the try, so cookies are cleared and the client reset even when
                // creating the request object failed.
                if ((HttpClientHelper.getHttpClient() != null)) {
                    HttpClientHelper.getHttpClient().getCookieStore().clear();
                    HttpClientHelper.setInitialized(false);
                }

            }
        };
        // A fresh executor per call; shutdown lets the submitted task finish and then lets its
        // thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(runnable);
        executor.shutdown();
        // CheckUserStateService registers its receiver on the application context.
        MyApplication.getAppContext().sendBroadcast(new Intent("android.intent.action.stop"));
    }

    /**
     * The per-user preference holds a comma-separated list of other preference keys; each listed
     * key gets "", so "a,b" blanks a and b. The list preference itself is left unchanged.
     */
    private static void clearKpiItems(){
        String userName = AppState.getUserName();
        String kpiStr;
        if (AppState.isDcApp()) {
            kpiStr = PreferenceHelper.getInstance().getString(userName + "DcKpiItem", null);
        } else {
            kpiStr = PreferenceHelper.getInstance().getString(userName + "SiteKpiItem", null);
        }
        if (kpiStr != null) {
            String kpiArr[] = kpiStr.split(",");
            for (int i = 0; i < kpiArr.length; i++) {
                PreferenceHelper.getInstance().putString(kpiArr[i], "");
            }
        }
    }
}
