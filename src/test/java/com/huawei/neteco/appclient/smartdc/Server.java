package com.huawei.neteco.appclient.smartdc;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.domain.ResultMsgInfo;
import com.huawei.neteco.appclient.smartdc.domain.VersionBean;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.util.ComponentizationLoader;
import com.huawei.neteco.appclient.smartdc.util.FileUtils;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.ServerRequester;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The server's stand-in on a free loopback port, and the app pointed at it the way a user does:
 * its IP and port preferences, and the bundled certificate where the guide copies it.
 */
public final class Server {
    public static final String USER = "admin";

    public static final String PASSWORD = "Changeme_123";

    private static StubServer server;

    private Server() {
    }

    /** Starts the stand-in (once) and points the app at it; a current activity is needed first. */
    public static StubServer start() throws Exception {
        if (server == null) {
            server = StubServer.start(0, Paths.get("").toAbsolutePath());
        }
        server.setVerifyCodeRequired(false);
        if (AppState.getCurrentActivity() == null) {
            AppState.setCurrentActivity(Robolectric.buildActivity(Activity.class).create().get());
        }
        Context context = RuntimeEnvironment.getApplication();
        String certDir = context.getFilesDir() + File.separator + "files" + File.separator + "cer";
        FileUtils.copyAssetCert(context, "server.cer", certDir);
        PreferenceHelper.getInstance().putString("ip_address", "127.0.0.1");
        PreferenceHelper.getInstance().putString("port", String.valueOf(server.getPort()));
        MyApplication.setServerAddress("127.0.0.1", String.valueOf(server.getPort()));
        return server;
    }

    /** Restarts the stand-in on the same port: it forgets every session. */
    public static void restart() throws Exception {
        int port = server.getPort();
        server.stop();
        server = StubServer.start(port, Paths.get("").toAbsolutePath());
    }

    /** Points the app at a closed loopback port, as when the server cannot be reached. */
    public static void unreachable() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            MyApplication.setServerAddress("127.0.0.1", String.valueOf(socket.getLocalPort()));
        }
    }

    /**
     * A session from 1001 and the state that a granted login leaves behind (the stand-in refuses
     * every licence): user name, server version from 1011, the DC app and its componentization.
     */
    public static void signIn() throws Exception {
        start();
        ServerRequester requester = new ServerRequester(MyApplication.getCommunicator());
        ResultMsgInfo result = requester.login(RuntimeEnvironment.getApplication(), USER, PASSWORD, "", "test-device");
        assertTrue(result.isSuccess());
        PreferenceHelper.getInstance().putString("UserName", USER);
        Response version = MyApplication.getCommunicator().sendRequest("1011", null);
        AppState.setVersion("V" + ((VersionBean) version.getResponseData()).getVersion().split("V")[1]);
        AppState.setDcApp(true);
        ComponentizationLoader.getInstance().load(RuntimeEnvironment.getApplication(), "componentization_dc");
    }

    /** Runs the main looper until the condition holds: the app's requests run on worker threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
