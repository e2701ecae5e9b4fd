/*
 * Drives the signed-in app against the stub server under Robolectric. A granted login starts
 * CheckUserStateService, after which the stub records the app's session checks (1008, 1009) and
 * heartbeat (10012), and the main screen opens from the login's intent. Each test signs in first.
 * sessionEnded asks the server directly whether it still knows the app's cookie, so the tests can
 * tell a live session from one that the server forgot or that the app closed.
 */
package com.huawei.neteco.appclient.smartdc;

import static com.huawei.neteco.appclient.smartdc.Server.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.service.CheckUserStateService;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.LoginActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.MainFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Staying signed in (the state checks and the heartbeat) and leaving with the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Set by mainScreen and kept so that a test can check, after the main screen closes, whether
     * the login beneath it closed too.
     */
    private LoginActivity login;

    /** Goes on from the login as a granted one does: the state checks and the heartbeat start. */
    static CheckUserStateService loginGranted(LoginActivity login) {
        // Takes the app's own success path without a real login reply; the first service that path
        // starts must be the state checks, or the assertion below fails.
        login.loginSuccess(null);
        Intent checks = shadowOf(login).getNextStartedService();
        assertEquals(CheckUserStateService.class.getName(), checks.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built from
        // that same intent and given create and one start command (flags 0, start id 1), as the
        // system would do.
        return Robolectric.buildService(CheckUserStateService.class, checks).create().startCommand(0, 1).get();
    }

    /** The main screen that a granted login opens. */
    private MainFragmentActivity mainScreen() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        loginGranted(login);
        // The main activity is built from the very intent that the login started, so it gets
        // whatever extras the login put in it.
        return Robolectric.buildActivity(MainFragmentActivity.class, shadowOf(login).getNextStartedActivity())
            .setup().get();
    }

    /** The session check as the server answers it for the session that the app holds. */
    static boolean sessionEnded() {
        // The stub answers 1008 with a failure carrying 1001 exactly when the request's cookie
        // names no session it holds; a null reply, as from an unreachable server, counts as not
        // ended.
        Response state = MyApplication.getCommunicator().sendRequest("1008", null);
        return state != null && !state.isSuccess() && "1001".equals(state.getErrorCode());
    }

    @Test
    public void theChecksAndTheHeartbeatKeepTheSession() throws Exception {
        Server.signIn();
        StubServer server = Server.start();
        mainScreen();
        await(() -> !server.getRequests("1008").isEmpty() && !server.getRequests("1009").isEmpty()
            && !server.getRequests("10012").isEmpty());
        assertEquals("1", server.getRequests("10012").get(0).get("requestType"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(sessionEnded());
    }

    @Test
    public void aSessionTheServerForgotSendsTheUserBackToLogin() throws Exception {
        Server.signIn();
        // Restarting on the same port keeps the app's address valid while emptying the stub's
        // sessions, so the cookie from signIn is no longer known and the first check fails with
        // 1001.
        Server.restart();
        MainFragmentActivity main = mainScreen();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.user_no_online), shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(main::isFinishing);
        assertFalse(login.isFinishing());
    }

    @Test
    public void backKeyAsksThenLeavesTheMainScreenAndTheLogin() throws Exception {
        Server.signIn();
        MainFragmentActivity main = mainScreen();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.login_dialog_drop_out),
            ((TextView) ask.findViewById(R.id.loading_text)).getText().toString());
        ask.findViewById(R.id.yes_button).performClick();
        assertTrue(main.isFinishing());
        // Waits until the server no longer knows the app's session; with no restart in this test,
        // only a logout (1007) carrying the app's cookie removes it on the stub.
        await(SessionTest::sessionEnded);

        // Back on the login asks again with its own message, and yes closes the login as well.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ask = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.dialog_msg),
            ((TextView) ask.findViewById(R.id.loading_text)).getText().toString());
        ask.findViewById(R.id.yes_button).performClick();
        assertTrue(login.isFinishing());
    }
}
