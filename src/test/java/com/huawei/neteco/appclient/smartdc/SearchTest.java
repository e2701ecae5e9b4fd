/*
 * Robolectric tests of the search screen reached from the home page's search bar.
 * openHomeWithoutHistory signs in afresh and empties the user's stored history, openSearch clicks
 * the bar and builds the search screen from the started intent, and type sets the field's text and
 * waits until the result list holds the expected count and the loading icon is gone. The history
 * lives in preferences under the user name followed by "searchHistory"; the last test writes it
 * directly as JSON objects, each one followed by "&". Opening a single result goes to the
 * management list or the device screen, and a search with several results opens the management
 * list filtered by name.
 */
package com.huawei.neteco.appclient.smartdc;

import static com.huawei.neteco.appclient.smartdc.HomeTest.cards;
import static com.huawei.neteco.appclient.smartdc.HomeTest.openHome;
import static com.huawei.neteco.appclient.smartdc.HomeTest.signInAfresh;
import static com.huawei.neteco.appclient.smartdc.Server.await;
import static com.huawei.neteco.appclient.smartdc.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.domain.SearchDcInfo;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.AllManageActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.DcDevicesFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.DcSearchActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.MainFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.adpter.AllDeviceAdapter;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Search from the home page's search bar: results as the user types, opening one, the history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MainFragmentActivity home;

    /** The home page of a user with no search history, its operations loaded. */
    private void openHomeWithoutHistory() throws Exception {
        signInAfresh();
        // Empties the stored history so each test starts with an empty history grid.
        PreferenceHelper.getInstance().putString(Server.USER + "searchHistory", "");
        home = openHome().get();
        cards(home);
    }

    private DcSearchActivity openSearch() {
        home.findViewById(R.id.rl_search).performClick();
        // The search screen is built from the intent the search bar click started, so any extras
        // it carries reach the screen.
        return Robolectric.buildActivity(DcSearchActivity.class, shadowOf(home).getNextStartedActivity())
            .setup().get();
    }

    /** Types the text and waits for the list of what the server found. */
    private static AdapterView<?> type(DcSearchActivity search, String text, int found) {
        ((EditText) search.findViewById(R.id.et_search_dc_search)).setText(text);
        // Setting the text alone starts the search; no key press is needed.
        AdapterView<?> results = (AdapterView<?>) search.findViewById(R.id.lv_dc_search);
        // A count reached while the loading icon is still shown is not taken as final.
        await(() -> results.getAdapter() != null && results.getAdapter().getCount() == found
            && search.findViewById(R.id.iv_loading).getVisibility() == View.GONE);
        return results;
    }

    private static String name(AdapterView<?> list, int position) {
        return ((SearchDcInfo) list.getItemAtPosition(position)).getName();
    }

    @Test
    public void searchListsWhatIsFoundOpensItAndKeepsItInTheHistory() throws Exception {
        openHomeWithoutHistory();
        DcSearchActivity search = openSearch();
        AdapterView<?> history = (AdapterView<?>) search.findViewById(R.id.grid_view);
        assertEquals(0, history.getCount());

        // "101" finds three entries, listed with the room first and the AC unit third; the history
        // block hides while results show.
        AdapterView<?> results = type(search, "101", 3);
        assertEquals(View.GONE, search.findViewById(R.id.layout_history).getVisibility());
        assertEquals("Room 101 Power", name(results, 0));
        assertEquals("Precision AC 101-02", name(results, 2));
        // The click passes no view, only the position; a room opens the management list with its
        // code and the search screen finishes.
        results.performItemClick(null, 0, 0);
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals(AllManageActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("NE2001", list.getStringExtra(search.getString(R.string.fdn_into_manage)));
        assertTrue(search.isFinishing());

        search = openSearch();
        history = (AdapterView<?>) search.findViewById(R.id.grid_view);
        // Reopened, the history shows the room just opened.
        assertEquals("Room 101 Power", name(history, 0));
        // "ups" finds one entry, a device, which opens the device screen and becomes the app's
        // current device code.
        results = type(search, "ups", 1);
        results.performItemClick(null, 0, 0);
        assertEquals(DcDevicesFragmentActivity.class.getName(),
            shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertEquals("NE3001", AppState.getDeviceFdn());

        // the latest first; clearing the field shows the history again
        search = openSearch();
        history = (AdapterView<?>) search.findViewById(R.id.grid_view);
        assertEquals("UPS 101-01", name(history, 0));
        assertEquals("Room 101 Power", name(history, 1));
        type(search, "Room", 2);
        // Clearing empties the field, hides the results and shows the history again.
        search.findViewById(R.id.btn_clear).performClick();
        assertEquals("", ((TextView) search.findViewById(R.id.et_search_dc_search)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_history).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.lv_dc_search).getVisibility());
    }

    @Test
    public void searchKeySaysWhenNothingIsFoundAndListsManyInTheManagementList() throws Exception {
        openHomeWithoutHistory();
        DcSearchActivity search = openSearch();
        EditText field = (EditText) search.findViewById(R.id.et_search_dc_search);
        type(search, "Chiller", 0);
        // With nothing found the search key only toasts the no-results message.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.did_not_search_results), lastToast());

        type(search, "Room", 2);
        // With several results the search key opens the management list at "/" with the typed name
        // and fromPage "searchPage".
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals(AllManageActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("/", list.getStringExtra(search.getString(R.string.fdn_into_manage)));
        assertEquals("Room", list.getStringExtra(search.getString(R.string.name_into_manage)));
        assertEquals("searchPage", list.getStringExtra("fromPage"));
        // its device list asks for the devices of that name too
        StubServer server = Server.start();
        // Counted before the management screen is built, so the index asked is the first "4003"
        // request made after it.
        int asked = server.getRequests("4003").size();
        AllManageActivity manage = Robolectric.buildActivity(AllManageActivity.class, list).setup().get();
        View screen = manage.getWindow().getDecorView();
        await(() -> TestSupport.rows(screen, R.id.lv_activity_allmanage) != null);
        // The filter click makes the device list ask the server, and that request must carry the
        // typed name as deviceName.
        manage.findViewById(R.id.iv_filter_activity_rl).performClick();
        await(() -> server.getRequests("4003").size() > asked);
        assertEquals("Room", server.getRequests("4003").get(asked).get("deviceName"));
        // The list ends up with the device adapter.
        await(() -> TestSupport.rows(screen, R.id.lv_activity_allmanage) instanceof AllDeviceAdapter);
        // the history repeats that search
        search = openSearch();
        AdapterView<?> history = (AdapterView<?>) search.findViewById(R.id.grid_view);
        // Clicking the saved search starts the same kind of search, again marked as coming from
        // the search page.
        history.performItemClick(null, 0, 0);
        assertEquals("searchPage", shadowOf(search).getNextStartedActivity().getStringExtra("fromPage"));
    }

    @Test
    public void theHistoryKeepsTheSixLatestSearches() throws Exception {
        openHomeWithoutHistory();
        StringBuilder stored = new StringBuilder();
        // Seven entries, "Site 1" to "Site 7", stored in that order, each followed by "&".
        for (int i = 1; i <= 7; i++) {
            stored.append("{\"name\":\"Site ").append(i).append("\"}&");
        }
        PreferenceHelper.getInstance().putString(Server.USER + "searchHistory", stored.toString());
        AdapterView<?> history = (AdapterView<?>) openSearch().findViewById(R.id.grid_view);
        // Only six are shown, Site 1 to Site 6 in stored order; the seventh stored entry is
        // dropped.
        assertEquals(6, history.getCount());
        assertEquals("Site 1", name(history, 0));
        assertEquals("Site 6", name(history, 5));
    }
}
