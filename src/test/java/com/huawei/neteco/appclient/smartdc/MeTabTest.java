/*
 * Robolectric tests that sign in with Server.signIn, open the main screen on its Me tab through
 * meTab, then click rows and follow each started intent with open, which checks the target class
 * and builds that activity from the same intent. The head-picture tests act as the camera, the
 * crop screen and the gallery themselves: takePicture and crop write JPEG files where the intents
 * ask, and the Gallery shadow records the paths the app saves in a static list. The field main
 * holds the controller of the latest main screen, so a test can pause and stop it while the
 * picture screen runs, restart and resume it afterwards, and reach the Me tab's views meanwhile.
 */
package com.huawei.neteco.appclient.smartdc;

import static com.huawei.neteco.appclient.smartdc.Server.await;
import static com.huawei.neteco.appclient.smartdc.SessionTest.loginGranted;
import static com.huawei.neteco.appclient.smartdc.SessionTest.sessionEnded;
import static com.huawei.neteco.appclient.smartdc.TestSupport.lastToast;
import static com.huawei.neteco.appclient.smartdc.TestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.domain.Componentization.ContainView;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CustomView;
import com.huawei.neteco.appclient.smartdc.service.CheckUserStateService;
import com.huawei.neteco.appclient.smartdc.service.HeartbeatScheduler;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.store.StoragePaths;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.ChoosePictureActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.CommonProblemActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.FeatureIntroductionActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.FunctionMainWebView;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.LoginActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.NetWorkVersionInfoActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.share.UserInfoActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.LanguageSettingActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.MainFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.VersionInfoActivity;
import com.huawei.neteco.appclient.smartdc.ui.fragment.MeFragment;
import com.huawei.neteco.appclient.smartdc.ui.view.CustomPersonalinformation;
import com.huawei.neteco.appclient.smartdc.util.ComponentizationLoader;
import com.huawei.neteco.appclient.smartdc.util.CryptoUtil;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Me tab after a sign-in: profile and head picture, language, version, update check, feature
 * and FAQ pages, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Role text the profile shows once the signed-in user's data has arrived; tests wait for it
     * before they rely on a loaded profile.
     */
    private static final String ROLES = "Administrators,Monitors";

    /**
     * Set by meTab on every call, so it always refers to the most recently built main screen; the
     * picture tests drive its lifecycle by hand.
     */
    private ActivityController<MainFragmentActivity> main;

    /** Opens the main screen as a granted login does and goes to the Me tab. */
    private MainFragmentActivity meTab() {
        // setup takes the activity through create, start and resume, so its tab bar can be clicked
        // at once.
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        main.get().findViewById(R.id.radio_My).performClick();
        // The Me views are not there the moment the tab is clicked, so this waits until the role
        // view exists instead of reading it straight away.
        await(() -> main.get().findViewById(R.id.text_character) != null);
        return main.get();
    }

    /**
     * Reads and consumes the next intent the source started, so calling it twice on one source
     * returns the next screen each time; with no pending intent the getComponent call fails. The
     * built activity gets the same intent, so any extras reach it.
     */
    private <T extends Activity> T open(Class<T> type, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheRolesAndOpensThem() throws Exception {
        Server.signIn();
        MainFragmentActivity me = meTab();
        // The name and roles come from the server after sign-in, so the roles are awaited before
        // the name is compared.
        await(() -> ROLES.equals(text(me, R.id.text_character)));
        assertEquals(Server.USER, text(me, R.id.text_name));

        // Clicking the profile block opens the user information screen, which must show the same
        // name and roles.
        me.findViewById(R.id.admin_character).performClick();
        UserInfoActivity info = open(UserInfoActivity.class, me);
        assertEquals(ROLES, text(info, R.id.tv_character));
        assertEquals(Server.USER, text(info, R.id.tv_name));
    }

    /** CustomViewLoader adds the container's views in the file's order: the profile stays first. */
    @Test
    public void aViewListedAfterTheProfileLeavesItFirst() throws Exception {
        Server.signIn();
        // Gets the container description the loader holds for the Me fragment; an entry added to
        // it here is used by the next Me tab that is built.
        ContainView container = ComponentizationLoader.getInstance()
            .getCurrentActivity(RuntimeEnvironment.getApplication(), MeFragment.class.getName())
            .getContainView("container_ll");
        CustomView other = new CustomView();
        other.setName(TextView.class.getName());
        // Adds a plain TextView under the key "0"; together with the profile the container must
        // then hold exactly two children, the profile at index 0.
        container.addCustomViewMap("0", other);
        try {
            LinearLayout views = (LinearLayout) meTab().findViewById(R.id.container_ll);
            assertEquals(2, views.getChildCount());
            assertTrue(views.getChildAt(0) instanceof CustomPersonalinformation);
        } finally {
            container.getCustomViewMap().remove("0");
        }
    }

    /** The host's camera: a picture of one colour where the intent asks for it. */
    private static void takePicture(Intent camera, int color) throws Exception {
        // Only a capture request is accepted; the picture goes to the EXTRA_OUTPUT URI and no
        // result data is needed, as with a camera that writes its output file.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // write uses only the URI's path, so the output extra has to be a file URI.
        write(picture(color), (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    private static Bitmap picture(int color) {
        // Landscape 640 by 480, so the centred square crop has a margin to remove: its left edge
        // is at 80.
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        return picture;
    }

    /** The host's crop screen: the centred square of the source, written to "output". */
    private static void crop(Intent crop) throws Exception {
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The app must ask for a 480-pixel wide output; this crop always writes 480 by 480
        // whatever else the intent asks.
        assertEquals(480, crop.getIntExtra("outputX", 0));
        Bitmap source = BitmapFactory.decodeFile(crop.getData().getPath());
        // For the 640 by 480 source, size is 480, the left offset (640 - 480) / 2 = 80 and the top
        // offset 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2,
            size, size);
        // The square is already 480 wide for a 640 by 480 source, so scaling only copies it; the
        // result goes to the file at the "output" extra's path.
        write(Bitmap.createScaledBitmap(square, 480, 480, true), (Uri) crop.getParcelableExtra("output"));
    }

    private static void write(Bitmap picture, Uri uri) throws Exception {
        // JPEG at quality 100; try-with-resources closes the stream so the file is complete before
        // the app decodes it.
        try (FileOutputStream out = new FileOutputStream(uri.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** The host's gallery: its image decoder is missing under Robolectric, so it keeps the paths. */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        /**
         * Static, so the list grows across the tests that use this shadow; tests read its last
         * element, the most recent save.
         */
        static final List<String> IMAGES = new ArrayList<>();

        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            // Keeps the file path for the test to decode and answers with a content URI numbered
            // by the list size, so the first save gets number 1.
            IMAGES.add(path);
            return "content://media/external/images/media/" + IMAGES.size();
        }
    }

    private static boolean isColour(int pixel, int colour) {
        // Each channel may differ by less than 20 to allow for JPEG loss; for example a pixel of
        // (250, 8, 3) still counts as Color.RED.
        return Math.abs(Color.red(pixel) - Color.red(colour)) < 20
            && Math.abs(Color.green(pixel) - Color.green(colour)) < 20
            && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 20;
    }

    private static boolean shows(ImageView view, int colour) {
        // A drawable that is not a bitmap, such as a resource placeholder or none at all, counts
        // as not showing the colour.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Only the centre pixel is sampled, which for the centred crop lies inside the picked
        // picture.
        return isColour(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), colour);
    }

    /** Signs in with a card in the phone and no head picture yet, and opens the picture screen. */
    private ChoosePictureActivity choosePicture(boolean sdCard) throws Exception {
        // The external storage state decides whether the picture screen accepts a camera picture;
        // MEDIA_REMOVED is the no-card case.
        ShadowEnvironment.setExternalStorageState(sdCard ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
        // Removes any temporary head picture an earlier test left, so the screen starts without
        // one.
        new File(StoragePaths.externalStorageDir, "faceImage_temp.jpg").delete();
        Server.signIn();
        MainFragmentActivity me = meTab();
        me.findViewById(R.id.head_image_view).performClick();
        // The main screen is paused and stopped as it would be behind the picture screen, so the
        // camera test can restart and resume it later and then check its head view.
        main.pause().stop();
        return open(ChoosePictureActivity.class, me);
    }

    private static void choose(ChoosePictureActivity screen, int option) {
        // The options dialog opens from the title bar's skip_layout; the tests use item 0 for the
        // camera, 1 for the gallery and 2 for saving.
        screen.findViewById(R.id.head_layout).findViewById(R.id.skip_layout).performClick();
        // Taken as the latest dialog shown, so it must be the one the click just above opened.
        LinearLayout items = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        items.getChildAt(option).findViewById(R.id.txt_tv).performClick();
    }

    @Test
    @Config(shadows = Gallery.class)
    public void headPictureFromTheCameraIsCroppedShownSavedAndOnTheMeTab() throws Exception {
        ChoosePictureActivity screen = choosePicture(true);
        // The head view of the stopped main screen, held so it can be checked after the screen
        // comes back.
        ImageView head = (ImageView) main.get().findViewById(R.id.head_image_view);
        choose(screen, 0);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        takePicture(camera, Color.RED);
        // No data is returned: after RESULT_OK the screen reads the file it named as output and
        // asks for a crop of it.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivity();
        crop(crop);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        // After the crop result the picture screen's own image view shows the red square.
        assertTrue(shows((ImageView) screen.findViewById(R.id.image_view), Color.RED));

        choose(screen, 2);
        // Saving toasts the saved message and hands a file to the gallery; its centre (240, 240)
        // in the 480 square must be red.
        assertEquals(screen.getString(R.string.me_picture_save), lastToast());
        Bitmap saved = BitmapFactory.decodeFile(Gallery.IMAGES.get(Gallery.IMAGES.size() - 1));
        assertTrue(isColour(saved.getPixel(240, 240), Color.RED));

        screen.finish();
        // Once the picture screen is gone and the main screen is restarted and resumed, the Me
        // tab's head shows the new picture.
        main.restart().resume();
        assertTrue(shows(head, Color.RED));
    }

    @Test
    public void galleryPictureIsCroppedAndACancelledOneChangesNothing() throws Exception {
        ChoosePictureActivity screen = choosePicture(true);
        ImageView shown = (ImageView) screen.findViewById(R.id.image_view);
        File picked = new File(StoragePaths.externalStorageDir, "picked.jpg");
        // A blue picture stands for the image the user picks; its file URI comes back as the
        // gallery result's data.
        write(picture(Color.BLUE), Uri.fromFile(picked));
        choose(screen, 1);
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        // The crop is asked for on the picked URI itself, not on a copy.
        assertEquals(Uri.fromFile(picked), crop.getData());
        crop(crop);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(shows(shown, Color.BLUE));

        // A second gallery pick that is cancelled toasts the cancel text, starts no crop and keeps
        // the blue picture shown.
        choose(screen, 1);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(screen.getString(R.string.cancel), lastToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(shows(shown, Color.BLUE));
    }

    @Test
    public void withoutACardTheCameraPictureIsRefusedAndNothingIsSaved() throws Exception {
        ChoosePictureActivity screen = choosePicture(false);
        choose(screen, 0);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera reports success, yet with no card the screen only toasts the no-card message
        // and asks for no crop.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(screen.getString(R.string.me_picture_no_SD), lastToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Saving is refused with the same message.
        choose(screen, 2);
        assertEquals(screen.getString(R.string.me_picture_no_SD), lastToast());
    }

    @Test
    public void languageIsSavedAppliedAndTheMainScreenRestarts() throws Exception {
        Server.signIn();
        MainFragmentActivity me = meTab();
        try {
            me.findViewById(R.id.layout_language).performClick();
            LanguageSettingActivity language = open(LanguageSettingActivity.class, me);
            // Picking Chinese stores "zh-CN", switches the resources to simplified Chinese,
            // toasts, finishes both the language screen and the Me screen and starts a fresh main
            // screen.
            language.findViewById(R.id.me_person_lauguge_cn).performClick();
            assertEquals("zh-CN", PreferenceHelper.getInstance().getString("language", ""));
            assertEquals(Locale.SIMPLIFIED_CHINESE, language.getResources().getConfiguration().locale);
            assertEquals(language.getString(R.string.switch_success), lastToast());
            assertTrue(me.isFinishing() && language.isFinishing());
            assertEquals(MainFragmentActivity.class.getName(), nextScreen(language));

            // the saved choice is the one ticked
            language = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
            assertEquals(View.VISIBLE, language.findViewById(R.id.iv_cn).getVisibility());
            assertEquals(View.GONE, language.findViewById(R.id.iv_en).getVisibility());
            language.findViewById(R.id.me_person_lauguge_en).performClick();
            // English is stored as "en_US" with an underscore while Chinese uses "zh-CN" with a
            // hyphen; both spellings are pinned here.
            assertEquals("en_US", PreferenceHelper.getInstance().getString("language", ""));
            assertEquals(Locale.ENGLISH, language.getResources().getConfiguration().locale);
        } finally {
            // Empties the saved language even when an assertion fails, so later tests start with
            // no saved choice.
            PreferenceHelper.getInstance().putString("language", "");
        }
    }

    @Test
    public void versionShowsTheAppsAndTheServersVersion() throws Exception {
        Server.signIn();
        MainFragmentActivity me = meTab();
        me.findViewById(R.id.layout_version).performClick();
        VersionInfoActivity version = open(VersionInfoActivity.class, me);
        // The label text and the version are joined with nothing between them.
        assertEquals(version.getString(R.string.current_version) + "1.0.0", text(version, R.id.tv_version));

        // The first row opens the server version view, with the ll block shown.
        version.findViewById(R.id.layout_feature).performClick();
        NetWorkVersionInfoActivity server = open(NetWorkVersionInfoActivity.class, version);
        assertEquals("V100R001C00", text(server, R.id.tv_network_version));
        assertEquals(View.VISIBLE, server.findViewById(R.id.ll).getVisibility());

        // The second row opens the same screen class in its app information form: its own title,
        // app_Info shown and ll hidden.
        version.findViewById(R.id.layout_feature_2).performClick();
        NetWorkVersionInfoActivity app = open(NetWorkVersionInfoActivity.class, version);
        assertEquals(app.getString(R.string.me_app_info), text(app, R.id.tv_title));
        assertEquals(View.VISIBLE, app.findViewById(R.id.app_Info).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.ll).getVisibility());
    }

    @Test
    public void updateCheckWithNoUpdateShowsNothing() throws Exception {
        Server.signIn();
        MainFragmentActivity me = meTab();
        // Waiting for the profile first lets the sign-in's loading finish before the counts are
        // taken.
        await(() -> ROLES.equals(text(me, R.id.text_character)));
        // Counts are taken before the click, so only what the click adds is compared; with no
        // update, no screen, dialog or toast may follow.
        int dialogs = ShadowDialog.getShownDialogs().size();
        int toasts = ShadowToast.shownToastCount();
        me.findViewById(R.id.layout_upgrade).performClick();
        assertNull(nextScreen(me));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Clicks each row of the list and checks that its page exists; opens the first. */
    private FunctionMainWebView openPages(Activity list, String[] titles) throws Exception {
        ListView rows = (ListView) list.findViewById(R.id.lv);
        // The list must have exactly one row for each expected title.
        assertEquals(titles.length, rows.getAdapter().getCount());
        FunctionMainWebView first = null;
        for (int i = 0; i < titles.length; i++) {
            // Each row is built straight from the adapter, so it need not be laid out on screen.
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.textView)).getText().toString());
            // The item click passes the row position as both position and id; each click starts
            // one page intent, read just below.
            rows.performItemClick(row, i, i);
            Intent page = shadowOf(list).getNextStartedActivity();
            String path = page.getStringExtra("webFilePath");
            list.getAssets().open(path.substring("file:///android_asset/".length())).close();
            // Only the first row's page is built, and its web view must have loaded exactly the
            // path it was given.
            if (first == null) {
                first = Robolectric.buildActivity(FunctionMainWebView.class, page).setup().get();
                assertEquals(path, shadowOf((WebView) first.findViewById(R.id.main_webview)).getLastLoadedUrl());
            }
        }
        return first;
    }

    @Test
    public void featuresAndFaqListTheirTitlesAndOpenTheirPages() throws Exception {
        Server.signIn();
        MainFragmentActivity me = meTab();
        me.findViewById(R.id.layout_feature).performClick();
        FeatureIntroductionActivity features = open(FeatureIntroductionActivity.class, me);
        FunctionMainWebView page = openPages(features, new String[] {
            me.getString(R.string.me_features_alarm_list), me.getString(R.string.me_features_summary),
            me.getString(R.string.dc_me_features_device_kpi), me.getString(R.string.me_features_personal_information)});
        // A feature page takes its row's title.
        assertEquals(me.getString(R.string.me_features_alarm_list), text(page, R.id.title_view));

        // The FAQ list opens from the same main screen; open reads the intent this new click
        // started.
        me.findViewById(R.id.layout_common_problem).performClick();
        CommonProblemActivity problems = open(CommonProblemActivity.class, me);
        page = openPages(problems, new String[] {
            me.getString(R.string.dc_me_common_problem0), me.getString(R.string.dc_me_common_problem1),
            me.getString(R.string.dc_me_common_problem2), me.getString(R.string.dc_me_common_problem3)});
        // FAQ pages show the general FAQ title, not the question's own text.
        assertEquals(me.getString(R.string.me_common_problem), text(page, R.id.title_view));
    }

    @Test
    public void logoutAsksThenEndsTheSessionClearsAndReturnsToLogin() throws Exception {
        Server.signIn();
        // Cancels the heartbeat left from Server.signIn before the login below is granted, so the
        // instance read after it is the one to compare after logout.
        HeartbeatScheduler.cancelHeartbeat();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // SessionTest grants the login and returns the user-state service it started, whose flags
        // report when each check stops.
        CheckUserStateService checks = loginGranted(login);
        HeartbeatScheduler heartbeat = HeartbeatScheduler.getInstance();
        // Saves the password so a credentials file exists for logout to delete.
        CryptoUtil.saveCredentials(Server.PASSWORD, login);
        File credentials = new File(login.getFilesDir(), "cer/cyphertext.properties");
        assertTrue(credentials.exists());
        // Stores the user's KPI item list and a zone under the key "100", which logout must blank.
        PreferenceHelper.getInstance().putString(Server.USER + "DcKpiItem", "100,101");
        PreferenceHelper.getInstance().putString("100", "/dc1:Room 1");
        // Takes the login screen's pending start off its queue.
        shadowOf(login).getNextStartedActivity();
        MainFragmentActivity me = meTab();

        me.findViewById(R.id.layout_exit).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(me.getString(R.string.dc_back_login_msg),
            ((TextView) ask.findViewById(R.id.loading_text)).getText().toString());
        // Answering yes must finish the Me screen, stop both checks, leave the login screen open,
        // delete the credentials file and replace the heartbeat instance.
        ask.findViewById(R.id.yes_button).performClick();
        await(() -> me.isFinishing() && checks.userCheckStopped && checks.authorityCheckStopped);
        assertFalse(login.isFinishing());
        assertFalse(credentials.exists());
        assertNotSame(heartbeat, HeartbeatScheduler.getInstance());
        await(SessionTest::sessionEnded);
        // the zones are blanked right after the session's end, on the same worker thread
        await(() -> "".equals(PreferenceHelper.getInstance().getString("100", null)));
        // the checks end after their current wait (10 seconds at most for the first) and stop the service
        await(() -> shadowOf(checks).isStoppedBySelf());
    }

    @Test
    public void logoutAnsweredNoKeepsTheSession() throws Exception {
        Server.signIn();
        MainFragmentActivity me = meTab();
        HeartbeatScheduler heartbeat = HeartbeatScheduler.getInstance();
        me.findViewById(R.id.layout_exit).performClick();
        // Answering no must leave everything as it was: the Me screen open and current, the
        // session live and the same heartbeat instance.
        ShadowDialog.getLatestDialog().findViewById(R.id.no_button).performClick();
        assertFalse(me.isFinishing());
        assertSame(me, AppState.getCurrentActivity());
        assertFalse(sessionEnded());
        assertSame(heartbeat, HeartbeatScheduler.getInstance());
    }
}
