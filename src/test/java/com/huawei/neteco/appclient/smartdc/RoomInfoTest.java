/*
 * Robolectric tests of the room detail screen, opened through DcManagerFragmentActivity's static
 * starter with the room name "Room 101 Power" and the code "NE2001". openRoom signs in, reads the
 * intent the starter sent through the application, builds the activity from it and waits until the
 * pager's first page shows the room name. page reads the pager's fragments back by index and tab
 * finds the radio buttons above the pager; clicking a tab moves the pager, and the tests pin the
 * alarms tab to page 1, electricity to page 2 and status to page 4.
 */
package com.huawei.neteco.appclient.smartdc;

import static com.huawei.neteco.appclient.smartdc.Server.await;
import static com.huawei.neteco.appclient.smartdc.TestSupport.rows;
import static com.huawei.neteco.appclient.smartdc.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.domain.KeyValueBean;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.DcManagerFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Room information (2014) as a domain row's detail button opens it: the base information tab, the
 * room's alarms and one tab for each attribute group of the data.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomInfoTest {

    /**
     * Built fresh before each test by openRoom.
     */
    private DcManagerFragmentActivity room;

    private ViewPager pager;

    @Before
    public void openRoom() throws Exception {
        Server.signIn();
        // Started with the application as context, so the intent is read from the application's
        // shadow rather than from an activity.
        DcManagerFragmentActivity.startActivityToDcManagerFragmentActivity(RuntimeEnvironment.getApplication(),
            "Room 101 Power", "NE2001");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        room = Robolectric.buildActivity(DcManagerFragmentActivity.class, intent).setup().get();
        pager = (ViewPager) room.findViewById(R.id.vp);
        // The adapter is set and the base page filled only after the room data arrives, so a
        // non-empty name means the base page is loaded.
        await(() -> pager.getAdapter() != null && page(0).getView() != null
            && !text(page(0).getView(), R.id.dc_manager_base_info_name).isEmpty());
    }

    private Fragment page(int index) {
        // The tests rely on this returning the fragment the pager shows, since they read its view,
        // which stays null until that fragment has built it.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private RadioButton tab(int id) {
        return (RadioButton) room.findViewById(id);
    }

    @Test
    public void baseInformationShowsNameAlarmsLocationAndDescription() {
        View base = page(0).getView();
        assertEquals("Room 101 Power", text(room.findViewById(R.id.head_layout), R.id.tv_title));
        assertEquals("Room 101 Power", text(base, R.id.dc_manager_base_info_name));
        // Alarm counts by level, then cleared ones, as shown for this room's data.
        assertEquals("1", text(base, R.id.dc_manager_base_info_critical_number));
        assertEquals("2", text(base, R.id.dc_manager_base_info_important_number));
        assertEquals("0", text(base, R.id.dc_manager_base_info_minor_number));
        assertEquals("1", text(base, R.id.dc_manager_base_info_prompt_number));
        assertEquals("3", text(base, R.id.dc_manager_base_info_cleared_number));
        assertEquals("N 30.2741 E 120.1551", text(base, R.id.dc_room_base_info_location));
        assertEquals("Power room with the UPS and the main distribution",
            text(base, R.id.dc_manager_base_info_description));
        // The other connection attributes become rows of their own.
        LinearLayout rows = (LinearLayout) base.findViewById(R.id.dc_manager_base_info_contain_ll);
        // Only the one attribute left over, Area, gets an extra row; name, location and
        // description have their own fields.
        assertEquals(1, rows.getChildCount());
        assertEquals("Area", text(rows.getChildAt(0), R.id.dc_manager_base_info_contain_name));
    }

    @Test
    public void eachAttributeGroupHasItsTabAndTheAlarmsTabListsTheRoomsAlarms() {
        assertEquals(room.getString(R.string.dc_manager_base_info_button_electricity_info),
            tab(R.id.dc_manager_base_electricity_info).getText().toString());
        assertEquals(room.getString(R.string.dc_manager_base_info_button_refrigeration_info),
            tab(R.id.dc_manager_base_refrigeration_info).getText().toString());
        assertEquals(room.getString(R.string.dc_manager_base_info_button_status_info),
            tab(R.id.dc_manager_base_status_info).getText().toString());
        // Three group tabs carry their titles while the extended tab is hidden for this room.
        assertEquals(View.GONE, tab(R.id.dc_manager_base_extended_info).getVisibility());

        tab(R.id.dc_manager_base_electricity_info).performClick();
        // The electricity tab moves the pager to page 2, whose list is filled once the attribute
        // data reaches it.
        assertEquals(2, pager.getCurrentItem());
        await(() -> page(2).getView() != null && rows(page(2).getView(), R.id.config_refesh_listview) != null);
        ListAdapter power = rows(page(2).getView(), R.id.config_refesh_listview);
        assertEquals(2, power.getCount());
        assertEquals("Rated power", ((KeyValueBean) power.getItem(0)).getKey());

        // Dates of the period group keep the day only.
        tab(R.id.dc_manager_base_status_info).performClick();
        await(() -> page(4).getView() != null && rows(page(4).getView(), R.id.config_refesh_listview) != null);
        KeyValueBean start = (KeyValueBean) rows(page(4).getView(), R.id.config_refesh_listview).getItem(0);
        // The period group's start date shows the day alone, with no time part.
        assertEquals("2021-03-15", start.getValue());

        tab(R.id.dc_manager_base_alarms).performClick();
        // The alarms tab is page 1, and its list must hold at least one of the room's alarms.
        assertEquals(1, pager.getCurrentItem());
        await(() -> page(1).getView() != null && rows(page(1).getView(), R.id.refresh_listview) != null);
        assertTrue(rows(page(1).getView(), R.id.refresh_listview).getCount() > 0);
    }

    @Test
    public void beforeTheAttributesArriveATabStaysAndBackLeaves() {
        // Only created, not started or resumed, so the attribute data has not arrived yet.
        DcManagerFragmentActivity early =
            Robolectric.buildActivity(DcManagerFragmentActivity.class, room.getIntent()).create().get();
        early.findViewById(R.id.dc_manager_base_alarms).performClick();
        // Before the data arrives a tab click changes nothing: the base tab stays checked.
        assertTrue(((RadioButton) early.findViewById(R.id.dc_manager_base_info)).isChecked());
        early.findViewById(R.id.iv_back).performClick();
        assertTrue(early.isFinishing());
        // The adapter is still set once the data comes in, even though the screen was already
        // finishing.
        await(() -> early.getVpDc().getAdapter() != null);
    }
}
