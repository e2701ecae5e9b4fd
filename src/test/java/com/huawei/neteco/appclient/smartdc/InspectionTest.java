/*
 * Tests the inspection flow screen by screen against a StubServer that Server.start brings up
 * before each test. Every screen is built with open from the intent the previous screen started
 * and is recorded in opened, so leave closes them in reverse order afterwards. Helpers read rows
 * from the task list, the rooms screen, the checklist and one step's photos. Request checks count
 * server.getRequests for a code before an action and look only at entries after that index. The
 * test produces the camera and gallery results itself: takePhoto writes a JPEG where the capture
 * intent asked, and pickPhoto serves a file through the Gallery provider.
 */
package com.huawei.neteco.appclient.smartdc;

import static com.huawei.neteco.appclient.smartdc.Server.await;
import static com.huawei.neteco.appclient.smartdc.TestSupport.lastToast;
import static com.huawei.neteco.appclient.smartdc.TestSupport.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.neteco.appclient.smartdc.domain.AcceptanceStep;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.store.StoragePaths;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.ActivityImageShower;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.ActivityRoomRoadDc;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.GuideActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.RoomInspectionActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.SingleAcceptenceActivity;
import com.huawei.neteco.appclient.smartdc.ui.view.CustomProgressBar;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Inspection as the home page's task icon opens it: the task list (4069, kept for offline use from
 * 4075), the rooms of a task (4070) and the task's submit (4072), a room's checklist (4071) with
 * its upload (4073 photos, 4072 answers), and one step's remark and photos.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectionTest {

    /** The task whose start lies nearest today in the stand-in's data; all its rooms are done. */
    private static final String NEAREST = "Weekly UPS inspection 2026-06-01";

    /**
     * Started before each test by signIn; getRequests lists the parameters of every request
     * received for a code, with the newest last.
     */
    private StubServer server;

    /**
     * The task list screen that openTasks built last; a later openTasks replaces it, and tap,
     * filter and openRooms act on it.
     */
    private RoomInspectionActivity tasks;

    /**
     * The room_list_view of tasks, read by names, visibleNames and tap.
     */
    private ListView list;

    /** The screens a test opened, closed after it as the user leaves them. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = Server.start();
        Server.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void leave() {
        // Reversed so the last screen opened closes first, as backing out would; JUnit builds a
        // new instance per test, so the list starts empty each time.
        Collections.reverse(opened);
        for (ActivityController<?> screen : opened) {
            screen.close();
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup brings the screen to resumed; a null intent is allowed, as the task list is
        // started without one.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The task list as the task icon starts it, once its first page is shown. */
    private void openTasks() {
        tasks = open(RoomInspectionActivity.class, null);
        list = (ListView) tasks.findViewById(R.id.room_list_view);
        // Waits only for a first row, not for any particular count.
        await(() -> !names().isEmpty());
    }

    /** The task names of the list's rows, header and footer left out. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter, before the list is set up, gives an empty list. Each position's view is
        // built fresh with no recycled view, so rows scrolled off screen count too; header and
        // footer views have no tv_form_name and are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView name = (TextView) adapter.getView(i, null, list).findViewById(R.id.tv_form_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private List<String> visibleNames() {
        List<String> names = new ArrayList<>();
        // Only laid-out children, so this is what is on screen, unlike names.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_form_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private void tap(String name) {
        ListAdapter adapter = list.getAdapter();
        // Positions run over the list's own adapter, header included, so the index passed to
        // performItemClick is the one the list's listener receives; no match throws
        // AssertionError.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView text = (TextView) row.findViewById(R.id.tv_form_name);
            if (text != null && name.contentEquals(text.getText())) {
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private void filter(int tab, int option) {
        // The tab opens a popup window, and the option is found in the content of the most recent
        // popup.
        tasks.findViewById(tab).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option)
            .performClick();
    }

    @Test
    public void listShowsTheTasksByStartDateNearTodayAndLoadsMore() {
        openTasks();
        assertEquals(20, names().size());
        List<String> sorted = new ArrayList<>(names());
        // The last ten characters of each name are a yyyy-MM-dd date, which sorts correctly as
        // text, so the names must already be in ascending date order.
        Collections.sort(sorted, (a, b) -> a.substring(a.length() - 10).compareTo(b.substring(b.length() - 10)));
        assertEquals(sorted, names());
        // The list is scrolled so that the task nearest today is on screen while the oldest, at
        // position 0, is not.
        assertTrue(visibleNames().contains(NEAREST));
        assertFalse(visibleNames().contains(names().get(0)));

        // A pull up adds three more tasks, 23 in all, and the list now starts with 2024-11-04.
        pullUp(list);
        await(() -> names().size() == 23);
        assertEquals("Weekly UPS inspection 2024-11-04", names().get(0));
        // Cleared so that lastToast can only see a toast raised by the next pull.
        ShadowToast.reset();
        pullUp(list);
        assertEquals(tasks.getString(R.string.no_more_date), lastToast());
    }

    @Test
    public void filtersAskTheServerAgainFromTheFirstPage() {
        openTasks();
        pullUp(list);
        await(() -> names().size() == 23);

        // The expired filter asks 4069 again with taskInspState 3 and shows six tasks, not a
        // subset of the 23 already loaded.
        filter(R.id.task_style_layout, R.id.task_expired_layout);
        await(() -> names().size() == 6);
        assertEquals(tasks.getString(R.string.expired),
            ((TextView) tasks.findViewById(R.id.tv_task_style)).getText().toString());
        List<Map<String, String>> asked = server.getRequests("4069");
        assertEquals("3", asked.get(asked.size() - 1).get("taskInspState"));

        // Going back to all gives 20, the first page only, and the weekly cycle gives seven tasks,
        // each starting with Weekly.
        filter(R.id.task_style_layout, R.id.task_all_layout);
        await(() -> names().size() == 20);
        filter(R.id.task_cycle_layout, R.id.task_week_layout);
        await(() -> names().size() == 7);
        for (String name : names()) {
            assertTrue(name, name.startsWith("Weekly"));
        }
    }

    @Test
    public void aSecondListAsksForEveryPageTheFirstHeld() {
        openTasks();
        pullUp(list);
        await(() -> names().size() == 23);
        // The second openTasks waits only for a first row, so seeing 23 at once shows the new list
        // asked for both pages the first had loaded.
        openTasks();
        assertEquals(23, names().size());
    }

    @Test
    public void expiredAndNotYetStartedTasksAreRefusedAndAnOpenOneShowsItsRooms() {
        openTasks();
        // An expired task is refused with forbiddenoperation and one starting in the future with
        // unreach_start_time; neither starts a screen.
        tap("Weekly UPS inspection 2026-02-02");
        assertEquals(tasks.getString(R.string.forbiddenoperation), lastToast());
        tap("Annual generator inspection 2099-01-05");
        assertEquals(tasks.getString(R.string.unreach_start_time), lastToast());
        assertNull(shadowOf(tasks).getNextStartedActivity());

        // The open task starts the rooms screen with its id T1016 and its name as extras.
        tap(NEAREST);
        Intent rooms = shadowOf(tasks).getNextStartedActivity();
        assertEquals(ActivityRoomRoadDc.class.getName(), rooms.getComponent().getClassName());
        assertEquals("T1016", rooms.getStringExtra("taskId"));
        assertEquals(NEAREST, rooms.getStringExtra("name"));
    }

    /** The rooms screen that tapping a task starts, once its rooms are shown. */
    private ActivityRoomRoadDc openRooms(String task) {
        // Taps on the current tasks screen, builds the rooms screen from the intent the tap
        // started, then waits until lv_road has rows.
        tap(task);
        ActivityRoomRoadDc rooms = open(ActivityRoomRoadDc.class, shadowOf(tasks).getNextStartedActivity());
        ViewGroup rows = (ViewGroup) rooms.findViewById(R.id.lv_road);
        await(() -> rows.getChildCount() > 0);
        return rooms;
    }

    /** Each room row as "order name percent state". */
    private static List<String> rooms(Activity rooms) {
        List<String> shown = new ArrayList<>();
        ViewGroup rows = (ViewGroup) rooms.findViewById(R.id.lv_road);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A row reads like "2 UPS room 40% ", with a trailing space when tv_state is empty.
            shown.add(((TextView) row.findViewById(R.id.tv_number)).getText() + " "
                + ((TextView) row.findViewById(R.id.room_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_percent)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_state)).getText());
        }
        return shown;
    }

    private static int progress(Activity screen) {
        return ((CustomProgressBar) screen.findViewById(R.id.guide_title_probar)).getProgress();
    }

    @Test
    public void roomsOfADoneTaskShowFullProgressAndTheTaskIsSubmitted() throws Exception {
        openTasks();
        ActivityRoomRoadDc rooms = openRooms(NEAREST);
        String done = rooms.getString(R.string.done);
        assertEquals(Arrays.asList("1 Power distribution room 100% " + done, "2 UPS room 100% " + done,
            "3 Battery room 100% " + done), rooms(rooms));
        assertEquals(100, progress(rooms));
        // The count before the submit is the index at which the submit's own 4072 request will
        // appear.
        int submits = server.getRequests("4072").size();

        rooms.findViewById(R.id.iv_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(rooms.getString(R.string.is_sunbmit),
            ((TextView) confirm.findViewById(R.id.loading_text)).getText().toString());
        // Confirming sends 4072 with isSubmit 2, where the checklist save in
        // checklistIsAnsweredAndUploadedOnlyWhenComplete sends 1; the screen finishes once the
        // uploadsuccess toast shows.
        confirm.findViewById(R.id.yes_button).performClick();
        await(() -> rooms.getString(R.string.uploadsuccess).equals(lastToast()));
        assertTrue(rooms.isFinishing());
        Map<String, String> submit = server.getRequests("4072").get(submits);
        assertEquals("2", submit.get("isSubmit"));
        // paramsMap is a JSON array whose first object carries the task id and the finish time.
        JsonObject task = JsonParser.parseString(submit.get("paramsMap")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("T1016", task.get("taskId").getAsString());
        // the finish time, on the 24-hour clock
        Date finished = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(task.get("taskinspovertime").getAsString());
        // Within a minute of now, so the time was taken at the submit.
        assertTrue(Math.abs(System.currentTimeMillis() - finished.getTime()) < 60000);
    }

    @Test
    public void submitIsRefusedBelowFullProgressAndForADoneTask() {
        openTasks();
        ActivityRoomRoadDc rooms = openRooms("Monthly cooling inspection 2026-05-04");
        assertEquals(Arrays.asList("1 Power distribution room 100% " + rooms.getString(R.string.done),
            "2 UPS room 40% ", "3 Battery room 0% " + rooms.getString(R.string.undone)), rooms(rooms));
        // 46 matches the room percents 100, 40 and 0 averaged with the fraction dropped: 140 / 3 =
        // 46.67.
        assertEquals(46, progress(rooms));
        rooms.findViewById(R.id.iv_submit).performClick();
        assertEquals(rooms.getString(R.string.submit_all), lastToast());
        // The first rooms screen is finished before another task's rooms are opened.
        rooms.finish();

        ActivityRoomRoadDc done = openRooms("Monthly cooling inspection 2026-03-02");
        done.findViewById(R.id.iv_submit).performClick();
        // The 2026-03-02 task, which aFinishedTaskRefusesChanges also treats as finished, refuses
        // the submit with forbidden.
        assertEquals(done.getString(R.string.forbidden), lastToast());
    }

    @Test
    public void roomsComeFromTheKeptTaskListWhenTheServerGivesNone() {
        openTasks();
        String kept = AppState.getIpUserName() + "task";
        // Once loaded, the task list is kept under the user key plus "task"; waiting for it means
        // the rooms screen can fall back to it when 4070 gives no rooms.
        await(() -> !PreferenceHelper.getInstance().getString(kept, "").isEmpty());
        ActivityRoomRoadDc rooms = openRooms("Quarterly battery inspection 2026-04-13");
        assertEquals(Arrays.asList("1 Power distribution room 100% " + rooms.getString(R.string.done),
            "2 UPS room 30% ", "3 Battery room 0% " + rooms.getString(R.string.undone)), rooms(rooms));
        // the kept rooms count toward the task's progress
        assertEquals(43, progress(rooms));
    }

    /**
     * The checklist of a room of a task, opened from the task's rooms, once its steps are shown.
     * The app keeps a room's answers when its checklist closes: each test takes a room of its own.
     */
    private GuideActivity openChecklist(String task, String room) {
        openTasks();
        ActivityRoomRoadDc rooms = openRooms(task);
        ViewGroup rows = (ViewGroup) rooms.findViewById(R.id.lv_road);
        // Every row whose room_name matches is clicked, so a room name must be unique within the
        // task for the next started intent to be the one wanted.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (room.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.room_name)).getText())) {
                rows.getChildAt(i).findViewById(R.id.ll).performClick();
            }
        }
        GuideActivity guide = open(GuideActivity.class, shadowOf(rooms).getNextStartedActivity());
        ListView steps = (ListView) guide.findViewById(R.id.listView);
        // Waits for both an adapter and laid-out rows, since step reads positions through them.
        await(() -> steps.getAdapter() != null && steps.getChildCount() > 0);
        return guide;
    }

    /** The row of a step, scrolled into view. */
    private static View step(Activity guide, String name) {
        ListView steps = (ListView) guide.findViewById(R.id.listView);
        // Searches by AcceptanceStep name over the whole adapter. A step outside the visible range
        // is selected and the looper idled so it gets laid out, and its row is then the child at
        // its position minus the first visible one. No match throws AssertionError.
        for (int i = 0; i < steps.getCount(); i++) {
            AcceptanceStep step = (AcceptanceStep) steps.getItemAtPosition(i);
            if (name.equals(step.getName())) {
                if (i < steps.getFirstVisiblePosition() || i > steps.getLastVisiblePosition()) {
                    steps.setSelection(i);
                    ShadowLooper.idleMainLooper();
                }
                return steps.getChildAt(i - steps.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no step " + name);
    }

    private static void choose(Activity guide, String step, String option) {
        ViewGroup options = (ViewGroup) step(guide, step).findViewById(R.id.rg_choose);
        // An option is a child of rg_choose whose text equals the given one; with no match nothing
        // is clicked and nothing fails.
        for (int i = 0; i < options.getChildCount(); i++) {
            if (option.contentEquals(((TextView) options.getChildAt(i)).getText())) {
                options.getChildAt(i).performClick();
            }
        }
    }

    private static void type(Activity guide, String step, String text) {
        ((EditText) step(guide, step).findViewById(R.id.et_input)).setText(text);
    }

    private static String title(Activity guide) {
        return ((TextView) guide.findViewById(R.id.farther_name_tv)).getText().toString();
    }

    @Test
    public void checklistIsAnsweredAndUploadedOnlyWhenComplete() {
        GuideActivity guide = openChecklist("Monthly cooling inspection 2026-05-04", "UPS room");
        assertEquals("UPS room",
            ((TextView) guide.findViewById(R.id.guide_heard_bottom_name_tv)).getText().toString());
        assertEquals("Power distribution", title(guide));
        assertEquals(6, ((ListView) guide.findViewById(R.id.listView)).getCount());
        // Opening the checklist appends this room to AppState's task list.
        assertEquals("UPS room", AppState.getTaskList().getLast().getCrName());
        assertEquals(View.VISIBLE, step(guide, "Input voltage (V)").findViewById(R.id.et_input).getVisibility());
        assertEquals(View.GONE, step(guide, "Input voltage (V)").findViewById(R.id.rg_choose).getVisibility());
        assertEquals(InputType.TYPE_CLASS_NUMBER,
            ((EditText) step(guide, "Input voltage (V)").findViewById(R.id.et_input)).getInputType());
        assertEquals(View.VISIBLE, step(guide, "Breaker status").findViewById(R.id.rg_choose).getVisibility());
        // the options of a step without a reference value take the theme's text colour: dark on the white row
        TextView option = (TextView) ((ViewGroup) step(guide, "Water leakage").findViewById(R.id.rg_choose)).getChildAt(0);
        // A luminance below 0.5 means a dark colour, which the white row needs to be readable.
        assertTrue(Color.luminance(option.getCurrentTextColor()) < 0.5f);
        assertEquals(0, progress(guide));
        guide.findViewById(R.id.center_img).performClick();
        assertEquals(guide.getString(R.string.at_least_save), lastToast());

        choose(guide, "Breaker status", "Normal");
        // One answered step of six gives 16, that is 1 / 6 = 16.67 with the fraction dropped; a
        // partly answered checklist is not saved and toasts save_all.
        assertEquals(16, progress(guide));
        guide.findViewById(R.id.center_img).performClick();
        assertEquals(guide.getString(R.string.save_all), lastToast());

        type(guide, "Input voltage (V)", "398");
        type(guide, "Return air temperature (C)", "24");
        choose(guide, "Air conditioner alarms", "None");
        choose(guide, "Water leakage", "N/A");
        type(guide, "Cleanliness", "Floor clean, one cable tray dusty");
        // With all six answered the progress is 100; the save then sends 4072 with isSubmit 1, at
        // the index counted before it.
        assertEquals(100, progress(guide));
        int saves = server.getRequests("4072").size();
        guide.findViewById(R.id.center_img).performClick();
        await(() -> guide.getString(R.string.savesuccess).equals(lastToast()));
        assertTrue(guide.isFinishing());
        Map<String, String> save = server.getRequests("4072").get(saves);
        assertEquals("1", save.get("isSubmit"));
        for (String answer : new String[] {"398", "Normal", "24", "None", "N/A",
            "Floor clean, one cable tray dusty"}) {
            // Each answer appears in paramsMap as a "detaValue" field.
            assertTrue(answer, save.get("paramsMap").contains("\"detaValue\":\"" + answer + "\""));
        }
    }

    @Test
    public void groupsTheSeekBarAndTheArrowsMoveBetweenSteps() {
        GuideActivity guide = openChecklist("Monthly cooling inspection 2026-05-04", "Battery room");
        ListView steps = (ListView) guide.findViewById(R.id.listView);
        // farther_name_rl opens a popup listing the three groups; picking position 2 scrolls the
        // steps so the Environment group is shown, ending with Cleanliness.
        guide.findViewById(R.id.farther_name_rl).performClick();
        ListView groups = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
            .getContentView().findViewById(R.id.lv_main_theme);
        assertEquals(3, groups.getCount());
        groups.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals("Environment", title(guide));
        AcceptanceStep last = (AcceptanceStep) steps.getItemAtPosition(steps.getLastVisiblePosition());
        assertEquals("Cleanliness", last.getName());

        // top_img scrolls back to the first step, and the title follows to the first group.
        guide.findViewById(R.id.top_img).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, steps.getFirstVisiblePosition());
        assertEquals("Power distribution", title(guide));

        // the arrow of a step opens it
        step(guide, "Cleanliness").findViewById(R.id.arrow_right).performClick();
        Intent opened = shadowOf(guide).getNextStartedActivity();
        assertEquals(SingleAcceptenceActivity.class.getName(), opened.getComponent().getClassName());
        // AppState also records the step that was opened.
        assertEquals("Cleanliness", AppState.getLastStep().getName());
    }

    /** The camera app's part: a photo of the given size where the app asked, then its result. */
    private static void takePhoto(Activity single, int width, int height) throws Exception {
        // The capture intent is the next one started for a result; its EXTRA_OUTPUT uri names the
        // file the app reads, so the JPEG is written there and the result carries no data.
        Intent capture = shadowOf(single).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(picture(width, height), "jpg", new File(output.getPath()));
        shadowOf(single).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** The gallery's part: the picked picture's entry in its provider, then its result. */
    private static void pickPhoto(Activity single, File picture) {
        Intent pick = shadowOf(single).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The provider is registered under the gallery authority and the static field is set
        // before the result arrives, so the content uri in the result can be queried.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Gallery.picture = picture;
        shadowOf(single).receiveResult(pick, Activity.RESULT_OK,
            new Intent().setData(Uri.parse("content://gallery/images/" + picture.getName())));
    }

    /** The gallery app's provider: one picture, with its file path as media stores give it. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared with pickPhoto: set before each pick and read by query.
         */
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its uri or arguments, gives one row with the picture's
            // absolute path in the MediaStore DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {picture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A photo-like picture: a gradient with some grain. */
    private static BufferedImage picture(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Seeded with the width, so two pictures of one size are identical. Red rises with x and
        // green with y, and grain g from 0 to 31 is added to each channel; red and green stay at
        // most 199 + 31 = 230, below 256, so no channel spills into the next.
        Random grain = new Random(width);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int g = grain.nextInt(32);
                image.setRGB(x, y, ((x * 200 / width + g) << 16) | ((y * 200 / height + g) << 8) | (100 + g));
            }
        }
        return image;
    }

    /** The step screen that a step's arrow opens. */
    private SingleAcceptenceActivity openStep(GuideActivity guide, String name) {
        step(guide, name).findViewById(R.id.arrow_right).performClick();
        return open(SingleAcceptenceActivity.class, shadowOf(guide).getNextStartedActivity());
    }

    /** The photo slots that show a photo, row by row. */
    private static List<ImageView> photos(Activity single) {
        List<ImageView> photos = new ArrayList<>();
        ViewGroup rows = (ViewGroup) single.findViewById(R.id.cceptentance_single_needphoto);
        // Each row of cceptentance_single_needphoto holds two slots; a drawable whose created
        // resource id is -1 was not loaded from a resource, as a decoded photo is not.
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int slot : new int[] {R.id.surveystep_photo1, R.id.surveystep_photo2}) {
                ImageView photo = (ImageView) rows.getChildAt(i).findViewById(slot);
                // a slot without a photo shows the placeholder picture of the resources
                if (photo.getVisibility() == View.VISIBLE
                    && shadowOf(photo.getDrawable()).getCreatedFromResId() == -1) {
                    photos.add(photo);
                }
            }
        }
        return photos;
    }

    /** The file that tapping a photo shows full size. */
    private File fullSize(Activity single, ImageView photo) {
        // Tapping a photo starts ActivityImageShower with the file path in the name extra; the
        // shower is built to check that the file decodes to a bitmap.
        photo.performClick();
        Intent show = shadowOf(single).getNextStartedActivity();
        assertEquals(ActivityImageShower.class.getName(), show.getComponent().getClassName());
        ActivityImageShower shower = open(ActivityImageShower.class, show);
        assertTrue(((ImageView) shower.findViewById(R.id.iv_bg)).getDrawable() instanceof BitmapDrawable);
        return new File(show.getStringExtra("name"));
    }

    @Test
    public void aStepKeepsARemarkAndUpToFivePhotosThatTheUploadSends() throws Exception {
        // Gives the external storage directory 1,000,000 blocks with 500,000 free and available
        // for StatFs to report.
        ShadowStatFs.registerStats(StoragePaths.externalStorageDir, 1000000, 500000, 500000);
        GuideActivity guide = openChecklist("Monthly cooling inspection 2026-05-04", "Power distribution room");
        SingleAcceptenceActivity single = openStep(guide, "Breaker status");
        assertEquals("Check that every breaker handle is on and no trip lamp is lit.",
            ((TextView) single.findViewById(R.id.explain)).getText().toString());
        ((EditText) single.findViewById(R.id.cceptentance_single_describe_et)).setText("Handle of Q3 is loose");

        single.findViewById(R.id.iv_camera).performClick();
        // A 1600 by 1200 shot is kept as a file ending in two.jpg, 400 wide: a quarter of the
        // width.
        takePhoto(single, 1600, 1200);
        File shot = fullSize(single, photos(single).get(0));
        assertTrue(shot.getName(), shot.getName().endsWith("two.jpg"));
        assertEquals(400, ImageIO.read(shot).getWidth());

        File stored = new File(single.getFilesDir(), "IMG_0042.png");
        // A 1500-wide PNG picked from the gallery keeps its width, but the kept copy is smaller
        // than the source file.
        ImageIO.write(picture(1500, 1100), "png", stored);
        single.findViewById(R.id.iv_photo).performClick();
        pickPhoto(single, stored);
        File picked = fullSize(single, photos(single).get(1));
        assertTrue(picked.length() < stored.length());
        assertEquals(1500, ImageIO.read(picked).getWidth());

        for (int i = 0; i < 3; i++) {
            single.findViewById(R.id.iv_camera).performClick();
            takePhoto(single, 800, 600);
        }
        assertEquals(5, photos(single).size());
        // Cleared so the check after the sixth tap sees only what that tap started.
        shadowOf(single).clearNextStartedActivities();
        single.findViewById(R.id.iv_camera).performClick();
        // Five photos is the limit: a sixth camera tap toasts photo_5_most and starts nothing.
        assertEquals(single.getString(R.string.photo_5_most), lastToast());
        assertNull(shadowOf(single).getNextStartedActivity());

        // A long press on the first photo, the 1600-wide shot, asks is_delete; confirming leaves
        // four.
        photos(single).get(0).performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(single.getString(R.string.is_delete),
            ((TextView) ask.findViewById(R.id.loading_text)).getText().toString());
        ask.findViewById(R.id.yes_button).performClick();
        assertEquals(4, photos(single).size());

        // closing keeps them for the step: they go up with the checklist
        single.findViewById(R.id.iv_back).performClick();
        assertTrue(single.isFinishing());
        choose(guide, "Breaker status", "Abnormal");
        type(guide, "Input voltage (V)", "401");
        type(guide, "Return air temperature (C)", "23");
        choose(guide, "Air conditioner alarms", "None");
        choose(guide, "Water leakage", "None");
        type(guide, "Cleanliness", "Clean");
        int uploads = server.getRequests("4073").size();
        int saves = server.getRequests("4072").size();
        // The counts taken before the save mark where its 4073 photo requests and its 4072 answers
        // begin; the test reads the photo requests once the new 4072 request has arrived.
        guide.findViewById(R.id.center_img).performClick();
        await(() -> server.getRequests("4072").size() > saves);
        List<String> sent = new ArrayList<>();
        List<Map<String, String>> photoRequests = server.getRequests("4073");
        for (Map<String, String> photo : photoRequests.subList(uploads, photoRequests.size())) {
            sent.add(photo.get("fileName"));
        }
        assertEquals(4, sent.size());
        // The four photos sent include the picked one but not the deleted shot, and the remark
        // goes up as detaRemark.
        assertTrue(sent.contains(picked.getName()));
        assertFalse(sent.contains(shot.getName()));
        String answers = server.getRequests("4072").get(saves).get("paramsMap");
        assertTrue(answers, answers.contains("\"detaRemark\":\"Handle of Q3 is loose\""));
        // the upload ends with its toast, which must not reach the next test
        await(() -> guide.getString(R.string.savesuccess).equals(lastToast()));
    }

    @Test
    public void aFinishedTaskRefusesChanges() {
        GuideActivity guide = openChecklist("Monthly cooling inspection 2026-03-02", "Battery room");
        // The 2026-03-02 task is finished: saving, the camera and the gallery all toast
        // save_forbidden, no screen starts, and the remark field takes no focus.
        guide.findViewById(R.id.center_img).performClick();
        assertEquals(guide.getString(R.string.save_forbidden), lastToast());

        SingleAcceptenceActivity single = openStep(guide, "Input voltage (V)");
        shadowOf(single).clearNextStartedActivities();
        // Toasts are cleared before each tap so each assertion sees only that tap's toast.
        ShadowToast.reset();
        single.findViewById(R.id.iv_camera).performClick();
        assertEquals(single.getString(R.string.save_forbidden), lastToast());
        ShadowToast.reset();
        single.findViewById(R.id.iv_photo).performClick();
        assertEquals(single.getString(R.string.save_forbidden), lastToast());
        assertNull(shadowOf(single).getNextStartedActivity());
        assertFalse(single.findViewById(R.id.cceptentance_single_describe_et).isFocusable());
    }
}
