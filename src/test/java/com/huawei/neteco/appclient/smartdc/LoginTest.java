/*
 * Drives LoginActivity under Robolectric by typing into its user and password fields and clicking
 * the login view, then reads the outcome from the last toast, the password field and the
 * verification-code views. The first test sends nothing to a server, while the others start one
 * with Server.start and wait on its asynchronous answers with Server.await. Each test builds its
 * own activity before any helper runs, because the helpers all read the shared login field.
 */
package com.huawei.neteco.appclient.smartdc;

import static com.huawei.neteco.appclient.smartdc.Server.await;
import static com.huawei.neteco.appclient.smartdc.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.huawei.neteco.appclient.smartdc.ui.activity.share.LoginActivity;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Log in against the server's stand-in: the checks before a request, a wrong password, the
 * verification code, and a right login that ends at the licence, which the stand-in refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivity login;

    /**
     * Every call is a full attempt, since it fills both fields and then clicks; the code test
     * calls it again to resubmit once the code is typed.
     */
    private void enter(String user, String password) {
        ((EditText) login.findViewById(R.id.et_user)).setText(user);
        ((EditText) login.findViewById(R.id.et_passward)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
    }

    /**
     * Read after each failure: the asserts expect an empty string, which shows that the activity
     * cleared the password.
     */
    private String password() {
        return ((EditText) login.findViewById(R.id.et_passward)).getText().toString();
    }

    @Test
    public void inputIsCheckedBeforeAnyRequest() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enter("", "");
        assertEquals(login.getString(R.string.user_pw_empty_msg1), lastToast());
        // Both fields are filled, so the failure comes from the form check on "short", and the
        // password is cleared without any request.
        enter("admin", "short");
        assertEquals(login.getString(R.string.input_style), lastToast());
        assertEquals("", password());
        // With the stored address emptied, a well-formed login stops at the address check instead
        // of sending a request.
        PreferenceHelper.getInstance().putString("ip_address", "");
        enter("admin", "Changeme_123");
        assertEquals(login.getString(R.string.empty_ip_address_or_post_msg), lastToast());
    }

    @Test
    public void wrongPasswordShowsTheServersAnswer() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Server.start();
        enter(Server.USER, "Wrong_pass1");
        // The expected toast is the resource text with each @ replaced by 4.
        String expected = login.getString(R.string.login_fail_form_error_pdKey_msg).replace("@", "4");
        await(() -> expected.equals(lastToast()));
        assertEquals("", password());
    }

    @Test
    public void rightLoginAsksForTheCodeThenEndsAtTheRefusedLicence() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StubServer server = Server.start();
        // Because the server demands a code, the first attempt opens the code layout and loads the
        // image instead of logging in.
        server.setVerifyCodeRequired(true);
        View codeLayout = login.findViewById(R.id.layout_verifcode);
        ImageView codeImage = (ImageView) login.findViewById(R.id.iv_show_code);

        enter(Server.USER, Server.PASSWORD);
        await(() -> codeLayout.getVisibility() == View.VISIBLE
            && codeImage.getDrawable() instanceof BitmapDrawable);
        // The refresh click must fetch a new code, so the code the server issued last is compared
        // before and after it.
        String firstCode = server.getLastVerifyCode();
        login.findViewById(R.id.iv_refresh).performClick();
        await(() -> !firstCode.equals(server.getLastVerifyCode()));

        ((EditText) login.findViewById(R.id.et_verification_code)).setText(server.getLastVerifyCode());
        // The second attempt carries the latest code, gets past the login and then fails at the
        // licence.
        enter(Server.USER, Server.PASSWORD);
        await(() -> login.getString(R.string.get_license_error_msg).equals(lastToast()));
        assertEquals("", password());
        // A failed licence keeps the login screen open and starts no other activity.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // the session has ended: the state check no longer knows it
        await(SessionTest::sessionEnded);
    }
}
