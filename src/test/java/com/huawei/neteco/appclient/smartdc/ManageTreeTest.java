package com.huawei.neteco.appclient.smartdc;

import static com.huawei.neteco.appclient.smartdc.Server.await;
import static com.huawei.neteco.appclient.smartdc.TestSupport.lastToast;
import static com.huawei.neteco.appclient.smartdc.TestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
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
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.ui.entity.DeviceInfo;
import com.huawei.neteco.appclient.smartdc.ui.entity.manageinfo.RootDeviceInfo;
import com.huawei.neteco.appclient.smartdc.ui.view.RefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The management tree from the home page's device summary card: the domain list with paging,
 * refresh, drill-down and back, the device list behind the view switch, sort, filter, and the
 * detail buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageTreeTest {

    private AllManageActivity manage;

    private RefreshListView list;

    @Before
    public void signIn() throws Exception {
        Server.signIn();
    }

    /** The card's "view all": AllManageActivity with no extras. */
    private void viewAll() {
        open(new Intent(RuntimeEnvironment.getApplication(), AllManageActivity.class));
        await(() -> rows() == 20);
    }

    /** One node of the card: its fdn and name under the extra keys the card uses. */
    private void node(String fdn, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllManageActivity.class);
        intent.putExtra(manage(R.string.fdn_into_manage), fdn);
        intent.putExtra(manage(R.string.name_into_manage), name);
        open(intent);
    }

    private String manage(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private void open(Intent intent) {
        manage = Robolectric.buildActivity(AllManageActivity.class, intent).setup().get();
        list = (RefreshListView) manage.findViewById(R.id.lv_activity_allmanage);
    }

    private ListAdapter adapter() {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    private int rows() {
        return adapter() == null ? 0 : adapter().getCount();
    }

    private String rowName(int row) {
        Object item = adapter().getItem(row);
        return item instanceof RootDeviceInfo ? ((RootDeviceInfo) item).getName() : ((DeviceInfo) item).getName();
    }

    private String title() {
        return ((TextView) manage.findViewById(R.id.title_views_activity_allmanage)).getText().toString();
    }

    /** A tap on a row: list position 0 is the pull header. */
    private void tapRow(int row) {
        list.performItemClick(null, row + 1, row);
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Pull up at the end of the list. */
    private void loadMore() {
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        drag(300, 50);
    }

    /** Pull down at the top of the list. */
    private void pullDown() {
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        drag(50, 500);
    }

    @Test
    public void domainListPagesInUpToItsTotalAndRefreshes() {
        viewAll();
        assertEquals(manage(R.string.title_activity_allmanage), title());
        assertEquals("Building 01", rowName(0));

        loadMore();
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        System.out.println("DBG " + manage.param + " rows " + rows() + " first " + list.getFirstVisiblePosition() + " last " + list.getLastVisiblePosition() + " count " + list.getCount());
        await(() -> rows() == 22);
        assertEquals("Building 22", rowName(21));

        loadMore();
        await(() -> manage(R.string.already_last_page).equals(lastToast()));
        assertEquals(22, rows());

        pullDown();
        await(() -> rows() == 20);
    }
}
