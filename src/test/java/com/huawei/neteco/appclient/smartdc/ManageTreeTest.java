/*
 * Walks the AllManageActivity screens under Robolectric: a signed-in home page is opened through
 * HomeTest, a part of its device summary card is tapped, and the Intent that the tap starts is
 * used to build the management activity directly. The helpers set home, then manage and list in
 * that order, and every later helper reads them. Rows come from the adapter wrapped inside the
 * list's header adapter, because position 0 of the list is the pull header, so taps and child
 * lookups shift by one. Asynchronous loads are waited on with Server.await, and sort and filter
 * choices are checked against the requests the server recorded.
 */
package com.huawei.neteco.appclient.smartdc;

import static com.huawei.neteco.appclient.smartdc.Server.await;
import static com.huawei.neteco.appclient.smartdc.TestSupport.find;
import static com.huawei.neteco.appclient.smartdc.TestSupport.lastToast;
import static com.huawei.neteco.appclient.smartdc.TestSupport.nextScreen;
import static com.huawei.neteco.appclient.smartdc.TestSupport.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.AllManageActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.DcDevicesFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.DcManagerFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.MainFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.entity.DeviceInfo;
import com.huawei.neteco.appclient.smartdc.ui.entity.manageinfo.RootDeviceInfo;
import com.huawei.neteco.appclient.smartdc.ui.view.CustomCircleView;
import com.huawei.neteco.appclient.smartdc.ui.view.DeviceSummaryView;
import com.huawei.neteco.appclient.smartdc.ui.view.RefreshListView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The management tree from the home page's device summary card: the domain list with paging,
 * refresh, drill-down and back, the device list behind the view switch, sort, filter, and the
 * detail buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageTreeTest {

    /**
     * Set by card(); openFrom reads the activity started from it.
     */
    private MainFragmentActivity home;

    /**
     * Set together with list by open(), and replaced on each call.
     */
    private AllManageActivity manage;

    private RefreshListView list;

    /** The home page's device summary card, shown after login. */
    private DeviceSummaryView card() throws Exception {
        HomeTest.signInAfresh();
        home = HomeTest.openHome().get();
        // The first card of the home page is cast to the device summary card.
        return (DeviceSummaryView) HomeTest.cards(home).get(0);
    }

    /** The management screen that a tap on a part of the card opens. */
    private void openFrom(View tapped) {
        tapped.performClick();
        // Robolectric records a started activity instead of launching it, so the test takes the
        // Intent, checks its target and builds the screen itself.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AllManageActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);
    }

    /** The card's "view all". */
    private void viewAll() throws Exception {
        openFrom(card().findViewById(R.id.view_all));
        // The first page holds 20 rows, the page size the paging tests rely on.
        await(() -> rows() == 20);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private void open(Intent intent) {
        manage = Robolectric.buildActivity(AllManageActivity.class, intent).setup().get();
        list = (RefreshListView) manage.findViewById(R.id.lv_activity_allmanage);
    }

    private ListAdapter adapter() {
        ListAdapter adapter = list.getAdapter();
        // Null before any load, which makes rows() report 0 so the waits keep polling; a set
        // adapter is expected to be the header wrapper.
        return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    private int rows() {
        return adapter() == null ? 0 : adapter().getCount();
    }

    private String rowName(int row) {
        Object item = adapter().getItem(row);
        // Domain rows hold RootDeviceInfo and device rows hold DeviceInfo, and showsDevices tells
        // the two lists apart by the type of item 0.
        return item instanceof RootDeviceInfo ? ((RootDeviceInfo) item).getName()
            : ((DeviceInfo) item).getName();
    }

    private String title() {
        return ((TextView) manage.findViewById(R.id.title_views_activity_allmanage)).getText().toString();
    }

    /** A tap on a row: list position 0 is the pull header. */
    private void tapRow(int row) {
        // The position is row + 1 to skip the header, while the id passed is the row itself.
        list.performItemClick(null, row + 1, row);
    }

    /** Pull down at the top of the list; the list reads its header's height after a layout. */
    private void pullDown() {
        // Scrolling to the top and idling the looper gives the list a layout, so it knows the
        // header height before the drag starts.
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        // The drag goes down at y 50, moves to 275 and 500, and lifts at 500, all at x 100: a
        // 450-pixel pull.
        float[] ys = {50, 275, 500, 500};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Event i is stamped t + 50 * i, so the up comes at t + 150, and the looper advances
            // 50 ms after each event to match.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 100, ys[i], 0));
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    private void click(int id) {
        manage.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The content of the popup shown last, or null. */
    private View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A dismissed popup counts as none, so waits on popup() keep polling until a fresh one
        // shows.
        return popup == null || !popup.isShowing() ? null : popup.getContentView();
    }

    /** The filter popup, once its type list has arrived. */
    private View openFilter() {
        click(R.id.rl_filter_activity_allmanage);
        // A popup that is showing but has no tv_ok yet does not count.
        await(() -> popup() != null && popup().findViewById(R.id.tv_ok) != null);
        return popup();
    }

    /** The row's own view on screen; list position 0 is the pull header. */
    private View rowView(int row) {
        // The child index is the list position minus the first visible one: row 1 with position 0
        // visible gives child 2.
        return list.getChildAt(row + 1 - list.getFirstVisiblePosition());
    }

    private boolean showsDevices() {
        return rows() > 0 && adapter().getItem(0) instanceof DeviceInfo;
    }

    @Test
    public void domainListPagesInUpToItsTotalAndRefreshes() throws Exception {
        viewAll();
        assertEquals(string(R.string.title_activity_allmanage), title());
        assertEquals("Building 01", rowName(0));

        // The second page adds 2 rows to the first 20, for a total of 22.
        pullUp(list);
        await(() -> rows() == 22);
        assertEquals("Building 22", rowName(21));

        // Past the total, pulling up only shows the last-page toast and adds no rows.
        pullUp(list);
        await(() -> string(R.string.already_last_page).equals(lastToast()));
        assertEquals(22, rows());

        // Pulling down reloads from the first page, so the list drops back to 20 rows.
        pullDown();
        await(() -> rows() == 20);
    }

    @Test
    public void rowDrillsDownAndBackStepsUpALevel() throws Exception {
        viewAll();
        String top = title();
        // twice: going back leaves the levels as they were before the drill-down
        for (int i = 0; i < 2; i++) {
            tapRow(0);
            await(() -> rows() == 2);
            assertEquals("Building 01", title());
            assertEquals("Room 101 Power", rowName(0));
            // The asserts run right after the click with only the main looper idled, so the level
            // above is shown again without waiting on the server.
            click(R.id.iv_back_activity_manage);
            assertEquals(top, title());
            assertEquals("Building 01", rowName(0));
        }
        // a key other than back leaves the screen as it is
        manage.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Back at the top level finishes the activity, which the other key did not do.
        assertFalse(manage.isFinishing());
        click(R.id.iv_back_activity_manage);
        assertTrue(manage.isFinishing());
    }

    @Test
    public void lastLevelShowsItsDevicesAndTheSwitchSaysItIsTheLast() throws Exception {
        viewAll();
        tapRow(0);
        await(() -> rows() == 2);
        tapRow(1);
        await(this::showsDevices);
        assertEquals("Room 102 IT", title());
        assertEquals("UPS 101-01", rowName(0));

        // On the last level the view switch only shows a toast and keeps the device list.
        click(R.id.iv_filter_activity_rl);
        assertEquals(string(R.string.last_floor), lastToast());
        assertTrue(showsDevices());

        click(R.id.iv_back_activity_manage);
        assertEquals("Building 01", title());
        assertEquals("Room 101 Power", rowName(0));
    }

    @Test
    public void viewSwitchShowsTheDeviceListWhoseRowOpensTheDevicePage() throws Exception {
        viewAll();
        click(R.id.iv_filter_activity_rl);
        await(this::showsDevices);
        assertEquals(2, rows());

        tapRow(1);
        // Tapping a device row starts the device page and stores that row's fdn in AppState.
        assertEquals(DcDevicesFragmentActivity.class.getName(), nextScreen(manage));
        assertEquals("NE3002", AppState.getDeviceFdn());

        // Switching again returns to the domain list, reloaded from its first page.
        click(R.id.iv_filter_activity_rl);
        await(() -> rows() == 20);
        assertEquals("Building 01", rowName(0));
    }

    @Test
    public void oneNodeOfTheCardOpensItsDeviceList() throws Exception {
        ViewPager nodes = (ViewPager) card().findViewById(R.id.viewPager);
        // The first CustomCircleView in the card's pager is the node that is tapped.
        View first = find(nodes, CustomCircleView.class).get(0);
        openFrom(first);
        await(this::showsDevices);
        assertEquals("Building 01", title());
        assertEquals("Precision AC 101-02", rowName(1));
    }

    @Test
    public void sortAndFilterReloadTheList() throws Exception {
        viewAll();
        pullUp(list);
        await(() -> rows() == 22);

        click(R.id.rl_sort_activity_allmanage);
        // Picking descending order reloads the list from its first page, so 22 rows become 20.
        popup().findViewById(R.id.rl_sort_by_desc).performClick();
        await(() -> rows() == 20);
        assertEquals(string(R.string.sort_by_name_desc),
            ((TextView) manage.findViewById(R.id.tv_sort_tag_activity_allmanage)).getText().toString());
        // The last request recorded under 4064 by the server that Server.start returns must carry
        // sort DESC.
        List<Map<String, String>> requests = Server.start().getRequests("4064");
        assertEquals("DESC", requests.get(requests.size() - 1).get("sort"));

        View filter = openFilter();
        assertEquals(View.VISIBLE, filter.findViewById(R.id.managetype_layout).getVisibility());
        ((CheckBox) filter.findViewById(R.id.cb_a08)).setChecked(true);
        filter.findViewById(R.id.tv_ok).performClick();
        await(() -> rows() == 2);
        assertEquals("Room 101 Power", rowName(0));
    }

    @Test
    public void deviceTypeFilterOffersTheServersTypesAndHoldsInTheDomainListUntilReset() throws Exception {
        viewAll();
        click(R.id.iv_filter_activity_rl);
        await(this::showsDevices);

        View filter = openFilter();
        assertEquals(View.VISIBLE, filter.findViewById(R.id.devicetype_layout).getVisibility());
        GridView grid = (GridView) filter.findViewById(R.id.manageGridview);
        // The types of 4060, without the racks and cabinets.
        assertEquals(4, grid.getAdapter().getCount());
        int ups = -1;
        // Each cell is built afresh with getView, and the index whose label reads UPS is kept.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if ("UPS".equals(((TextView) cell.findViewById(R.id.manage_name)).getText().toString())) {
                ups = i;
            }
        }
        // The click goes to the manage_rl of a newly built cell at that index.
        grid.getAdapter().getView(ups, null, grid).findViewById(R.id.manage_rl).performClick();
        filter.findViewById(R.id.tv_ok).performClick();
        await(() -> rows() == 1);
        assertEquals("UPS 101-01", rowName(0));

        // After switching back to domains, the UPS type chosen in the device filter still goes out
        // with the next filtered request, along with the typed name.
        click(R.id.iv_filter_activity_rl);
        await(() -> rows() == 20);
        filter = openFilter();
        ((EditText) filter.findViewById(R.id.et_manage_name)).setText("Room");
        ((CheckBox) filter.findViewById(R.id.cb_a08)).setChecked(true);
        filter.findViewById(R.id.tv_ok).performClick();
        await(() -> rows() == 2);
        List<Map<String, String>> requests = Server.start().getRequests("4064");
        assertEquals("UPS", requests.get(requests.size() - 1).get("deviceType"));
        assertEquals("Room", requests.get(requests.size() - 1).get("deviceName"));

        // Reset reloads the first page of 20 and sends an empty deviceName.
        openFilter().findViewById(R.id.tv_reset).performClick();
        await(() -> rows() == 20);
        requests = Server.start().getRequests("4064");
        assertEquals("", requests.get(requests.size() - 1).get("deviceName"));
    }

    @Test
    public void detailButtonOpensTheRoomInformationOfADomain() throws Exception {
        viewAll();
        // The detail button on the second domain row opens the room information and stores NE1002
        // as the device fdn.
        rowView(1).findViewById(R.id.btn_allmanage_detail).performClick();
        assertEquals(DcManagerFragmentActivity.class.getName(), nextScreen(manage));
        assertEquals("NE1002", AppState.getDeviceFdn());
    }

    @Test
    public void anUnreachableServerShowsNoData() throws Exception {
        // The session is signed in before the server is cut off, so the screen fails on its own
        // load.
        Server.signIn();
        Server.unreachable();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllManageActivity.class);
        // The fdn and name extras use string resources as their keys.
        intent.putExtra(string(R.string.fdn_into_manage), "NE2001");
        intent.putExtra(string(R.string.name_into_manage), "Room 101 Power");
        open(intent);
        View noData = manage.findViewById(R.id.rl_no_data01_activity_manage);
        await(() -> noData.getVisibility() == View.VISIBLE);
        // With no answer the no-data view shows and the list container is gone.
        assertEquals(View.GONE, manage.findViewById(R.id.rl_activity_allmanage).getVisibility());
    }

    @Test
    public void aNextPageWithoutAnAnswerAddsNothingAndIsAskedForAgain() throws Exception {
        viewAll();
        // An unanswered next page shows the same toast as the last page and keeps the 20 rows.
        Server.unreachable();
        pullUp(list);
        await(() -> string(R.string.already_last_page).equals(lastToast()));
        assertEquals(20, rows());

        Server.start();
        // Once the server is back, the same pull loads the second page, so the failed page was not
        // counted as loaded.
        pullUp(list);
        await(() -> rows() == 22);
        assertEquals("Building 22", rowName(21));
    }
}
