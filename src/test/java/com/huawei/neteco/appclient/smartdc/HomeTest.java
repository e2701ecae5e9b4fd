/*
 * Tests the home tab and provides the helpers that HomeSettingsTest reuses: signInAfresh, openHome
 * and cards. signInAfresh clears the saved home-page choices, openHome builds
 * MainFragmentActivity, and cards waits until every card in main_container_layout shows its data,
 * then returns the cards without the divider images. The tests check card values, and they check
 * chart drawing by counting orange pixels, which works because native graphics mode draws real
 * pixels. They also cover pull to refresh through synthetic touch events, recreation of the
 * screen, and the search and setting bars before any data arrives.
 */
package com.huawei.neteco.appclient.smartdc;

import static com.huawei.neteco.appclient.smartdc.Server.await;
import static com.huawei.neteco.appclient.smartdc.TestSupport.nextScreen;
import static com.huawei.neteco.appclient.smartdc.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.DcSearchActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.MainFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.SettingActivity;
import com.huawei.neteco.appclient.smartdc.ui.view.DCCurrentAlarmView;
import com.huawei.neteco.appclient.smartdc.ui.view.DayPowerConsumption;
import com.huawei.neteco.appclient.smartdc.ui.view.DeviceSummaryView;
import com.huawei.neteco.appclient.smartdc.ui.view.EnergyEfficiencyAnalysis;
import com.huawei.neteco.appclient.smartdc.ui.view.PowerRangeView;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home tab: the KPI cards that the user's operations allow, each filled from its request and
 * drawn, and pull to refresh; the search and setting bars.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /** The colour of the charts' lines and of the PUE dial's pointer and value in its middle range. */
    private static final int CHART_ORANGE = Color.rgb(255, 162, 53);

    /** Signed in, with no home page choices saved: cards, zones, preferred regions. */
    static void signInAfresh() throws Exception {
        Server.signIn();
        AppState.setRefreshHomePage(false);
        // Each key is a user prefix plus a name: the card choice is cleared under Server.USER and
        // the rest under AppState.getIpUserName(). The region keys get "/" and the four card zone
        // keys 102 to 105 get an empty string, where a kept zone reads like "NE2001:Room 101
        // Power".
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        prefs.putString(Server.USER + "DcKpiItem", null);
        prefs.putString(AppState.getIpUserName() + "DcFdnListParam", "/");
        prefs.putString(AppState.getIpUserName() + "allFdn", "/");
        for (int code = 102; code <= 105; code++) {
            prefs.putString(AppState.getIpUserName() + code, "");
        }
    }

    /** The main screen as the login opens it. */
    static ActivityController<MainFragmentActivity> openHome() {
        // setup runs create, start and resume, so the home page begins loading its cards at once.
        return Robolectric.buildActivity(MainFragmentActivity.class).setup();
    }

    /** The cards of the home page in their order, once every card has shown its data. */
    static List<View> cards(MainFragmentActivity main) {
        ViewGroup container = (ViewGroup) main.findViewById(R.id.main_container_layout);
        // The list is computed again after the wait, because await only reports that a full list
        // existed.
        await(() -> !loaded(container).isEmpty());
        return loaded(container);
    }

    /** The cards between their dividers, or none while one still waits for its data. */
    private static List<View> loaded(ViewGroup container) {
        // Any card still showing "--" in its count or its critical alarms, or a PowerRangeView
        // with no chart yet, empties the whole result, so callers never get a partly loaded page;
        // an empty container also gives an empty list.
        List<View> cards = new ArrayList<View>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View card = container.getChildAt(i);
            if (card instanceof DeviceSummaryView && "--".equals(text(card, R.id.total_count02))
                || card instanceof DCCurrentAlarmView && "--".equals(text(card, R.id.home_alarm_critical))
                || card instanceof PowerRangeView
                    && ((ViewGroup) card.findViewById(R.id.chart_layout)).getChildCount() == 0) {
                return new ArrayList<View>();
            }
            // ImageView children are the dividers between cards and are left out, so index 0 is
            // the first card.
            if (!(card instanceof ImageView)) {
                cards.add(card);
            }
        }
        return cards;
    }

    /** Pixels of the chart colour that the view draws. */
    private static int orangePixels(View view) {
        // The view must already be laid out, since a zero width or height makes createBitmap throw
        // IllegalArgumentException. Only pixels exactly equal to CHART_ORANGE count, so
        // anti-aliased edges in other shades add nothing.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += bitmap.getPixel(x, y) == CHART_ORANGE ? 1 : 0;
            }
        }
        return count;
    }

    private static void pullDown(View view) {
        long time = SystemClock.uptimeMillis();
        // A press at y 10, moves every 50 px from 60 to 910 (eighteen in all) and a release at 910
        // give a 900 px pull; every event shares one timestamp.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 910; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 910, 0));
    }

    @Test
    public void homePageShowsThePermittedCardsFilledAndDrawnAndRefreshesOnPull() throws Exception {
        signInAfresh();
        // a zone chosen before is kept; the others get the first root site as their default
        PreferenceHelper.getInstance().putString(AppState.getIpUserName() + "102", "NE2001:Room 101 Power");
        MainFragmentActivity main = openHome().get();
        List<View> cards = cards(main);

        assertEquals(6, cards.size());
        assertTrue(cards.get(0) instanceof DeviceSummaryView);
        assertEquals("210", text(cards.get(0), R.id.total_count02));
        assertEquals("3", text(cards.get(1), R.id.home_alarm_critical));
        assertEquals("12", text(cards.get(1), R.id.home_alarm_minor));
        assertTrue(cards.get(2) instanceof DayPowerConsumption);
        assertEquals("Daily Power Consumption(Room 101 Power)", text(cards.get(2), R.id.name));
        assertEquals("1864.5", text(cards.get(2), R.id.total_power));
        assertTrue(cards.get(3) instanceof EnergyEfficiencyAnalysis);
        assertEquals("Energy Efficiency(Building 01)", text(cards.get(3), R.id.name));
        assertEquals("1203.8kWh,64.56%", text(cards.get(3), R.id.it_data));
        assertEquals("Power Trend", text(cards.get(4), R.id.powe_range_title));
        assertEquals("PUE Trend", text(cards.get(5), R.id.powe_range_title));
        assertEquals("(Building 01)", text(cards.get(5), R.id.zone_name));
        // PUE 1.55 lies in the dial's middle range: the value takes the pointer's colour
        TextView pue = (TextView) cards.get(3).findViewById(R.id.pue_data);
        assertEquals("1.55", pue.getText().toString());
        assertEquals(CHART_ORANGE, pue.getCurrentTextColor());
        // both line charts are drawn with their data
        assertTrue(orangePixels(cards.get(4).findViewById(R.id.chart_layout)) > 0);
        assertTrue(orangePixels(cards.get(5).findViewById(R.id.chart_layout)) > 0);
        // the electronic licence is refused
        assertEquals(View.GONE, main.findViewById(R.id.viewpager_gridview).getVisibility());

        // the PUE trend by day
        ViewGroup pueChartLayout = (ViewGroup) cards.get(5).findViewById(R.id.chart_layout);
        // The hourly chart view is kept so the await can see type_day replace it with a new chart
        // view.
        View hourly = pueChartLayout.getChildAt(0);
        cards.get(5).findViewById(R.id.type_day).performClick();
        await(() -> pueChartLayout.getChildAt(0) != hourly);
        assertTrue(orangePixels(pueChartLayout) > 0);

        ViewGroup chartLayout = (ViewGroup) cards.get(4).findViewById(R.id.chart_layout);
        // A pull on all_chart_layout reloads the cards; the power trend's chart view being
        // replaced shows that the reload reached it.
        View chart = chartLayout.getChildAt(0);
        pullDown(main.findViewById(R.id.all_chart_layout));
        await(() -> chartLayout.getChildAt(0) != chart);
    }

    @Test
    public void theHomePageIsBuiltAgainWhenTheScreenIsRecreated() throws Exception {
        signInAfresh();
        ActivityController<MainFragmentActivity> home = openHome();
        cards(home.get());
        // recreate destroys the activity and builds a new one, so the second cards call waits on
        // the new instance's container.
        home.recreate();
        assertEquals(6, cards(home.get()).size());
    }

    @Test
    public void aRefreshWithFewerBuildingsKeepsOnlyTheirPages() throws Exception {
        signInAfresh();
        MainFragmentActivity main = openHome().get();
        View summary = cards(main).get(0);
        ViewPager pages = (ViewPager) summary.findViewById(R.id.viewPager);
        // Two summary pages before the preferred region is narrowed.
        assertEquals(2, pages.getChildCount());

        // the preferred region as its setting saves it: the summary now has one building
        PreferenceHelper.getInstance().putString(AppState.getIpUserName() + "DcFdnListParam", "NE1002");
        // Pull to refresh reloads with the saved region NE1002; the summary's total changing to 58
        // shows the reload used it.
        pullDown(main.findViewById(R.id.all_chart_layout));
        await(() -> "58".equals(text(summary, R.id.total_count02)));
        // ViewPager clamps a request for page 1 of a one-page adapter to page 0, and after idling
        // only one page view is left.
        pages.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, pages.getChildCount());
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void searchAndSettingBarsWorkBeforeTheCardsArrive() throws Exception {
        signInAfresh();
        // Created and started but never resumed: no cards have been added, yet the search field
        // and the setting bar already start their screens.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).create().start().get();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.main_container_layout)).getChildCount());

        main.findViewById(R.id.editText1).performClick();
        assertEquals(DcSearchActivity.class.getName(), nextScreen(main));
        main.findViewById(R.id.rl_kpi_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextScreen(main));
    }
}
