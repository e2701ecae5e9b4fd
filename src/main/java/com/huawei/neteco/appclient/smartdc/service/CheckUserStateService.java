/*
 * Polls the server while a user is logged in, on two loops run by a thread pool. One loop asks
 * every 30 seconds whether the session is invalid, the other asks every 10 seconds whether the
 * user's permissions changed. Each loop reports its result, or a lost network, as an internal
 * toast broadcast. The service's own receiver turns that broadcast into a toast or a blocking
 * dialog. The dialog logs out on its button or after 5 seconds, which stops the loops and the
 * service. Volatile stop flags and checker references, shared by the receiver, the loops and the
 * lifecycle, decide when a loop exits.
 */
package com.huawei.neteco.appclient.smartdc.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.domain.AuthoritychangedBean;
import com.huawei.neteco.appclient.smartdc.domain.InvalidateBean;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.impl.ExtensionManager;
import com.huawei.neteco.appclient.smartdc.impl.ResourceInfo;
import com.huawei.neteco.appclient.smartdc.net.HttpClientHelper;
import com.huawei.neteco.appclient.smartdc.net.HttpUtil;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.util.ActivityStack;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;
import com.huawei.neteco.appclient.smartdc.util.log.AppLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CheckUserStateService extends Service
{
    /**
     * Set by stopChecks and by the logout runnable. The user loop re-reads it after each wait and
     * exits once it is true, and handleUserState sends nothing while it is set.
     */
    public volatile boolean userCheckStopped = false;
    
    public volatile boolean authorityCheckStopped = false;
    
    /**
     * The current user loop. A running loop compares this field with itself after each pass, so
     * replacing or clearing it makes an older loop exit without calling stopSelf.
     */
    private volatile UserStateChecker userStateChecker;
    
    private volatile AuthorityStateChecker authorityStateChecker;
    
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Static, so it is shared by every instance of the service. Only the authority loop counts
     * here, on offline passes and on empty replies. A null response and stopChecks reset it to 0.
     */
    private static int checkFailureCount = 0;
    
    /**
     * Set to true only by the button listener; once set, the countdown's onFinish skips its own
     * logout.
     */
    private boolean dialogConfirmed = false;

    private ResourceInfo resourceInfo;
    
    /**
     * Built lazily by ensureCommunicator and reused by both loops and the logout request. It stays
     * null while that creation fails.
     */
    protected BaseRequest communicator = null;
    
    CheckUserStateBroadcastReceiver receiver = null;
    
    /**
     * Limits the authority loop to one wifi-error toast per outage. It is cleared after the first
     * offline broadcast and set again by the next online pass.
     */
    private boolean notifyAuthorityWifiError = true;
    
    /**
     * Same one-toast-per-outage flag for the user loop, cleared in sendWifiErrorBroadcast and set
     * again in handleUserState.
     */
    private boolean notifyUserWifiError = true;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Each start replaces both loops. The older loops end after their current wait, because
        // the checker fields no longer point to them.
        restartChecks();
        
        // Drops the receiver from an earlier start before a new one is registered, so each
        // broadcast is handled once.
        if (null != receiver)
        {
            MyApplication.getAppContext().unregisterReceiver(receiver);
        }
        receiver = new CheckUserStateBroadcastReceiver();
        IntentFilter stopFilter = new IntentFilter();
        stopFilter.addAction("android.intent.action.stop");
        IntentFilter toastFilter = new IntentFilter();
        toastFilter.addAction("android.intent.action.toast");
        registerAppReceiver(stopFilter);
        registerAppReceiver(toastFilter);
        // A null intent, as when the system restarts the service, returns 0
        // (START_STICKY_COMPATIBILITY) instead of delegating to the superclass.
        return intent != null ? super.onStartCommand(intent, flags, startId) : 0;
    }

    /**
     * Registers the single receiver on the application context, so every unregisterReceiver call
     * here must also go through that context.
     */
    private void registerAppReceiver(IntentFilter filter)
    {
        // RECEIVER_NOT_EXPORTED, available from API 33, keeps other apps' broadcasts from reaching
        // this receiver. Before that, the signature permission that the manifest declares does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            MyApplication.getAppContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            MyApplication.getAppContext().registerReceiver(receiver, filter,
                "com.huawei.neteco.appclient.smartdc.permission.INTERNAL_BROADCAST", null);
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clearing both checker fields and setting the stop flags makes each loop leave after its
        // current wait. Because a loop no longer finds itself in its field, it returns without
        // calling stopSelf again.
        MyApplication.getAppContext().unregisterReceiver(receiver);
        if (null != userStateChecker)
        {
            userStateChecker = null;
        }

        if (null != authorityStateChecker)
        {
            authorityStateChecker = null;
        }
        stopChecks();
    }

    /**
     * 处理停止检测和提示消息广播
     */
    public class CheckUserStateBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (null != intent)
            {
                // A stop broadcast ends the heartbeat, closes every activity but login and flags
                // both loops to exit.
                if ("android.intent.action.stop".equals(intent.getAction()))
                {
                    HeartbeatScheduler.cancelHeartbeat();
                    ActivityStack.finishAllExceptLogin();
                    stopChecks();
                }
                else if ("android.intent.action.toast".equals(intent.getAction()))
                {
                    LoadingDialogHelper.dismissLoading();
                    Bundle temp = intent.getExtras();
                    if (null != temp)
                    {
                        String msg = temp.getString("msg");
                        String wifiError = temp.getString("wifi_error");
                        // A wifi_error extra only shows a timeout toast and leaves the loops
                        // running. Any other toast stops both loops and shows the logout dialog.
                        if (!StringUtils.isEmpty(wifiError))
                        {
                            ToastUtils.showToast(getString(R.string.login_timeout));
                        }
                        else
                        {
                            stopChecks();
                            // Only one dialog at a time. A further message while one is open is
                            // ignored, though the loops have already been stopped above.
                            if (CheckUserStateService.this.alertDialog == null)
                            {
                                // Not cancelable, so the dialog closes only through its button or
                                // the countdown. It is attached to whatever activity AppState
                                // reports as current.
                                alertDialog = new android.app.AlertDialog.Builder(AppState.getCurrentActivity())
                                    .setTitle(getResources().getString(R.string.dialog_title))
                                    .setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.yes_msg),
                                        new YesActionListener())
                                    .show();
                                // Runs 5 seconds with 1-second ticks. onFinish logs out unless the
                                // button was pressed first.
                                LoginCountdownTimer countTimer =
                                    new LoginCountdownTimer(5000L, 1000L);
                                countTimer.start();
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Ends any running checkers, clears the stop flags and starts fresh checkers, each submitted
     * to the service's thread pool.
     */
    public void restartChecks()
    {
        // stopChecks sets both flags, but they are reset to false just below. An old loop still
        // waiting is therefore ended by the changed checker field, not by the flags.
        if (null != userStateChecker)
        {
            this.stopChecks();
            userStateChecker = null;
        }

        if (null != authorityStateChecker)
        {
            this.stopChecks();
            authorityStateChecker = null;
        }
        
        this.userCheckStopped = false;
        this.authorityCheckStopped = false;
        authorityStateChecker = new AuthorityStateChecker();
        
        userStateChecker = new UserStateChecker();

        executor.submit(authorityStateChecker);
        
        executor.submit(userStateChecker);
    }

    private void stopChecks()
    {
        this.userCheckStopped = true;
        this.authorityCheckStopped = true;
        checkFailureCount = 0;
    }
    
    /**
     * 发送退出登录请求
     */
    private void sendLogoutRequest()
    {
        // The logout request is sent on the pool thread and also sets both stop flags itself.
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                AppLogger.debug("发送用户退出消息-----------------------" + AppState.getUserName());
                userCheckStopped = true;
                authorityCheckStopped = true;
                ensureCommunicator();
                communicator.sendRequest("1007", null);
            }
        };
        executor.submit(runnable);
        
        // Stops the loops and the service at once, without waiting for the submitted logout
        // request to finish.
        stopChecks();
        this.stopSelf();
    }

    /**
     * 权限变更检测
     */
    private class AuthorityStateChecker implements Runnable
    {
        @Override
        public void run()
        {
            // Each pass sends request 1009 with the user name and reads the permission-changed
            // flag as a string. It then reports that flag or the lost network, and waits 10
            // seconds.
            do
            {
                String authoritystate = "";
                ensureCommunicator();
                Map<String, String> params = new HashMap<String, String>();
                params.put("userName", AppState.getUserName());

                Response response = communicator.sendRequest("1009", params);
                if (response != null)
                {
                    AuthoritychangedBean acbean = (AuthoritychangedBean)response.getResponseData();
                    if (acbean != null)
                    {
                        authoritystate = acbean.getData();
                    }
                }
                else
                {
                    // A null response resets the count to 0. authoritystate stays empty, so when
                    // online, handleAuthorityState raises the count to 1 again; a run of null
                    // responses alone never reaches 5.
                    checkFailureCount = 0;
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.toast");

                if (!HttpUtil.isNetworkConnected(CheckUserStateService.this))
                {
                    sendOfflineBroadcast(intent);
                }
                else
                {

                    handleAuthorityState(intent, authoritystate);
                }

                // The monitor is a fresh local object that no other code can notify. The wait
                // therefore acts as a 10-second sleep that an interrupt can cut short.
                Object lockObject = new Object();
                try
                {
                    synchronized (lockObject)
                    {
                        lockObject.wait(10000L);
                    }
                }
                catch (RuntimeException e)
                {
                    AppLogger.logInfo(e.getMessage());
                }
                catch (InterruptedException e)
                {
                    AppLogger.logInfo(e.getMessage());
                }
            }
            while (!authorityCheckStopped && authorityStateChecker == this);
            
            // A loop that has been replaced returns quietly. Only the current loop clears its
            // field and stops the service.
            if (authorityStateChecker != this)
            {
                return;
            }
            authorityStateChecker = null;
            CheckUserStateService.this.stopSelf();
        }
    }

    private void sendOfflineBroadcast(Intent intent)
    {
        if (notifyAuthorityWifiError)
        {
            intent.putExtra("wifi_error", getResources().getString(R.string.user_wifi_error));
            MyApplication.getAppContext().sendBroadcast(intent);
            notifyAuthorityWifiError = false;
        }
        
        // Starting from 0, five offline passes raise the count to 5, and the sixth sends the
        // message. The count then resets to 0 and is raised to 1 by the increment below.
        if (checkFailureCount >= 5)
        {
            intent.putExtra("msg", getResources().getString(R.string.user_wifi_error));
            MyApplication.getAppContext().sendBroadcast(intent);
            checkFailureCount = 0;
        }
        checkFailureCount++;
    }
    
    /**
     * Any online pass re-arms the wifi notice. A reply of "true", with surrounding whitespace
     * ignored, reports a permission change until the loops stop. An empty reply counts as a
     * failure, and at a count of 5 or more it reports the user as offline.
     */
    private void handleAuthorityState(Intent intent, String authoritystate)
    {
        notifyAuthorityWifiError = true;
        if (!StringUtils.isEmpty(authoritystate))
        {
            if ("true".equals(authoritystate.trim()) && !authorityCheckStopped)
            {
                intent.putExtra("msg", getResources().getString(R.string.user_authority_changed));
                MyApplication.getAppContext().sendBroadcast(intent);
            }
        }
        else
        {
            if (checkFailureCount >= 5 && !authorityCheckStopped)
            {
                intent.putExtra("msg", getResources().getString(R.string.user_no_online));
                MyApplication.getAppContext().sendBroadcast(intent);
                checkFailureCount = 0;
            }
            checkFailureCount++;
        }
    }

    private class UserStateChecker implements Runnable
    {
        @Override
        public void run()
        {
            // Each pass sends request 1008 with no parameters, reports the session state or the
            // lost network, and waits 30 seconds.
            do
            {
                boolean userState = false;
                ensureCommunicator();
                Response response = communicator.sendRequest("1008", null);

                if (null != response)
                {
                    // The session counts as invalid when a successful reply says so, or when a
                    // failed reply carries error code 1001. Any other outcome, including no
                    // response, leaves it valid.
                    if (response.isSuccess())
                    {
                        InvalidateBean inva = (InvalidateBean)response.getResponseData();
                        if (inva != null)
                        {
                            userState = inva.isInvalidate();
                        }
                    }
                    else if (!response.isSuccess() && "1001".equals(response.getErrorCode()))
                    {
                        userState = true;
                    }
                }
                
                Intent intent = new Intent();
                intent.setAction("android.intent.action.toast");
                
                if (!HttpUtil.isNetworkConnected(CheckUserStateService.this))
                {
                    sendWifiErrorBroadcast(intent);
                }
                else
                {
                    
                    handleUserState(intent, userState);
                }
                
                // As in the authority loop this is in effect a sleep, but here a RuntimeException
                // is rethrown, ending this loop's thread without stopSelf.
                Object lockObject = new Object();
                try
                {
                    synchronized (lockObject)
                    {
                        lockObject.wait(30000L);
                    }
                }
                catch (RuntimeException e)
                {
                    throw e;
                }
                catch (Exception e)
                {
                    AppLogger.logInfo(e.getMessage());
                }
            }
            while (!userCheckStopped && userStateChecker == this);
            
            if (userStateChecker != this)
            {
                return;
            }
            userStateChecker = null;
            CheckUserStateService.this.stopSelf();
        }
    }
    
    /**
     * Unlike the authority loop, an outage here sends only the one wifi-error toast and does no
     * failure counting.
     */
    private void sendWifiErrorBroadcast(Intent intent)
    {
        if (notifyUserWifiError)
        {
            intent.putExtra("wifi_error", getResources().getString(R.string.user_wifi_error));
            MyApplication.getAppContext().sendBroadcast(intent);
            notifyUserWifiError = false;
        }
    }
    
    private void handleUserState(Intent intent, boolean userState)
    {
        notifyUserWifiError = true;
        // Sends the offline message on every online pass that finds the session invalid, until the
        // receiver stops the loops.
        if (!userCheckStopped && userState == true)
        {
            intent.putExtra("msg", getResources().getString(R.string.user_no_online));
            MyApplication.getAppContext().sendBroadcast(intent);
        }
    }
    
    /** 对话框确定按钮监听 **/
    class YesActionListener implements DialogInterface.OnClickListener
    {
        /**
         * Clearing the dialog field lets a later message open a new dialog. Marking it confirmed
         * makes the countdown's onFinish do nothing.
         */
        public void onClick(DialogInterface dialog, int which)
        {
            alertDialog.dismiss();
            alertDialog = null;
            logout();
            dialogConfirmed = true;
        }
    }
    
    /**
     * 关闭对话框并退出登录
     */
    public void dismissDialogAndLogout()
    {
        if (alertDialog != null)
        {
            alertDialog.dismiss();
            alertDialog = null;
        }
        logout();
    }

    /**
     * 退出登录并清理会话
     */
    private void logout()
    {
        // sendLogoutRequest also stops both loops and the service before the activities, cookies
        // and heartbeat are cleared.
        sendLogoutRequest();
        ActivityStack.finishAllExceptLogin();
        HttpClientHelper.getHttpClient().getCookieStore().clear();
        HeartbeatScheduler.cancelHeartbeat();
    }
    
    /**
     * 确保通讯器已实例化
     */
    private void ensureCommunicator()
    {
        // Loads the extension registry on first use, then builds the communicator by reflection
        // from the class registered as "communicator". A failure is only logged, so a later call
        // tries again.
        if (!ExtensionManager.isResourceInit())
        {
            ExtensionManager.init();
        }
        if (communicator == null)
        {
            try{
                resourceInfo = ExtensionManager.getResourceInfo("communicator");
                String implClassName = resourceInfo.getImplClassName();
                communicator = (BaseRequest) Class.forName(implClassName).newInstance();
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
        }
    }
    
    /**
     * The logout dialog now shown, or null. It is read and written by the receiver, the button
     * listener and the countdown.
     */
    AlertDialog alertDialog;
    
    /**
     * 退出倒计时类
     */
    class LoginCountdownTimer extends CountDownTimer
    {
        public LoginCountdownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }
        
        @Override
        public void onFinish()
        {
            if (!dialogConfirmed)
            {
                dismissDialogAndLogout();
            }
        }
        
        @Override
        public void onTick(long millisUntilFinished)
        {
        }
    }
}
