/*
 * Drives the three home-page settings screens under Robolectric and checks both what each one
 * saves in PreferenceHelper and how the home page reacts. The tree helpers find a labelled item
 * among the GridView levels that a DcTreeView lays out, polling through Server.await because
 * levels fill after the screen is built. fromSettings walks from the home page through
 * SettingActivity to one row's screen, and rows and drag read and reorder the home-page card list.
 * Each test first calls HomeTest.signInAfresh so no earlier choice is saved, and builds every next
 * screen from the intent the previous one started. It then either hands a result back or restarts
 * the home activity to watch its cards reload.
 */
package com.huawei.neteco.appclient.smartdc;

import static com.huawei.neteco.appclient.smartdc.HomeTest.cards;
import static com.huawei.neteco.appclient.smartdc.HomeTest.openHome;
import static com.huawei.neteco.appclient.smartdc.HomeTest.signInAfresh;
import static com.huawei.neteco.appclient.smartdc.Server.await;
import static com.huawei.neteco.appclient.smartdc.TestSupport.lastToast;
import static com.huawei.neteco.appclient.smartdc.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.domain.RootSiteInfo;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.SetZoneActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.HomePageSettingActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.MainFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.PreferRegionSettingActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.SettingActivity;
import com.huawei.neteco.appclient.smartdc.ui.view.DCCurrentAlarmView;
import com.huawei.neteco.appclient.smartdc.ui.view.DcTreeView;
import com.huawei.neteco.appclient.smartdc.ui.view.DeviceSummaryView;
import com.huawei.neteco.appclient.smartdc.ui.view.EnergyEfficiencyAnalysis;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The home page's settings: a card's zone, the choice and order of the cards, the preferred
 * regions.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {

    /** The tree's item of that name, in the levels that the tree shows. */
    private static View treeItem(DcTreeView tree, String name) {
        // Levels are filled after the tree is built, so the lookup is polled until a row with the
        // name is laid out; find runs a second time because await only reports that the row was
        // found.
        await(() -> find(tree, name) != null);
        return find(tree, name);
    }

    /**
     * Looks only at direct GridView children of the tree, one per shown level, and at their
     * laid-out rows, comparing the tv_name text exactly; rows of a level not yet expanded are not
     * children, so they yield null.
     */
    private static View find(DcTreeView tree, String name) {
        for (int i = 0; i < tree.getChildCount(); i++) {
            if (tree.getChildAt(i) instanceof GridView) {
                GridView grid = (GridView) tree.getChildAt(i);
                for (int j = 0; j < grid.getChildCount(); j++) {
                    View item = grid.getChildAt(j);
                    if (name.equals(((TextView) item.findViewById(R.id.tv_name)).getText().toString())) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Goes from the row view back to its adapter item, so isSelect reads the tree's data rather
     * than the look of the check icon.
     */
    private static RootSiteInfo node(DcTreeView tree, String name) {
        View item = treeItem(tree, name);
        GridView grid = (GridView) item.getParent();
        return (RootSiteInfo) grid.getItemAtPosition(grid.getPositionForView(item));
    }

    private static void tick(DcTreeView tree, String name) {
        // Clicking the iv_check inside the row toggles its selection; a click on the row itself,
        // as expand does, opens the level below instead.
        treeItem(tree, name).findViewById(R.id.iv_check).performClick();
    }

    private static void expand(DcTreeView tree, String name) {
        View item = treeItem(tree, name);
        GridView grid = (GridView) item.getParent();
        // An item click at the row's adapter position opens that node's children as a further
        // GridView level, which find can then reach.
        grid.performItemClick(item, grid.getPositionForView(item), 0);
    }

    /** The screen that the setting page, opened from the home page, opens from its row. */
    private static Intent fromSettings(MainFragmentActivity main, int row) {
        // Only the intent each screen started is taken, so SettingActivity is built from it with
        // setup to reach a resumed, clickable screen; the row's own intent is returned unbuilt so
        // the caller picks the activity class that reads it.
        main.findViewById(R.id.rl_kpi_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
            shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /** The names of the rows, each with "+" when ticked or "-". */
    private static String rows(ListView list) {
        // Reads only the rows the ListView has laid out, so it relies on all six cards fitting on
        // screen; Device Summary ticked and Current Alarms unticked give "Device Summary+|Current
        // Alarms-|".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean ticked = row.findViewById(R.id.iv_choose).getVisibility() == View.VISIBLE;
            sb.append(text(row, R.id.tv_name)).append(ticked ? "+" : "-").append("|");
        }
        return sb.toString();
    }

    /** A long press on one row, then a drag onto another. */
    private static void drag(ListView list, int from, int to) {
        View source = list.getChildAt(from);
        View target = list.getChildAt(to);
        // Touches land at the middle of each row: half the source's width across, and halfway
        // between a row's top and bottom, in the list's own coordinates.
        int x = source.getWidth() / 2;
        int fromY = source.getTop() + source.getHeight() / 2;
        int toY = target.getTop() + target.getHeight() / 2;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Idling the main looper 1100 ms while the finger is down lets callbacks posted by the
        // down event run, so the press counts as the long press the drag starts from; the move and
        // up events carry later times within the same gesture.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1200, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1300, MotionEvent.ACTION_UP, x, toY, 0));
        // Runs what the drop posted, so the rows show the new order before they are read.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The day power card is the third card; its map icon starts SetZoneActivity for a result, and
     * that same request intent builds the zone screen so it gets the card's extras.
     */
    @Test
    public void cardZoneIsChosenInTheTreeAndTheCardReloadsForIt() throws Exception {
        signInAfresh();
        MainFragmentActivity main = openHome().get();
        View dayPower = cards(main).get(2);
        dayPower.findViewById(R.id.title_map_img).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SetZoneActivity.class.getName(), request.intent.getComponent().getClassName());

        SetZoneActivity zone = Robolectric.buildActivity(SetZoneActivity.class, request.intent).setup().get();
        DcTreeView tree = (DcTreeView) zone.findViewById(R.id.dc_tree_view);
        // the card's zone is ticked; unticked, none is chosen
        assertTrue(node(tree, "Building 01").isSelect());
        // Ticking the already selected Building 01 clears it, so confirming with nothing chosen
        // only toasts select_a_zone and leaves the screen open.
        tick(tree, "Building 01");
        zone.findViewById(R.id.btn_ok).performClick();
        assertEquals(zone.getString(R.string.select_a_zone), ShadowToast.getTextOfLatestToast());
        assertFalse(zone.isFinishing());

        // Building 01 must be expanded before its child Room 101 Power lies in a GridView that
        // tick can reach; the confirmed choice is then saved under the user key ending in 102 as
        // NE2001:Room 101 Power.
        expand(tree, "Building 01");
        tick(tree, "Room 101 Power");
        zone.findViewById(R.id.btn_ok).performClick();
        assertTrue(zone.isFinishing());
        assertEquals("NE2001:Room 101 Power",
            PreferenceHelper.getInstance().getString(AppState.getIpUserName() + "102", ""));

        // The two activities were built apart, so the zone screen's result code and intent are
        // passed to the home activity by hand; the card then reloads and names the new zone in its
        // title.
        shadowOf(main).receiveResult(request.intent, shadowOf(zone).getResultCode(),
            shadowOf(zone).getResultIntent());
        await(() -> "Daily Power Consumption(Room 101 Power)".equals(text(dayPower, R.id.name)));
    }

    /**
     * Waiting for the cards before leaving the home page means the settings are opened from a
     * fully built page.
     */
    @Test
    public void homeCardsAreChosenAndOrderedAndTheHomePageRebuildsInThatOrder() throws Exception {
        signInAfresh();
        ActivityController<MainFragmentActivity> home = openHome();
        cards(home.get());
        HomePageSettingActivity setting = Robolectric.buildActivity(HomePageSettingActivity.class,
            fromSettings(home.get(), R.id.page_layout)).setup().get();
        ListView list = (ListView) setting.findViewById(R.id.drag_list_view);
        // Lets the drag list lay out its rows, which rows reads.
        ShadowLooper.idleMainLooper();
        assertEquals("Device Summary+|Current Alarms+|Daily Power Consumption+|Energy Efficiency+|"
            + "Power Trend+|PUE Trend+|", rows(list));

        // none ticked is refused
        for (int i = 0; i < 6; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
        }
        setting.findViewById(R.id.tv_confirm).performClick();
        assertEquals(setting.getString(R.string.choice_kpi), lastToast());
        assertFalse(setting.isFinishing());

        // Ticks all six again; the drag then moves Device Summary from row 0 to row 2, shifting
        // Daily Power Consumption up to row 1, where the click unticks it.
        for (int i = 0; i < 6; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
        }
        drag(list, 0, 2);
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("Current Alarms+|Daily Power Consumption-|Device Summary+|Energy Efficiency+|"
            + "Power Trend+|PUE Trend+|", rows(list));
        setting.findViewById(R.id.tv_confirm).performClick();
        assertTrue(setting.isFinishing());

        // Cycling the lifecycle makes the home page rebuild from the saved choice; the await asks
        // for five cards headed by the alarms card because the old six-card page already counts as
        // loaded.
        home.pause().stop().restart().start().resume();
        await(() -> cards(home.get()).size() == 5 && cards(home.get()).get(0) instanceof DCCurrentAlarmView);
        List<View> cards = cards(home.get());
        assertTrue(cards.get(1) instanceof DeviceSummaryView);
        assertTrue(cards.get(2) instanceof EnergyEfficiencyAnalysis);
        assertEquals("Power Trend", text(cards.get(3), R.id.powe_range_title));
        assertEquals("PUE Trend", text(cards.get(4), R.id.powe_range_title));
    }

    @Test
    public void preferredRegionsAreChosenInTheTreeAndTheHomePageFollowsThem() throws Exception {
        signInAfresh();
        ActivityController<MainFragmentActivity> home = openHome();
        cards(home.get());
        PreferRegionSettingActivity region = Robolectric.buildActivity(PreferRegionSettingActivity.class,
            fromSettings(home.get(), R.id.region_layout)).setup().get();
        DcTreeView tree = (DcTreeView) region.findViewById(R.id.dc_tree_view);
        // all regions, as saved, are ticked: untick them and none is refused
        assertTrue(node(tree, "Building 02").isSelect());
        // check_ll clears every region's selection, as the Building 02 check after it shows.
        tree.findViewById(R.id.check_ll).performClick();
        assertFalse(node(tree, "Building 02").isSelect());
        region.findViewById(R.id.tv_confirm).performClick();
        assertEquals(region.getString(R.string.select_one_region), lastToast());
        assertFalse(region.isFinishing());

        tick(tree, "Building 02");
        // a region under another parent than the one chosen is refused
        expand(tree, "Building 01");
        tick(tree, "Room 101 Power");
        assertEquals(region.getString(R.string.can_not_choose_node), lastToast());
        assertFalse(node(tree, "Room 101 Power").isSelect());
        region.findViewById(R.id.tv_confirm).performClick();
        assertTrue(region.isFinishing());
        assertEquals("NE1002",
            PreferenceHelper.getInstance().getString(AppState.getIpUserName() + "DcFdnListParam", ""));

        // the home page reloads its cards: the zone outside the chosen regions is dropped
        home.pause().stop().restart().start().resume();
        // The third card is the day power card; after the restart its zone no longer counts, so it
        // shows not_set_zoon and "--" as its total.
        await(() -> cards(home.get()).get(2).findViewById(R.id.not_set_zoon).getVisibility() == View.VISIBLE);
        assertEquals("--", text(cards(home.get()).get(2), R.id.total_power));

        // A new region screen built without an intent reads the saved regions back: Building 02
        // ticked and Building 01 not.
        region = Robolectric.buildActivity(PreferRegionSettingActivity.class).setup().get();
        tree = (DcTreeView) region.findViewById(R.id.dc_tree_view);
        assertTrue(node(tree, "Building 02").isSelect());
        assertFalse(node(tree, "Building 01").isSelect());
    }
}
