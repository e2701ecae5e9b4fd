/*
 * Drives the alarm tab of MainFragmentActivity under Robolectric against the server that
 * Server.start() runs. It checks paging, the history toggle, sorting, the filter popup, the home
 * card's severity tiles and the alarm detail screen. Most tests begin with openAlarmTab, which
 * sets server, main and list for the helpers that follow; openFilter and openDetail depend on
 * those fields. Loads finish asynchronously, so each check first waits with await on view or
 * adapter state. Server traffic is judged by counting the requests recorded under keys such as
 * "3007" and "3008" before and after an action.
 */
package com.huawei.neteco.appclient.smartdc;

import static com.huawei.neteco.appclient.smartdc.Server.await;
import static com.huawei.neteco.appclient.smartdc.TestSupport.lastToast;
import static com.huawei.neteco.appclient.smartdc.TestSupport.pullUp;
import static com.huawei.neteco.appclient.smartdc.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.domain.AlarmInfo;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.DcDevicesFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.AlarmDetailActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.MainFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.SiteAlarmActivity;
import com.huawei.neteco.appclient.smartdc.ui.view.BaseAlarmItemView;
import com.huawei.neteco.appclient.smartdc.ui.view.DcTreeView;
import com.huawei.neteco.appclient.smartdc.ui.view.RefreshListView;
import com.huawei.neteco.appclient.smartdc.util.DateUtil;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The alarm tab and the screens it opens, against the server's stand-in (27 current alarms: 3
 * critical, 7 major, 12 minor, 5 warning; 3 cleared ones in the history).
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * Server of the current test. Its getRequests(key) lists the requests recorded for that key,
     * and tests compare counts of that list to tell whether a load was sent.
     */
    private StubServer server;

    private MainFragmentActivity main;

    /**
     * Alarm list on the tab, set by openAlarmTab and read by alarms(), openDetail and the await
     * lambdas.
     */
    private RefreshListView list;

    /** Signs in, starts the main screen as the login does and selects the alarm tab. */
    private void openAlarmTab() throws Exception {
        Server.signIn();
        server = Server.start();
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.radio_alarm).performClick();
        // The list view exists only once the tab is selected, so the lookup waits for it before
        // casting.
        await(() -> main.findViewById(R.id.lv_alarm) != null);
        list = (RefreshListView) main.findViewById(R.id.lv_alarm);
        // The adapter appears when the first page has arrived; no test reads rows before this
        // point.
        await(() -> list.getAdapter() != null);
    }

    /**
     * Keeps only the AlarmInfo items, so the size is the number of alarms loaded and not the
     * adapter count. The adapter count also covers other rows, such as the footer that the paging
     * test reads at the last position.
     */
    private static List<AlarmInfo> alarms(RefreshListView list) {
        List<AlarmInfo> alarms = new ArrayList<AlarmInfo>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof AlarmInfo) {
                alarms.add((AlarmInfo) adapter.getItem(i));
            }
        }
        return alarms;
    }

    /**
     * Returns the popup most recently shown in the application, or null before any has been shown;
     * openFilter checks for both cases.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void currentAlarmsPageToTheTotalAndHistoryIsOneTapAway() throws Exception {
        openAlarmTab();
        // The first page holds 20 of the 27 current alarms, so one more page reaches the total.
        List<AlarmInfo> firstPage = alarms(list);
        // Taken after the first page has loaded, so later counts measure only the pull-ups.
        int requests = server.getRequests("3007").size();
        assertEquals(20, firstPage.size());
        // Position 1 holds the first alarm, after one leading item that is not an alarm;
        // openDetail assumes the same when it clicks row + 1.
        BaseAlarmItemView row = (BaseAlarmItemView) list.getAdapter().getView(1, null, list);
        assertEquals("Mains input abnormal", text(row, R.id.tv_alarm_name));
        assertEquals("UPS 101-01", text(row, R.id.tv_alarm_source));
        assertEquals(main.getString(R.string.alarm_level) + main.getString(R.string.remote_critical),
            text(row, R.id.tv_alarm_level));
        // The expected time goes through DateUtil, so the check follows the app's own format and
        // time zone.
        assertEquals(main.getString(R.string.occured_time) + DateUtil.formatTime(1749681780000L),
            text(row, R.id.tv_alarm_time));

        // The second page brings the remaining 7: 20 + 7 = 27.
        pullUp(list);
        await(() -> alarms(list).size() == 27);
        // The first 20 entries are unchanged, so paging appends to the list and does not reload
        // it.
        assertEquals(firstPage, alarms(list).subList(0, 20));
        // At 27 of 27, a further pull-up only shows the already-last-page toast.
        pullUp(list);
        await(() -> main.getString(R.string.already_last_page).equals(lastToast()));
        assertEquals(27, alarms(list).size());
        // The last adapter item is the footer. Its progress bar stays invisible because no load
        // was started.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.INVISIBLE, footer.findViewById(R.id.mylistview_footer_progressbar).getVisibility());
        // the total is reached: no third page is asked for
        assertEquals(requests + 1, server.getRequests("3007").size());

        // The history toggle swaps in the 3 cleared alarms and changes the header title; a second
        // tap returns to current alarms and reloads the first 20.
        main.findViewById(R.id.tv_his_alarm).performClick();
        await(() -> alarms(list).size() == 3);
        assertEquals(main.getString(R.string.history_alarm),
            text(main.findViewById(R.id.include_head), R.id.title_views));
        for (AlarmInfo alarm : alarms(list)) {
            // No history row may carry "0" as its cleared time.
            assertFalse("0".equals(alarm.getClearedTime()));
        }
        main.findViewById(R.id.tv_his_alarm).performClick();
        await(() -> alarms(list).size() == 20);

        // selecting the tab again reloads its first page
        pullUp(list);
        await(() -> alarms(list).size() == 27);
        // Leaving for the summary tab and coming back drops the list from 27 to 20, so the pages
        // already loaded are not kept.
        main.findViewById(R.id.radio_summary).performClick();
        main.findViewById(R.id.radio_alarm).performClick();
        await(() -> alarms(list).size() == 20);
    }

    @Test
    public void sortPopupReloadsOldestOrNewestFirst() throws Exception {
        openAlarmTab();
        // Each sort choice reloads the list. The result is recognised by the serial number of the
        // first row, which differs between oldest-first and newest-first.
        main.findViewById(R.id.rl_sort).performClick();
        View sort = popup().getContentView();
        sort.findViewById(R.id.rl_sort_by_asc).performClick();
        await(() -> "100204".equals(alarms(list).get(0).getAlarmSN()));
        // The label inside rl_sort follows the chosen order.
        assertEquals(main.getString(R.string.sort_by_time_asc),
            text(main.findViewById(R.id.rl_sort), R.id.tv_sort_tag));
        main.findViewById(R.id.rl_sort).performClick();
        popup().getContentView().findViewById(R.id.rl_sort_by_desc).performClick();
        await(() -> "100230".equals(alarms(list).get(0).getAlarmSN()));
    }

    /** Taps the filter until the region tree has arrived and the filter popup is up, as a user retries. */
    private View openFilter() {
        // Each poll taps the filter again, so an early tap that opens nothing is simply retried.
        // Requiring tv_ok in the content keeps any other popup, such as the sort one, from passing
        // the check.
        await(() -> {
            main.findViewById(R.id.rl_filter).performClick();
            return popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.tv_ok) != null;
        });
        return popup().getContentView();
    }

    @Test
    public void filterSavesItsChoiceReloadsWithItAndResetClearsIt() throws Exception {
        openAlarmTab();
        View filter = openFilter();
        // Critical only, with site name "UPS", narrows the list to 2 alarms.
        filter.findViewById(R.id.cb_a01).performClick();
        ((EditText) filter.findViewById(R.id.et_site_name)).setText("UPS");
        filter.findViewById(R.id.tv_ok).performClick();
        await(() -> alarms(list).size() == 2);
        for (AlarmInfo alarm : alarms(list)) {
            assertEquals("1", alarm.getSeverity());
            assertTrue(alarm.getSiteName().startsWith("UPS"));
        }
        // The choice is also saved to preferences, under "currentCritical" as the string "true".
        assertEquals("true", PreferenceHelper.getInstance().getString("currentCritical", ""));

        // Reopening the filter shows the saved choice. Reset clears the widgets, and OK with
        // nothing chosen loads the unfiltered first page of 20.
        filter = openFilter();
        CheckBox critical = (CheckBox) filter.findViewById(R.id.cb_a01);
        assertTrue(critical.isChecked());
        assertEquals("UPS", text(filter, R.id.et_site_name));
        filter.findViewById(R.id.tv_reset).performClick();
        assertFalse(critical.isChecked());
        assertEquals("", text(filter, R.id.et_site_name));
        filter.findViewById(R.id.tv_ok).performClick();
        await(() -> alarms(list).size() == 20);
    }

    @Test
    public void filterByRegionAsksForThatRegionOnly() throws Exception {
        openAlarmTab();
        View filter = openFilter();
        // Takes the tree's GridView child as the building grid; if the tree had several, the loop
        // would keep the last one.
        DcTreeView tree = (DcTreeView) filter.findViewById(R.id.dc_tree_view);
        GridView buildings = null;
        for (int i = 0; i < tree.getChildCount(); i++) {
            if (tree.getChildAt(i) instanceof GridView) {
                buildings = (GridView) tree.getChildAt(i);
            }
        }
        assertEquals(3, buildings.getAdapter().getCount());
        // Checking the first of the 3 buildings and confirming reloads 15 alarms. The last "3007"
        // request carries that building's fdn, and every row's title starts with "Room 10".
        buildings.getAdapter().getView(0, null, buildings).findViewById(R.id.iv_check).performClick();
        filter.findViewById(R.id.tv_ok).performClick();
        await(() -> alarms(list).size() == 15);
        List<Map<String, String>> requests = server.getRequests("3007");
        assertEquals("NE1001", requests.get(requests.size() - 1).get("fdn"));
        for (AlarmInfo alarm : alarms(list)) {
            assertTrue(alarm.getTitle().startsWith("Room 10"));
        }
    }

    @Test
    public void noAlarmsShowTheEmptyViewAndAStartAfterTheEndIsRefused() throws Exception {
        openAlarmTab();
        View filter = openFilter();
        // Confirming the end picker untouched fills tv_time_end with the picker's starting value,
        // which is kept for the later assert.
        filter.findViewById(R.id.tv_time_end).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        String end = text(filter, R.id.tv_time_end);
        assertFalse(end.isEmpty());
        // Setting np4 to 10 makes the start later than the end. That start is refused with the
        // time_error toast, and the start field stays empty.
        filter.findViewById(R.id.tv_time_start).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np4)).setValue(10);
        picker.findViewById(R.id.dialog_confirm).performClick();
        assertEquals(main.getString(R.string.time_error), lastToast());
        assertEquals("", text(filter, R.id.tv_time_start));

        // current alarms that are cleared: there are none
        filter.findViewById(R.id.cb_b03).performClick();
        filter.findViewById(R.id.tv_ok).performClick();
        // With no rows, the empty view rl_no_data01 shows and the list container rl_lv is gone.
        await(() -> main.findViewById(R.id.rl_no_data01).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rl_lv).getVisibility());
        // The end time is saved under "currentEndTime" even though the result is empty.
        assertEquals(end, PreferenceHelper.getInstance().getString("currentEndTime", ""));
    }

    @Test
    public void anEmptyFirstListStillFiltersWithTheRegionTree() throws Exception {
        // The server is unreachable when the activity is built, so the first load fails and leaves
        // only the empty view.
        Server.signIn();
        Server.unreachable();
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.radio_alarm).performClick();
        await(() -> main.findViewById(R.id.rl_no_data01) != null
            && main.findViewById(R.id.rl_no_data01).getVisibility() == View.VISIBLE);
        // the server is reachable again
        server = Server.start();
        list = (RefreshListView) main.findViewById(R.id.lv_alarm);
        // The filter still offers the region tree although no list was ever loaded. Critical only
        // then loads the 3 critical alarms.
        View filter = openFilter();
        assertEquals(View.VISIBLE, filter.findViewById(R.id.dc_tree_view).getVisibility());
        filter.findViewById(R.id.cb_a01).performClick();
        filter.findViewById(R.id.tv_ok).performClick();
        // The adapter may still be null here, because the failed first load never set it; the null
        // check guards the alarms() call.
        await(() -> list.getAdapter() != null && alarms(list).size() == 3);
    }

    @Test
    public void aSeverityTileOfTheHomeCardListsThatSeverityInThePreferredRegion() throws Exception {
        Server.signIn();
        server = Server.start();
        // The preference key is the user name followed by "DcFdnListParam". Putting "NE1001" there
        // before main is built makes the home card ask for that region.
        String region = AppState.getIpUserName() + "DcFdnListParam";
        PreferenceHelper.getInstance().putString(region, "NE1001");
        // Whatever the outcome, the finally block puts "/" back in the key.
        try {
            main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
            await(() -> main.findViewById(R.id.minor_linearlayout) != null);
            // The minor tile starts SiteAlarmActivity. The test builds that activity from the
            // intent it recorded.
            main.findViewById(R.id.minor_linearlayout).performClick();
            Intent tile = shadowOf(main).getNextStartedActivity();
            SiteAlarmActivity severity = Robolectric.buildActivity(SiteAlarmActivity.class, tile).setup().get();
            RefreshListView rows = (RefreshListView) severity.findViewById(R.id.refresh_listview);
            await(() -> rows.getAdapter() != null);
            assertEquals(severity.getString(R.string.home_minor_alarms),
                text(severity.findViewById(R.id.head_layout), R.id.tv_title));
            // 7 minor alarms, each with severity "3" and a title in the "Room 10" region.
            assertEquals(7, alarms(rows).size());
            for (AlarmInfo alarm : alarms(rows)) {
                assertEquals("3", alarm.getSeverity());
                assertTrue(alarm.getTitle().startsWith("Room 10"));
            }
            // All 7 are already shown, so a pull-up gives the no_more_date toast and sends no new
            // "3007" request.
            int requests = server.getRequests("3007").size();
            pullUp(rows);
            await(() -> severity.getString(R.string.no_more_date).equals(lastToast()));
            assertEquals(requests, server.getRequests("3007").size());
        } finally {
            PreferenceHelper.getInstance().putString(region, "/");
        }
    }

    private AlarmDetailActivity openDetail(int row) {
        // row + 1 skips the list's leading item. The click starts AlarmDetailActivity, which is
        // built from the recorded intent.
        list.performItemClick(null, row + 1, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AlarmDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aRowOpensItsDetailWhoseSourceOpensTheDevice() throws Exception {
        openAlarmTab();
        AlarmDetailActivity detail = openDetail(0);
        View page = detail.findViewById(R.id.main_layout);
        // The detail loads asynchronously; a non-empty alarm name marks it as filled.
        await(() -> text(page, R.id.alarm_name).length() > 0);
        assertEquals("Mains input abnormal", text(page, R.id.alarm_name));
        assertEquals("UPS 101-01", text(page, R.id.alarm_source));
        assertEquals(detail.getString(R.string.remote_critical), text(page, R.id.severity));
        // The severity icon is checked by the drawable resource id that the shadow recorded.
        assertEquals(R.drawable.icon_72_critical,
            shadowOf(page.findViewById(R.id.severity_img).getBackground()).getCreatedFromResId());
        assertEquals("Equipment", text(page, R.id.event_type));
        assertEquals(DateUtil.formatTime(1749681780000L), text(page, R.id.first_occur_time));
        assertEquals(detail.getString(R.string.uncleared_state), text(page, R.id.cleared));

        // The source row opens DcDevicesFragmentActivity with a DeviceName extra and stores the
        // device's fdn in AppState. The intent is recorded by the application, not the detail
        // screen.
        detail.findViewById(R.id.alarm_source_layout).performClick();
        Intent device = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DcDevicesFragmentActivity.class.getName(), device.getComponent().getClassName());
        assertEquals("UPS 101-01", device.getStringExtra("DeviceName"));
        assertEquals("NE3001", AppState.getDeviceFdn());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void theEventTypeIsNamedInTheLanguageOfTheApp() throws Exception {
        // The zh-rCN qualifier runs the app in that locale, so the event type that reads
        // "Equipment" in English must appear as the localized string below.
        openAlarmTab();
        View page = openDetail(0).findViewById(R.id.main_layout);
        await(() -> text(page, R.id.event_type).length() > 0);
        assertEquals("\u8bbe\u5907", text(page, R.id.event_type));
    }

    @Test
    public void anAlarmClearedSinceTheListIsAskedForAsHistoryAndNoDetailIsAnError() throws Exception {
        openAlarmTab();
        // Counted before the detail opens, so the asserts below see only the requests that opening
        // it makes.
        int requests = server.getRequests("3008").size();
        // Row 4 has been cleared since the list loaded. Its detail is asked for twice: first
        // without startTime, then with startTime, and the second answer shows the cleared state.
        View cleared = openDetail(4).findViewById(R.id.main_layout);
        await(() -> "Bypass mode".equals(text(cleared, R.id.alarm_name)));
        assertEquals(main.getString(R.string.cleared_state), text(cleared, R.id.cleared));
        List<Map<String, String>> asked = server.getRequests("3008");
        assertEquals(requests + 2, asked.size());
        assertFalse(asked.get(requests).containsKey("startTime"));
        assertTrue(asked.get(requests + 1).containsKey("startTime"));

        // Row 3 has no detail either way. Both requests are made, 4 in all since the count was
        // taken, and then the error toast shows.
        AlarmDetailActivity missing = openDetail(3);
        await(() -> main.getString(R.string.get_alarm_detail_err_msg).equals(lastToast()));
        assertEquals(requests + 4, server.getRequests("3008").size());
        // with no detail, its source opens nothing
        missing.findViewById(R.id.alarm_source_layout).performClick();
        // No activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
