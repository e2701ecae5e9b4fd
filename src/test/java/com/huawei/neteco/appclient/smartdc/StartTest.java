/*
 * Walks the screens before login under Robolectric, checking each screen by the screen it starts
 * next. It covers the launcher's choice between guide and login, the guide's chain of device ID,
 * server address and login, and the links in the login settings. It also covers the address
 * screen's checks in order and where the displayed device ID comes from. Screens are chained by
 * reading the started intent rather than through the system, so each next screen is built fresh
 * unless the extras of its intent matter.
 */
package com.huawei.neteco.appclient.smartdc;

import static com.huawei.neteco.appclient.smartdc.TestSupport.lastToast;
import static com.huawei.neteco.appclient.smartdc.TestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.ui.activity.dc.LoginSettingActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.ChangeCertActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.GetSNActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.LauncherActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.LoginActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.SetIpAndPortActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.SplashActivity;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start and the screens before login: logo, guide, device ID, server address, login settings.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Starts the launcher and returns the class name of the screen it opened, also printing it
     * together with the application class that Robolectric used.
     */
    private String launch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Runs the main looper's work due within one second of clock time, so anything the
        // launcher posted with a delay of up to a second runs before the started intent is read.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        String screen = nextScreen(launcher);
        System.out.println(RuntimeEnvironment.getApplication().getClass().getSimpleName()
            + " started LauncherActivity, which opened " + screen);
        return screen;
    }

    @Test
    public void firstStartShowsTheGuideAndLaterStartsTheLogin() {
        // Robolectric starts each test with empty preferences, so the first launch finds no
        // isFirstStart entry and opens the guide; writing false under loginStatus turns the next
        // launch to the login.
        assertEquals(SplashActivity.class.getName(), launch());
        RuntimeEnvironment.getApplication().getSharedPreferences("loginStatus", Context.MODE_PRIVATE)
            .edit().putBoolean("isFirstStart", false).commit();
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void guideLeadsThroughDeviceIdAndAddressToLoginWhoseSettingsOpenThemAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.last_btn).performClick();
        assertEquals(GetSNActivity.class.getName(), nextScreen(splash));

        GetSNActivity getSn = Robolectric.buildActivity(GetSNActivity.class).setup().get();
        getSn.findViewById(R.id.tv_query).performClick();
        // Querying reveals the panel for sending the device ID before the test moves on.
        assertEquals(View.VISIBLE, getSn.findViewById(R.id.rl_send_sn).getVisibility());
        getSn.findViewById(R.id.tv_next).performClick();
        assertEquals(SetIpAndPortActivity.class.getName(), nextScreen(getSn));

        SetIpAndPortActivity setIp = Robolectric.buildActivity(SetIpAndPortActivity.class).setup().get();
        ((EditText) setIp.findViewById(R.id.et_ip)).setText("127.0.0.1");
        // Only the IP is typed here; the port field is left as the screen set it up.
        setIp.findViewById(R.id.tv_next).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(setIp));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_login_setting).performClick();
        assertEquals(LoginSettingActivity.class.getName(), nextScreen(login));
        LoginSettingActivity settings = Robolectric.buildActivity(LoginSettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_certificate).performClick();
        assertEquals(ChangeCertActivity.class.getName(), nextScreen(settings));
        settings.findViewById(R.id.layout_query_sn).performClick();
        assertEquals(GetSNActivity.class.getName(), nextScreen(settings));
        // opened from the settings, the address screen saves and closes, back to the login
        settings.findViewById(R.id.layout_set_network).performClick();
        // Unlike the guide's steps, this screen is built from the intent that the settings
        // started, so it carries what the settings put in it; with that intent the finish button
        // shows.
        SetIpAndPortActivity change = Robolectric.buildActivity(SetIpAndPortActivity.class,
            shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, change.findViewById(R.id.tv_finish).getVisibility());
        change.findViewById(R.id.tv_finish).performClick();
        assertTrue(change.isFinishing());
        // Finishing starts no new screen, so the one beneath shows again.
        assertNull(nextScreen(change));
    }

    @Test
    public void serverAddressIsCheckedInOrderThenSavedAndShownAgain() {
        SetIpAndPortActivity setIp = Robolectric.buildActivity(SetIpAndPortActivity.class).setup().get();
        EditText ip = (EditText) setIp.findViewById(R.id.et_ip);
        EditText port = (EditText) setIp.findViewById(R.id.et_port);
        // Each row holds an IP, a port and the expected toast's string id as text. The checks run
        // in this order, so each row satisfies every earlier field and breaks the next one: an
        // empty IP, an octet of 300, a missing port, then port 70000, beyond the 65535 that a TCP
        // port can reach.
        String[][] cases = {
            {"", "", R.string.empty_ip_address + ""},
            {"300.1.1.1", "", R.string.error_ip_address + ""},
            {"10.0.0.1", "", R.string.empty_post + ""},
            {"10.0.0.1", "70000", R.string.error_post + ""},
        };
        for (String[] c : cases) {
            ip.setText(c[0]);
            port.setText(c[1]);
            setIp.findViewById(R.id.tv_next).performClick();
            // lastToast reads the text view inside the app's own toast; each click must raise the
            // message of its row, which also shows that the earlier checks passed.
            assertEquals(setIp.getString(Integer.parseInt(c[2])), lastToast());
        }
        port.setText("8443");
        setIp.findViewById(R.id.tv_next).performClick();
        assertTrue(setIp.isFinishing());
        assertEquals("10.0.0.1", PreferenceHelper.getInstance().getString("ip_address", ""));
        assertEquals("8443", PreferenceHelper.getInstance().getString("port", ""));

        // A fresh screen fills its fields from those saved preferences.
        SetIpAndPortActivity again = Robolectric.buildActivity(SetIpAndPortActivity.class).setup().get();
        assertEquals("10.0.0.1", ((EditText) again.findViewById(R.id.et_ip)).getText().toString());
        assertEquals("8443", ((EditText) again.findViewById(R.id.et_port)).getText().toString());
    }

    @Test
    public void deviceIdIsShownOrTheMacAddressWhenThereIsNone() {
        // Reading the device ID needs READ_PHONE_STATE; granting it lets the screen read the ID
        // set on the shadow below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("867530012345678");
        GetSNActivity withId = Robolectric.buildActivity(GetSNActivity.class).setup().get();
        assertEquals("867530012345678", ((TextView) withId.findViewById(R.id.tv_sn)).getText().toString());

        // With no device ID the screen shows the Wi-Fi MAC instead; the expected value comes from
        // the same WifiManager rather than a literal, so whatever the shadow returns serves.
        shadowOf(telephony).setDeviceId(null);
        GetSNActivity withoutId = Robolectric.buildActivity(GetSNActivity.class).setup().get();
        String mac = ((android.net.wifi.WifiManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        assertEquals(mac, ((TextView) withoutId.findViewById(R.id.tv_sn)).getText().toString());
    }
}
