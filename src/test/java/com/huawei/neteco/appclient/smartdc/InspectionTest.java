package com.huawei.neteco.appclient.smartdc;

import static com.huawei.neteco.appclient.smartdc.Server.await;
import static com.huawei.neteco.appclient.smartdc.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.ui.activity.dc.ActivityRoomRoadDc;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.GuideActivity;
import com.huawei.neteco.appclient.smartdc.domain.AcceptanceStep;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.RoomInspectionActivity;
import com.huawei.neteco.appclient.smartdc.ui.view.CustomProgressBar;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The inspection task list (4069, 4075) as the home page's task icon opens it, and the rooms of a
 * task (4070) with the task's submit (4072).
 */
@RunWith(RobolectricTestRunner.class)
public class InspectionTest {

    /** The task whose start lies nearest today in the stand-in's data; all its rooms are done. */
    private static final String NEAREST = "Weekly UPS inspection 2026-06-01";

    private StubServer server;

    private RoomInspectionActivity tasks;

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
        Collections.reverse(opened);
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The task list as the task icon starts it, once its first page is shown. */
    private void openTasks() {
        tasks = open(RoomInspectionActivity.class, null);
        list = (ListView) tasks.findViewById(R.id.room_list_view);
        await(() -> !names().isEmpty());
    }

