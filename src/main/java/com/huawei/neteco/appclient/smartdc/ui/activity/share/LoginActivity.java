/*
 * Runs the login screen: it checks the entered user name, password and optional verification code,
 * then runs the login, license, language and version requests on short-lived single-thread
 * executors and reports each outcome as a numbered Message. initHandler pairs each message code
 * with the name of a public method below that takes a Message, so results reach the views through
 * mainHandler. A successful login passes through doLogin, LoginThread, handleLoginResult,
 * handleLicenseResult, getVerifyCodeMsg and checkVersion, and ends in loginSuccess, which opens
 * MainFragmentActivity and starts the state service and heartbeat. Most failures empty the
 * password box and call CryptoUtil.deleteSavedCredentials. checkVerifyState decides whether the
 * verification-code row is shown.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.net.HttpUtil;
import com.huawei.neteco.appclient.smartdc.util.ActivityStack;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;
import com.huawei.neteco.appclient.smartdc.util.LogoutHelper;
import com.huawei.neteco.appclient.smartdc.util.CryptoUtil;
import com.huawei.neteco.appclient.smartdc.util.RootChecker;
import com.huawei.neteco.appclient.smartdc.util.LanguageUtils;
import com.huawei.neteco.appclient.smartdc.util.ServerRequester;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.ComponentizationLoader;
import com.huawei.neteco.appclient.smartdc.domain.ControlBean;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.domain.ResultMsgInfo;
import com.huawei.neteco.appclient.smartdc.domain.ShowVerfyCode;
import com.huawei.neteco.appclient.smartdc.domain.VersionBean;
import com.huawei.neteco.appclient.smartdc.impl.ExtensionManager;
import com.huawei.neteco.appclient.smartdc.service.CheckUserStateService;
import com.huawei.neteco.appclient.smartdc.service.HeartbeatScheduler;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.LoginSettingActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.MainFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.ui.dialog.ConfirmDialog;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 登录Activity
 * 
 */
public class LoginActivity extends BaseActivity {
    /**
     * Code paired with loginTimeOut in initHandler. It is sent with a prompt string when the
     * license bean is null or its request failed, for error codes 42 and 43, and for the
     * Cert_Path_Validator out error code.
     */
    public static final int LOGIN_TIME_OUT = 1010;

    /**
     * Code paired with getVerifyCodeMsg; handleLicenseResult sends it, empty, in its success
     * branch only.
     */
    public static final int GET_VERIF_CODE_MGS = 1004;

    private EditText userNameEdit;

    private EditText passwordEdit;

    private EditText verifyCodeEdit;

    private TextView loginButton;

    private TextView loginInfoText;

    private ImageView verifyCodeImage;

    private SharedPreferences loginStatusPrefs;

    /**
     * Holds the most recently submitted image task. A new request replaces the reference without
     * cancelling an earlier task, so an earlier fetch can still post its bitmap.
     */
    private GetVerifyCodeThread getVerifyCodeThread;

    private LoginThread loginThread;

    private LogoutThread logoutThread;

    /**
     * Remembered or entered user name. It starts as "" so the name watcher and isInputMissing can
     * compare it before setStatusBarColor or doLogin assign a value.
     */
    private String userName = "";

    /**
     * Set, together with verifyCode, by doLogin from the trimmed fields just before LoginThread
     * reads them on its worker thread.
     */
    private String password;

    private String verifyCode;

    /**
     * Created in initViews from the inherited communicator. Every request here goes through it
     * except the version request in checkVersion: login, logout, verify-code image and state,
     * language, license and time zone.
     */
    private ServerRequester loginService;

    /**
     * Built by messageHelper in initHandler. Every coded message from the worker tasks is posted
     * to it.
     */
    private Handler mainHandler;

    private ImageView settingButton;

    /**
     * Taken from AppState.getStatusText, or from TelephonyManager.getDeviceId when that text is
     * empty. doLogin sets it before LoginThread passes it to login.
     */
    private String deviceId;

    private ImageView logoImage;

    private RelativeLayout logoLayout;

    /**
     * Last trimmed answer from the verify-state request, starting at "false". A null response from
     * getShowVerifyCode keeps the previous value, so checkVerifyState then sends the message for
     * that earlier answer again.
     */
    private String verifyState = "false";

    private ImageView refreshButton;

    private ImageView clearUserButton;

    private RelativeLayout verifyCodeLayout;