    /** The task names of the list's rows, header and footer left out. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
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

    /** A finger pulling the list's end up, past the footer's threshold. */
    private void pullUpAtTheEnd() {
        list.setSelection(list.getCount() - 1);
        Server.await(() -> true);
        long down = SystemClock.uptimeMillis();
        float from = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, from, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 50,
                from - i * 30, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 50, from - 300, 0));
    }

    private void filter(int tab, int option) {
        tasks.findViewById(tab).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option)
            .performClick();
    }

    @Test
    public void listShowsTheTasksByStartDateNearTodayAndLoadsMore() {
        openTasks();
        assertEquals(20, names().size());
        List<String> sorted = new ArrayList<>(names());
        Collections.sort(sorted, (a, b) -> a.substring(a.length() - 10).compareTo(b.substring(b.length() - 10)));
        assertEquals(sorted, names());
        assertTrue(visibleNames().contains(NEAREST));
        assertFalse(visibleNames().contains(names().get(0)));

        pullUpAtTheEnd();
        await(() -> names().size() == 23);
        assertEquals("Weekly UPS inspection 2024-11-04", names().get(0));
        ShadowToast.reset();
        pullUpAtTheEnd();
        assertEquals(tasks.getString(R.string.no_more_date), lastToast());
    }

    @Test
    public void filtersAskTheServerAgainFromTheFirstPage() {
        openTasks();
        pullUpAtTheEnd();
        await(() -> names().size() == 23);

        filter(R.id.task_style_layout, R.id.task_expired_layout);
        await(() -> names().size() == 6);
        assertEquals(tasks.getString(R.string.expired), ((TextView) tasks.findViewById(R.id.tv_task_style)).getText());
        assertEquals("3", server.getRequests("4069").get(server.getRequests("4069").size() - 1).get("taskInspState"));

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
        pullUpAtTheEnd();
        await(() -> names().size() == 23);
        RoomInspectionActivity first = tasks;
        openTasks();
        assertEquals(23, names().size());
        assertTrue(first != tasks);
    }

    @Test
    public void expiredAndNotYetStartedTasksAreRefusedAndAnOpenOneShowsItsRooms() {
        openTasks();
        tap("Weekly UPS inspection 2026-02-02");
        assertEquals(tasks.getString(R.string.forbiddenoperation), lastToast());
        tap("Annual generator inspection 2099-01-05");
        assertEquals(tasks.getString(R.string.unreach_start_time), lastToast());
        assertNull(shadowOf(tasks).getNextStartedActivity());

        tap(NEAREST);
        Intent rooms = shadowOf(tasks).getNextStartedActivity();
        assertEquals(ActivityRoomRoadDc.class.getName(), rooms.getComponent().getClassName());
        assertEquals("T1016", rooms.getStringExtra("taskId"));
        assertEquals(NEAREST, rooms.getStringExtra("name"));
    }

    /** The rooms screen that tapping a task starts, once its rooms are shown. */
    private ActivityRoomRoadDc openRooms(String task) {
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
    public void roomsOfADoneTaskShowFullProgressAndTheTaskIsSubmitted() {
        openTasks();
        ActivityRoomRoadDc rooms = openRooms(NEAREST);
        String done = rooms.getString(R.string.done);
        assertEquals(Arrays.asList("1 Power distribution room 100% " + done, "2 UPS room 100% " + done,
            "3 Battery room 100% " + done), rooms(rooms));
        assertEquals(100, progress(rooms));
        int submits = server.getRequests("4072").size();

        rooms.findViewById(R.id.iv_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(rooms.getString(R.string.is_sunbmit),
            ((TextView) confirm.findViewById(R.id.loading_text)).getText().toString());
        confirm.findViewById(R.id.yes_button).performClick();
        await(() -> rooms.getString(R.string.uploadsuccess).equals(lastToast()));
        assertTrue(rooms.isFinishing());
        Map<String, String> submit = server.getRequests("4072").get(submits);
        assertEquals("2", submit.get("isSubmit"));
        assertTrue(submit.get("paramsMap"), submit.get("paramsMap").contains("\"taskId\":\"T1016\""));
    }

    @Test
    public void submitIsRefusedBelowFullProgressAndForADoneTask() {
        openTasks();
        ActivityRoomRoadDc rooms = openRooms("Monthly cooling inspection 2026-05-04");
        assertEquals(Arrays.asList("1 Power distribution room 100% " + rooms.getString(R.string.done),
            "2 UPS room 40% ", "3 Battery room 0% " + rooms.getString(R.string.undone)), rooms(rooms));
        assertEquals(46, progress(rooms));
        rooms.findViewById(R.id.iv_submit).performClick();
        assertEquals(rooms.getString(R.string.submit_all), lastToast());
        rooms.finish();

        ActivityRoomRoadDc done = openRooms("Monthly cooling inspection 2026-03-02");
        done.findViewById(R.id.iv_submit).performClick();
        assertEquals(done.getString(R.string.forbidden), lastToast());
    }

    @Test
    public void roomsComeFromTheKeptTaskListWhenTheServerGivesNone() {
        openTasks();
        String kept = AppState.getIpUserName() + "task";
        await(() -> !PreferenceHelper.getInstance().getString(kept, "").isEmpty());
        ActivityRoomRoadDc rooms = openRooms("Quarterly battery inspection 2026-04-13");
        String undone = rooms.getString(R.string.undone);
        assertEquals(Arrays.asList("1 Power distribution room 0% " + undone, "2 UPS room 0% " + undone,
            "3 Battery room 0% " + undone), rooms(rooms));
    }

    /** The checklist of a room of a task, opened from the task's rooms, once its steps are shown. */
    private GuideActivity openChecklist(String task, String room) {
        openTasks();
        ActivityRoomRoadDc rooms = openRooms(task);
        ViewGroup rows = (ViewGroup) rooms.findViewById(R.id.lv_road);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (room.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.room_name)).getText())) {
                rows.getChildAt(i).findViewById(R.id.ll).performClick();
            }
        }
        GuideActivity guide = open(GuideActivity.class, shadowOf(rooms).getNextStartedActivity());
        ListView steps = (ListView) guide.findViewById(R.id.listView);
        await(() -> steps.getAdapter() != null && steps.getChildCount() > 0);
        return guide;
    }

    /** The row of a step, scrolled into view. */
    private static View step(Activity guide, String name) {
        ListView steps = (ListView) guide.findViewById(R.id.listView);
        for (int i = 0; i < steps.getCount(); i++) {
            AcceptanceStep step = (AcceptanceStep) steps.getItemAtPosition(i);
            if (name.equals(step.getName())) {
                if (i < steps.getFirstVisiblePosition() || i > steps.getLastVisiblePosition()) {
                    steps.setSelection(i);
                    Server.await(() -> true);
                }
                return steps.getChildAt(i - steps.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no step " + name);
    }

    private static void choose(Activity guide, String step, String option) {
        ViewGroup options = (ViewGroup) step(guide, step).findViewById(R.id.rg_choose);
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
        assertEquals("UPS room", ((TextView) guide.findViewById(R.id.guide_heard_bottom_name_tv)).getText().toString());
        assertEquals("Power distribution", title(guide));
        assertEquals(6, ((ListView) guide.findViewById(R.id.listView)).getCount());
        assertEquals("UPS room", AppState.getTaskList().getLast().getCrName());
        assertEquals(View.VISIBLE, step(guide, "Input voltage (V)").findViewById(R.id.et_input).getVisibility());
        assertEquals(View.GONE, step(guide, "Input voltage (V)").findViewById(R.id.rg_choose).getVisibility());
        assertEquals(0, progress(guide));
        guide.findViewById(R.id.center_img).performClick();
        assertEquals(guide.getString(R.string.at_least_save), lastToast());

        choose(guide, "Breaker status", "Normal");
        assertEquals(16, progress(guide));
        guide.findViewById(R.id.center_img).performClick();
        assertEquals(guide.getString(R.string.save_all), lastToast());

        type(guide, "Input voltage (V)", "398");
        type(guide, "Return air temperature (C)", "24");
        choose(guide, "Air conditioner alarms", "None");
        choose(guide, "Water leakage", "N/A");
        type(guide, "Cleanliness", "Floor clean, one cable tray dusty");
        assertEquals(100, progress(guide));
        int saves = server.getRequests("4072").size();
        guide.findViewById(R.id.center_img).performClick();
        await(() -> guide.getString(R.string.savesuccess).equals(lastToast()));
        assertTrue(guide.isFinishing());
        Map<String, String> save = server.getRequests("4072").get(saves);
        assertEquals("1", save.get("isSubmit"));
        for (String answer : new String[] {"398", "Normal", "24", "None", "N/A", "Floor clean, one cable tray dusty"}) {
            assertTrue(answer, save.get("paramsMap").contains("\"detaValue\":\"" + answer + "\""));
        }
    }

    @Test
    public void groupsTheSeekBarAndTheArrowsMoveBetweenSteps() {
        GuideActivity guide = openChecklist("Monthly cooling inspection 2026-05-04", "UPS room");
        ListView steps = (ListView) guide.findViewById(R.id.listView);
        guide.findViewById(R.id.farther_name_rl).performClick();
        ListView groups = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
            .getContentView().findViewById(R.id.lv_main_theme);
        assertEquals(3, groups.getCount());
        groups.performItemClick(null, 2, 2);
        Server.await(() -> true);
        assertEquals("Environment", title(guide));
        assertEquals("Cleanliness", ((AcceptanceStep) steps.getItemAtPosition(steps.getLastVisiblePosition())).getName());

        guide.findViewById(R.id.top_img).performClick();
        Server.await(() -> true);
        assertEquals(0, steps.getFirstVisiblePosition());
        assertEquals("Power distribution", title(guide));
    }
}