    private ImageView clearPasswordButton;

    /**
     * Keeps the code-to-method map from initHandler and supplies mainHandler and the loading
     * dialog's cancel listener.
     */
    private MessageDispatcher messageHelper;

    /**
     * Picks the layout from the height-to-width ratio. A 1080 by 2340 screen gives 2.17, above
     * 1.57, so it gets share_login_common. A 1536 by 2048 screen gives 1.33 and gets
     * share_login_common_ipad. A width of 0 skips the division and also falls to the ipad layout.
     */
    @Override
    protected int getLayoutId() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        int layoutId;
        if (widthPixels != 0 && heightPixels * 1.0f / widthPixels > 1.57) {
            layoutId = R.layout.share_login_common;
        } else {
            layoutId = R.layout.share_login_common_ipad;
        }
        return layoutId;
    }

    @Override
    protected int getContentViewId() {
        return R.id.content_view;
    }

    @Override
    protected void initViews() {
        userNameEdit = (EditText) findViewById(R.id.et_user);
        passwordEdit = (EditText) findViewById(R.id.et_passward);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verification_code);
        verifyCodeLayout = (RelativeLayout) findViewById(R.id.layout_verifcode);
        verifyCodeImage = (ImageView) findViewById(R.id.iv_show_code);
        loginButton = (TextView) findViewById(R.id.tv_login);
        loginInfoText = (TextView) findViewById(R.id.login_info);
        settingButton = (ImageView) findViewById(R.id.iv_login_setting);
        logoImage = (ImageView) findViewById(R.id.iv_image);
        logoLayout = (RelativeLayout) findViewById(R.id.rl);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        clearUserButton = (ImageView) findViewById(R.id.delete_admin);
        clearPasswordButton = (ImageView) findViewById(R.id.code_view);
        // initHandler runs here so mainHandler exists before any click registered in initData can
        // start a background task.
        initHandler();
        loginService = new ServerRequester(communicator);
    }

    @Override
    protected void initData() {
        // The five click listeners all go to onClick below. The two text watchers keep each clear
        // button visible only while its field has text.
        loginButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        clearUserButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        userNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty here, while the password watcher below
                // does not trim.
                if (StringUtils.isEmpty(s.toString().trim())) {
                    clearUserButton.setVisibility(View.GONE);
                } else {
                    clearUserButton.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a name other than the remembered one empties the password box and drops
                // the saved credentials, so the saved password is not kept under a different name.
                if(!userNameEdit.getText().toString().trim().equals(userName)){
                    passwordEdit.setText("");
                    CryptoUtil.deleteSavedCredentials(LoginActivity.this);
                }

            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isEmpty(s.toString())) {
                    clearPasswordButton.setVisibility(View.GONE);
                } else {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void setStatusBarColor() {
        // userName is assigned before setText, so if the name watcher is already attached it sees
        // equal values and keeps the saved password.
        userName = PreferenceHelper.getInstance().getString("UserName", "");
        if (!userName.equals("")) {
            userNameEdit.setText(userName);
        }
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        startLogoAnimation();
        // On a rooted device with the check turned on, the activity finishes and the inherited
        // status-bar setup is skipped.
        if (!checkRootAndExit()) {
            super.setStatusBarColor();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loginButton.setText(getResources().getString(R.string.login));
        loginInfoText.setText(getResources().getString(R.string.login_theme));
        // 拿到用户登陆过的状态
        String miMa = CryptoUtil.loadSavedCredentials(getApplicationContext());
        // A non-empty saved value refills the password box, masked. Otherwise, for a remembered
        // user, the box is emptied and focused so only the password has to be typed.
        if (!miMa.equals("")) {
            passwordEdit.setText(miMa);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            if (!StringUtils.isEmpty(userName)) {
                passwordEdit.setText("");
                passwordEdit.setFocusable(true);
                passwordEdit.setFocusableInTouchMode(true);
                passwordEdit.requestFocus();
                passwordEdit.requestFocusFromTouch();
            }
        }
    }

    /**
     * 函数名：checkRootAndExit 功能描述：检查root并退出 参数：无 返回值：boolean
     */
    private boolean checkRootAndExit() {
        // Returns true when the activity may go on. Boolean.parseBoolean accepts only "true", in
        // any letter case, so any other CONFIG_NEED_CHECK_ROOT value turns the root check off.
        boolean flag = true;
        if (Boolean.parseBoolean(getString(R.string.CONFIG_NEED_CHECK_ROOT)) && RootChecker.isRooted()) {
            ToastUtils.showLongToast(getString(R.string.LOGIN_ROOT_MSG));
            finish();
            flag = false;
        }
        return flag;
    }

    private void initHandler() {
        // Pairs each of the eleven message codes with a handler method name. The entries are added
        // after the map is handed to the dispatcher, and createHandler is called only once all of
        // them are in.
        Map<Integer, String> params = new HashMap<Integer, String>();
        messageHelper = new MessageDispatcher(this, params);
        params.put(1001, "loginSuccess");
        params.put(1002, "loginFail");
        params.put(LOGIN_TIME_OUT, "loginTimeOut");
        params.put(1003, "loginRefreshVerfCode");
        params.put(1009, "loginErrorVerfCode");
        params.put(GET_VERIF_CODE_MGS, "getVerifyCodeMsg");
        params.put(1019, "loginNeedVerifCode");
        params.put(1006, "loginRequireVerifyCode");
        params.put(1007, "loginNoRequireVerifyCode");
        params.put(1016, "licenseErrorMsg");
        params.put(1017, "toastShowErrorMsg");
        mainHandler = messageHelper.createHandler();
    }

    public void loginTimeOut(Message msg) {
        // Shows the prompt when one is present and empties the password box. Unlike loginFail, it
        // does not call deleteSavedCredentials, LogoutHelper.logout or cancelHeartbeat.
        String promptStr = (String) msg.obj;
        if (!TextUtils.isEmpty(promptStr)) {
            ToastUtils.showLongToast(promptStr);
        }
        passwordEdit.setText("");
    }

    public void licenseErrorMsg(Message msg) {
        // Reached only after a successful login whose license check came back with isuserpd false.
        // The session is logged out on a worker, the verify-code state is fetched again and the
        // stored password is dropped.
        ToastUtils.showLongToast(getString(R.string.get_license_error_msg));
        if (null != logoutThread) {
            logoutThread = null;
        }
        logoutThread = new LogoutThread();
        // shutdown lets the already submitted task finish and then ends the thread. Every
        // background task in this activity uses the same submit-then-shutdown pattern.
        ExecutorService logoutExecutor = Executors.newSingleThreadExecutor();
        logoutExecutor.submit(logoutThread);
        logoutExecutor.shutdown();
        checkVerifyState();
        passwordEdit.setText("");
        CryptoUtil.deleteSavedCredentials(this);
    }

    /**
     * Posted once the license is granted: the login goes on to the version check.
     */
    public void getVerifyCodeMsg(Message msg) {
        onLoginPassed();
    }

    public void toastShowErrorMsg(Message msg) {
        String errorMsg = (String) msg.obj;
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showLongToast(errorMsg);
        }
    }

    /**
     * Reached from out error code 1005. Like loginRequireVerifyCode, it shows the code row and
     * fetches a new image, and it also shows the server prompt.
     */
    public void loginNeedVerifCode(Message msg) {
        String errorMsg = (String) msg.obj;
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showLongToast(errorMsg);
        }
        verifyCodeLayout.setVisibility(View.VISIBLE);
        requestVerifyCode(true);
    }

    /**
     * Reached when the verify-state request answers "true".
     */
    public void loginRequireVerifyCode(Message msg) {
        requestVerifyCode(true);
        verifyCodeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reached when the verify-state request answers "false"; the row is hidden, so isInputMissing
     * stops asking for a code.
     */
    public void loginNoRequireVerifyCode(Message msg) {
        verifyCodeLayout.setVisibility(View.GONE);
    }

    public void loginRefreshVerfCode(Message msg) {
        // Sent by GetVerifyCodeThread. A null bitmap means the image request failed, so the
        // failure drawable replaces the old picture.
        Bitmap bitMap = (Bitmap) msg.obj;
        if (bitMap != null) {
            verifyCodeImage.setImageBitmap(bitMap);
        } else {
            ToastUtils.showLongToast(getString(R.string.get_verifcode_error_msg));
            verifyCodeImage.setImageResource(R.drawable.share_verifycode_faild);
        }
        // Any code already typed belongs to the previous image, so it is cleared on every refresh.
        if (null != verifyCodeEdit) {
            verifyCodeEdit.setText("");
        }
    }

    /**
     * Reached from out error code 1006. It shows its own string and ignores msg.obj, then clears
     * the password, the saved credentials and the code before asking the server again whether a
     * code is needed.
     */
    public void loginErrorVerfCode(Message msg) {
        ToastUtils.showLongToast(getString(R.string.error_verif_code_msg));
        passwordEdit.setText("");
        CryptoUtil.deleteSavedCredentials(this);
        verifyCodeEdit.setText("");
        checkVerifyState();
    }

    private void checkVerifyState() {

        // Asks the server on a worker thread whether a code is needed and maps the trimmed answer.
        // "true" goes to 1006 and "false" to 1007; the certificate and server-error answers go to
        // 1017 with a matching prompt. Any other text still sends a message with what left at 0,
        // which has no entry in the handler map.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ShowVerfyCode isShowVerfyCode = loginService.getShowVerifyCode();
                if (null != isShowVerfyCode) {
                    // verifyState is a field, so a null result keeps the answer from the previous
                    // check.
                    verifyState = isShowVerfyCode.getData();
                }
                if (null != verifyState) {
                    verifyState = verifyState.trim();
                    Message msg = Message.obtain();
                    if ("Cert_Path_Validator".equals(verifyState)) {
                        msg.what = 1017;
                        msg.obj = getResources().getString(R.string.login_http_request_error);
                    } else if ("Cert_File_Not_Found".equals(verifyState)) {
                        msg.what = 1017;
                        msg.obj = getResources().getString(R.string.login_http_cert_file_import_error);

                    } else if ("true".equals(verifyState)) {
                        msg.what = 1006;
                    } else if ("false".equals(verifyState)) {
                        msg.what = 1007;
                    } else if ("Cert_Certificate".equals(verifyState)) {
                        msg.what = 1017;
                        msg.obj = getResources().getString(R.string.login_http_request_error);
                    } else if ("Server_Error".equals(verifyState)) {
                        msg.what = 1017;
                        msg.obj = getResources().getString(R.string.login_http_request_server_error);
                    }

                    mainHandler.sendMessage(msg);
                }

            }
        };
        ExecutorService stateExecutor = Executors.newSingleThreadExecutor();
        stateExecutor.submit(runnable);
        stateExecutor.shutdown();
    }

    /**
     * A language that came back is stored and applied before the license is judged. The prepared
     * timeout message (arg1 = 1) is only sent in the two failure branches.
     */
    private void handleLicenseResult(String netEcoLanguage, ControlBean licenseInfo) {
        if (null != netEcoLanguage) {
            AppState.setNetEcoLanguage(netEcoLanguage);
            PreferenceHelper.getInstance().putString("language", netEcoLanguage);
            LanguageUtils.setLanguage(this, netEcoLanguage);
        }
        Message msg = mainHandler.obtainMessage();
        msg.what = LOGIN_TIME_OUT;
        msg.arg1 = 1;
        // Success needs a non-null bean whose request succeeded and whose isuserpd is true. The
        // remote time zone is stored before moving on.
        if (licenseInfo != null && licenseInfo.isRequestSuess() && licenseInfo.isuserpd()) {
            String timeZone = loginService.getTimeZone();
            AppState.setRemoteTimeZone(timeZone);
            mainHandler.sendEmptyMessage(GET_VERIF_CODE_MGS);
        } else if (licenseInfo != null && licenseInfo.isRequestSuess() && !licenseInfo.isuserpd()) {
            msg.what = 1016;
            mainHandler.sendMessage(msg);
        } else {
            msg.obj = getResources().getString(R.string.login_timeout);
            mainHandler.sendMessage(msg);
        }
    }



    private void requestVerifyCode(boolean flag) {
        // With no network, the failure image is shown at once and no fetch is started.
        boolean netFlag = HttpUtil.isNetworkConnected(this);
        if (!netFlag) {
            ToastUtils.showLongToast(getString(R.string.no_netWork));
            verifyCodeImage.setImageResource(R.drawable.share_verifycode_faild);
        } else {
            if (null != getVerifyCodeThread) {
                getVerifyCodeThread = null;
            }
            getVerifyCodeThread = new GetVerifyCodeThread();
            ExecutorService verifyCodeExecutor = Executors.newSingleThreadExecutor();
            verifyCodeExecutor.submit(getVerifyCodeThread);
            verifyCodeExecutor.shutdown();
        }
    }

    private class GetVerifyCodeThread implements Runnable {
        @Override
        public void run() {
            // Runs off the main thread. The bitmap, null on failure, is handed to
            // loginRefreshVerfCode through code 1003.
            Bitmap bitMap = loginService.getVerifyCodeImage();
            sendHandlerMessage(1003, bitMap);
        }
    }

    /**
     * After every failure, the password and saved credentials are dropped, LogoutHelper.logout
     * runs and the heartbeat is cancelled.
     */
    public void loginFail(Message msg) {
        String promptStr = (String) msg.obj;
        if (!TextUtils.isEmpty(promptStr)) {
            ToastUtils.showLongToast(promptStr);
            // Any prompt containing the character "2" also shows the code row. For example, the
            // pdKey prompt built with leftCounts "2" does.
            if (promptStr.contains("2")) {
                verifyCodeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils.showLongToast(getString(R.string.login_fail));
        }
        passwordEdit.setText("");
        CryptoUtil.deleteSavedCredentials(this);
        LogoutHelper.logout();
        HeartbeatScheduler.cancelHeartbeat();
    }

    public void loginSuccess(Message msg) {
        startStateService();
        verifyCodeLayout.setVisibility(View.GONE);
        passwordEdit.setText("");
        // The first-start flag is written with commit, which finishes before the next activity
        // starts.
        loginStatusPrefs = getSharedPreferences("loginStatus", MODE_PRIVATE);
        Editor editor = loginStatusPrefs.edit();
        editor.putBoolean("isFirstStart", false);
        editor.commit();
        Intent yiTu = new Intent();
        yiTu.setClass(getApplicationContext(), MainFragmentActivity.class);
        startActivity(yiTu);
        AppState.setLogin(true);
        // This local "userName" key is separate from "UserName" and stores every user who has
        // logged in, joined by "/". With "u1/u2" stored, a login by u2 returns unchanged and one
        // by u3 stores "u1/u2/u3". An empty value is replaced by the single name.
        String userName = PreferenceHelper.getInstance().getString("userName", "");
        if (!userName.isEmpty()) {
            String[] userNameArr = userName.split("/");
            for (int i = 0; i < userNameArr.length; i++) {
                if (userNameArr[i].equals(AppState.getUserName())) {
                    return;
                }
            }
            PreferenceHelper.getInstance().putString(
                    "userName",
                    PreferenceHelper.getInstance().getString("userName", "") + "/"
                            + AppState.getUserName());
        } else {
            PreferenceHelper.getInstance().putString("userName", AppState.getUserName());
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every view; the switch then handles the five buttons
        // registered in initData.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.delete_admin:
                userNameEdit.setText("");
                break;
            case R.id.code_view:
                passwordEdit.setText("");
                break;
            case R.id.iv_refresh:
                // The stored address is applied again before the check, so the request goes to the
                // ip_address and port saved now.
                String ipAddressStr = PreferenceHelper.getInstance().getString("ip_address", "");
                String postStr = PreferenceHelper.getInstance().getString("port", "");
                MyApplication.setServerAddress(ipAddressStr, postStr);
                checkVerifyState();
                break;
            case R.id.tv_login:
                doLogin();
                break;
            case R.id.iv_login_setting:
                Intent intentSet = new Intent(getApplicationContext(), LoginSettingActivity.class);
                startActivity(intentSet);
                break;
            default:
                break;
        }
    }

    private void doLogin() {
        // Checks run in this order: network, empty name or password, minimum length, missing code,
        // empty server address. Each failure shows a toast and returns before any thread starts.
        // The empty and too-short cases also empty the password box and drop saved credentials.
        boolean netCheckFlag = HttpUtil.isNetworkConnected(this);
        if (!netCheckFlag) {
            ToastUtils.showLongToast(getString(R.string.network_no_use));
        } else {
            userName = userNameEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) {
                ToastUtils.showLongToast(getString(R.string.user_pw_empty_msg1));
                passwordEdit.setText("");
                CryptoUtil.deleteSavedCredentials(this);
            } else if (password.length() < 8) {
                ToastUtils.showLongToast(getString(R.string.input_style));
                passwordEdit.setText("");
                CryptoUtil.deleteSavedCredentials(this);
            } else {
                // Read before isInputMissing, which checks it while the code row is visible.
                verifyCode = verifyCodeEdit.getText().toString().trim();
                if (isInputMissing()) {
                    return;
                }
                String ipAddressStr = PreferenceHelper.getInstance().getString("ip_address", "");
                String portStr = PreferenceHelper.getInstance().getString("port", "");
                if (isServerAddressEmpty(ipAddressStr, portStr)) {
                    return;
                }
                // The address is applied before the login thread starts, so its requests go to
                // this server.
                MyApplication.setServerAddress(ipAddressStr, portStr);
                deviceId = AppState.getStatusText();
                if (deviceId.equals("")) {
                    TelephonyManager telephonyManager =
                        (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = telephonyManager.getDeviceId();
                }
                if (null != loginThread) {
                    loginThread = null;
                }
                // Each press submits a fresh LoginThread on its own single-thread executor.
                loginThread = new LoginThread();
                ExecutorService loginExecutor = Executors.newSingleThreadExecutor();
                loginExecutor.submit(loginThread);
                loginExecutor.shutdown();
            }

        }
    }

    /**
     * Shows the loading dialog, waits on loginService.login with the values doLogin just set, then
     * calls handleLoginResult on the same worker thread. The language, license and time-zone
     * requests therefore also run off the main thread.
     */
    private class LoginThread implements Runnable {

        @Override
        public void run() {
            LoadingDialogHelper.showLoading(getString(R.string.loading_msg), true,
                                            messageHelper.createDialogCancelListener());
            ResultMsgInfo resultLoginInfo = loginService.login(LoginActivity.this, userName, password,
                verifyCode,
                deviceId);
            handleLoginResult(resultLoginInfo);
        }
    }

    private void handleLoginResult(ResultMsgInfo resultMsgInfo) {
        if (resultMsgInfo != null) {
            if (resultMsgInfo.isSuccess()) {
                // The name is read again from the text field, not from the userName field set by
                // doLogin.
                String userName = userNameEdit.getText().toString().trim();
                AppState.setUserName(userName);
                String oldUserName = PreferenceHelper.getInstance().getString("UserName", "");
                // Only a change of user resets the stored device-list keys; a returning user keeps
                // them.
                if (!oldUserName.equals(userName)) {
                    PreferenceHelper.getInstance().putString("UserName", userName);
                    //清空设备列表所有参数
                    PreferenceHelper.getInstance().putString("SubDnListParam", "/");
                    PreferenceHelper.getInstance().putString("NextSubDnListParam", "");
                    PreferenceHelper.getInstance().putBoolean("isSettingSubnet", false);
                    PreferenceHelper.getInstance().putString("historyFdn", "");
                    PreferenceHelper.getInstance().putString("currentFdn", "");
                }
                // The trimmed text of the password box is saved here, and onResume loads it next
                // time.
                CryptoUtil.saveCredentials(passwordEdit.getText().toString().trim(), getApplicationContext());
                String netEcoLanguage = loginService.getNetEcoLanguage();
                ControlBean licenseInfos = loginService.getLicenseInfo();
                // Only a granted license goes on to the version check (GET_VERIF_CODE_MGS).
                handleLicenseResult(netEcoLanguage, licenseInfos);
            } else {
                handleLoginFailure(resultMsgInfo);
            }
        } else {
            // A null result means no usable response and goes straight to loginFail with the
            // generic prompt.
            sendHandlerMessage(1002, getString(R.string.login_fail_form_error_pd_msg));
        }
    }

    private void handleLoginFailure(ResultMsgInfo resultMsgInfo) {
        // 带给外界的错误码
        String outErrorCode = resultMsgInfo.getOutErrorCode();
        // A non-empty out error code takes precedence. errorCode and leftCounts are read only when
        // handleOutErrorCode returns false.
        boolean isOutError = handleOutErrorCode(outErrorCode);
        if (!isOutError) {
            // 用户信息错误代码和剩余的登录次数
            String errorCode = resultMsgInfo.getErrorCode();
            String leftCounts = resultMsgInfo.getLeftCounts();
            handleErrorCode(errorCode, leftCounts);
        }
    }

    private void handleErrorCode(String errorCode, String leftCounts) {
        // A null code sends no message at all.
        if (null == errorCode) {
            return;
        } else if (leftCounts != null && errorCode.equals("OMS.SecurityManager.27&" + leftCounts)) {
            String tipStr = getString(R.string.login_fail_form_error_pdKey_msg);
            tipStr = tipStr.replace("@", leftCounts + "");
            requestVerifyCode(true);
            sendHandlerMessage(1002, tipStr);
        } else {
            // Only the part before the first "&" is compared, so "OMS.SecurityManager.38&x"
            // matches 38. Codes 42 and 43 go to loginTimeOut, 53 and the imei case to a plain
            // toast, and the rest to loginFail.
            String theErrorCode = errorCode.split("&")[0];// 拆分之前的错误代码
            if ("OMS.SecurityManager.38".equals(theErrorCode)) {
                sendHandlerMessage(1002, getString(R.string.LOCKED_USER38));
            } else if ("OMS.SecurityManager.42".equals(theErrorCode)) {
                sendHandlerMessage(LOGIN_TIME_OUT, getString(R.string.firstlogin_or_timeoutlogin));
            } else if ("OMS.SecurityManager.43".equals(theErrorCode)) {
                sendHandlerMessage(LOGIN_TIME_OUT, getString(R.string.firstlogin_or_timeoutlogin));
            } else if ("OMS.SecurityManager.53".equals(theErrorCode)) {
                sendHandlerMessage(1017,
                        getString(R.string.SYSTEM_IN_SINGLE_MODE53));
            } else if ("iemp.login.error.imeiNotRegist".equals(theErrorCode)) {
                sendHandlerMessage(1017,
                        getString(R.string.get_imei_error_msg));
            } else if ("OMS.SecurityManager.39".equals(theErrorCode)) {
                sendHandlerMessage(1002,
                        getString(R.string.Account_disabled));
            } else if ("com.huawei.oms.sm.online.user.max.number".equals(theErrorCode)) {
                sendHandlerMessage(1002,
                        getString(R.string.login_upper_limit));
            } else if ("OMS.SecurityManager.18".equals(theErrorCode)) {
                sendHandlerMessage(1002,
                        getString(R.string.login_beyond_time));
            } else if ("OMS.SecurityManager.47".equals(theErrorCode)) {
                sendHandlerMessage(1002,
                        getString(R.string.login_session_limit));
            } else {
                sendHandlerMessage(1002,
                        getString(R.string.login_fail_form_error_pd_msg));
            }
        }
    }

    private boolean handleOutErrorCode(String outErrorCode) {
        // Returns true for any non-empty code, because each such code sends exactly one message;
        // unlisted values get the generic loginFail.
        boolean flag = false;
        if (null != outErrorCode && !outErrorCode.equals("")) {
            flag = true;
            if (outErrorCode.equals("1003")) {
                sendHandlerMessage(1017, getString(R.string.login_session_limit));
            } else if (outErrorCode.equals("1005")) {
                // 1005 leads to loginNeedVerifCode, which shows the code row. 1006 leads to
                // loginErrorVerfCode, which shows its own text instead of the prompt passed here.
                sendHandlerMessage(1019,
                        getString(R.string.login_need_verify_code));
            } else if (outErrorCode.equals("1006")) {
                sendHandlerMessage(1009,
                        getString(R.string.login_need_verify_code));
            } else if (outErrorCode.equals("1007")) {
                sendHandlerMessage(1017,
                        getString(R.string.Analysis_response_data_error));
            } else if (outErrorCode.equals("1002")) {
                sendHandlerMessage(1017,
                        getString(R.string.already_login_code));
            } else if (outErrorCode.equals("Cert_Path_Validator")) {
                // This certificate answer goes to loginTimeOut, which shows the prompt and empties
                // the password box.
                sendHandlerMessage(LOGIN_TIME_OUT, getString(R.string.login_timeout));
            } else if (outErrorCode.equals("1010")) {
                sendHandlerMessage(1017,
                        getString(R.string.Internal_server_can_not_establish_a_connection));
            } else {
                sendHandlerMessage(1002,
                        getString(R.string.login_fail_form_error_pd_msg));
            }
        }
        return flag;
    }

    /**
     * Runs the blocking logout request on the worker started by licenseErrorMsg.
     */
    private class LogoutThread implements Runnable {
        @Override
        public void run() {
            loginService.logout();
        }

    }

    private void onLoginPassed() {
        checkVersion();
    }

    /**
     * Posts a coded Message from a worker thread; obj is a prompt string or, for 1003, a Bitmap.
     */
    private void sendHandlerMessage(int what, Object obj) {
        Message msg = mainHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        mainHandler.sendMessage(msg);
    }

    /**
     * Returns true after showing a toast. A code is required only while verifyCodeLayout is
     * visible, so a hidden row lets an empty code through.
     */
    private boolean isInputMissing() {
        boolean flag = true;
        if (userName.equals("")) {
            ToastUtils.showLongToast(getString(R.string.user_empty_msg));
        } else if (password.equals("")) {
            ToastUtils.showLongToast(getString(R.string.pw_empty_msg));
        } else if ((verifyCodeLayout.getVisibility() == View.VISIBLE) && verifyCode.equals("")) {
            ToastUtils.showLongToast(getString(R.string.verifcode_empty_msg));
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Returns true, after a toast, when either stored value is empty; doLogin then stops before
     * setting the server address.
     */
    private boolean isServerAddressEmpty(String ip, String port) {
        boolean flag = true;
        if (ip.equals("") || port.equals("")) {
            ToastUtils.showLongToast(getString(R.string.empty_ip_address_or_post_msg));
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) opens the dialog. It cannot be cancelled or
        // dismissed by touching outside, so only its buttons close it. OK runs
        // ActivityStack.exitApp and then finishes this activity.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            ConfirmDialog dialog = new ConfirmDialog(AppState.getCurrentActivity(),
                    getResources().getString(R.string.dialog_msg), true) {

                @Override
                public void okClick() {
                    super.okClick();
                    ActivityStack.exitApp();
                    LoginActivity.this.finish();
                }

            };
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
        return false;
    }

    /**
     * Called first in loginSuccess. It starts CheckUserStateService and the heartbeat that
     * loginFail cancels.
     */
    private void startStateService() {
        Intent intentService = new Intent();
        intentService.setClass(this, CheckUserStateService.class);
        this.startService(intentService);
        HeartbeatScheduler overtimeTask = HeartbeatScheduler.getInstance();
        overtimeTask.startHeartbeat();
    }

    /**
     * Half the logo's layout height in pixels, set by startLogoAnimation.
     */
    float translateY = 0.0f;

    private void startLogoAnimation() {

        // Over 2000 ms, the logo shrinks to half its height around its top edge and keeps that
        // size. At the same time the surrounding layout slides from translateY back to 0. A 200 px
        // logo gives translateY 100, so the layout starts 100 px lower and rises as the logo
        // shrinks.
        ViewGroup.LayoutParams param = logoImage.getLayoutParams();

        // 缩放动画减少的高度
        translateY = param.height / 2f;

        // 设置缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 1f, 0.5f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        scaleAnimation.setDuration(2000);
        // 保持动画结束后的状态
        scaleAnimation.setFillAfter(true);
        logoImage.startAnimation(scaleAnimation);

        // 设置位移动画
        TranslateAnimation tsl = new TranslateAnimation(0, 0, translateY, 0);
        tsl.setDuration(2000);
        logoLayout.startAnimation(tsl);
    }

    private void checkVersion() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Request "1011" goes through the inherited communicator on a worker thread. A
                // null response or a null VersionBean ends in loginFail with the version prompt.
                Response responseVersion = communicator.sendRequest("1011", null);
                if (null != responseVersion) {
                    VersionBean versionBean = (VersionBean) responseVersion.getResponseData();
                    if (null != versionBean) {
                        // The text is split on "V" and the second piece gets the "V" back:
                        // "V200R001C00" splits into "" and "200R001C00", giving "V200R001C00".
                        // Only the text up to a second "V" is kept.
                        String[] version = versionBean.getVersion().split("V");
                        AppState.setVersion("V" + version[1]);
                        // 加载数据中心的插件包
                        AppState.setDcApp(true);

                        // The plugin package load runs before 1001 is sent.
                        ComponentizationLoader.getInstance().load(getApplicationContext(),
                                "componentization_dc");
                        // 1001 is sent before parseExtensionResource runs, so loginSuccess may
                        // already be running on the main thread while parsing continues here.
                        mainHandler.sendEmptyMessage(1001);

                        ExtensionManager.parseExtensionResource();
                    } else {
                        sendHandlerMessage(1002,
                                getString(R.string.login_fail_form_error_version));
                    }
                } else {
                    sendHandlerMessage(1002,
                            getString(R.string.login_fail_form_error_version));
                }
            }
        };
        ExecutorService versionExecutor = Executors.newSingleThreadExecutor();
        versionExecutor.submit(runnable);
        versionExecutor.shutdown();
    }

}
