/*
 * Opens DcDevicesFragmentActivity through its static starter and checks the three pages of its
 * pager: KPIs, alarms and attributes. open() sets controller, device and pager, which page(),
 * tapTab() and kpis() then read. leave() ends every test by pausing, stopping and destroying the
 * activity, so each test calls open(). Two tests use native graphics to draw single KPI views into
 * bitmaps and sample the pixels.
 */
package com.huawei.neteco.appclient.smartdc;

import static com.huawei.neteco.appclient.smartdc.Server.await;
import static com.huawei.neteco.appclient.smartdc.TestSupport.find;
import static com.huawei.neteco.appclient.smartdc.TestSupport.nextScreen;
import static com.huawei.neteco.appclient.smartdc.TestSupport.rows;
import static com.huawei.neteco.appclient.smartdc.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.domain.KeyValueBean;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.DcDeviceKpiUpsHorizontalActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.DcDevicesFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.view.DcDeviceKpiCircleTextCustomView;
import com.huawei.neteco.appclient.smartdc.ui.view.DcDeviceKpiDialChartCustomView;
import com.huawei.neteco.appclient.smartdc.ui.view.DcDeviceKpiDialChartView;
import com.huawei.neteco.appclient.smartdc.ui.view.DcDeviceKpiThemometerCustomView;
import com.huawei.neteco.appclient.smartdc.ui.view.DcDeviceKpiUpsPowerSupplyView;
import com.huawei.neteco.appclient.smartdc.ui.view.Themometer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The device page as a device row opens it: KPI views by the device's type (2044), the UPS flow
 * and its landscape view (2045), the device's alarms with their detail (3007, 3008) and its
 * attribute groups (2014).
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePageTest {

    /**
     * Kept so that leave() can take the activity through to destroy.
     */
    private ActivityController<DcDevicesFragmentActivity> controller;

    private DcDevicesFragmentActivity device;

    private ViewPager pager;

    @Before
    public void signIn() throws Exception {
        Server.signIn();
    }

    /** The user leaves the page: its KPI refresh timer stops. */
    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    private void open(String name, String fdn) {
        // The starter sends its intent from the application context. The test takes that intent
        // from the application shadow, so name and fdn arrive as the app passes them.
        DcDevicesFragmentActivity.startActivityToDcDviceFragmentActivity(RuntimeEnvironment.getApplication(), name,
            fdn);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(DcDevicesFragmentActivity.class, intent).setup();
        device = controller.get();
        pager = (ViewPager) device.findViewById(R.id.vp);
    }

    private View page(int index) {
        // Takes the fragment that the pager adapter's getItem returns and gives back its view,
        // which can be null before the page is created. This is why the waits check page(i) first.
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return fragment.getView();
    }

    /** Tab i of the strip, as the user sees it from the left. */
    private void tapTab(int i) {
        ((RadioGroup) device.findViewById(R.id.rg_buttons)).getChildAt(i).performClick();
    }

    /**
     * container_ll on the KPI page holds the rows of KPI views.
     */
    private View kpis() {
        return page(0).findViewById(R.id.container_ll);
    }

    @Test
    public void kpiTabShowsTheViewsOfTheDeviceTypeAndTheTabsSwitchPages() {
        open("Precision AC 101-02", "NE3002");
        await(() -> page(0) != null && ((LinearLayout) kpis()).getChildCount() > 0);
        assertEquals("Precision AC 101-02", text(device.findViewById(R.id.head_layout), R.id.tv_title));
        assertEquals(device.getString(R.string.dc_kpi),
            ((TextView) ((RadioGroup) device.findViewById(R.id.rg_buttons)).getChildAt(0)).getText().toString());
        // Three views, two to a row.
        assertEquals(2, ((LinearLayout) kpis()).getChildCount());
        // find collects the views of the given class under kpis().
        View thermometer = find(kpis(), DcDeviceKpiThemometerCustomView.class).get(0);
        assertEquals("21.5", text(thermometer, R.id.value_tv));
        assertEquals("Supply air temperature", text(thermometer, R.id.title_name_tv));
        assertEquals("45.0", text(find(kpis(), DcDeviceKpiDialChartCustomView.class).get(0), R.id.value_tv));
        View plain = find(kpis(), DcDeviceKpiCircleTextCustomView.class).get(0);
        assertEquals("18.6", text(plain, R.id.value_tv));
        assertEquals("kW", text(plain, R.id.unit_tv));
        // tv_max stays hidden for this air-conditioning device; the UPS test finds it visible.
        assertEquals(View.GONE, device.findViewById(R.id.tv_max).getVisibility());

        // Each tab moves the pager to the page of the same index.
        tapTab(1);
        assertEquals(1, pager.getCurrentItem());
        tapTab(2);
        assertEquals(2, pager.getCurrentItem());
        tapTab(0);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void attributeGroupsOpenTheirLists() {
        open("Precision AC 101-02", "NE3002");
        tapTab(2);
        // Protocol type "BIN4" marks the information page as loaded.
        await(() -> page(2) != null && "BIN4".equals(text(page(2), R.id.tv_dc_device_base_info_protovcl_type)));
        View info = page(2);
        assertEquals("Precision AC 101-02", text(info, R.id.tv_dc_device_base_info_name));
        assertEquals("192.168.10.32", text(info, R.id.tv_dc_device_base_info_ip));
        assertEquals("502", text(info, R.id.tv_dc_device_base_info_port));
        assertEquals("1", text(info, R.id.tv_dc_device_base_info_important_number));
        assertEquals("2", text(info, R.id.tv_dc_device_base_info_minor_number));

        // A BIN4 device lists the groups of its data, by their labels.
        LinearLayout groups = (LinearLayout) info.findViewById(R.id.dc_device_config_list);
        assertEquals(3, groups.getChildCount());
        View environment = groups.getChildAt(0);
        assertEquals(device.getString(R.string.dc_environment_information),
            text(environment, R.id.dc_protocol_type));
        // Tapping a group's main_view shows its attribute list in config_refesh_listview.
        environment.findViewById(R.id.main_view).performClick();
        ListAdapter attributes = rows(info, R.id.config_refesh_listview);
        // Device Area is left out.
        assertEquals(2, attributes.getCount());
        assertEquals("Supply air temperature setpoint", ((KeyValueBean) attributes.getItem(0)).getKey());

        // Back leaves the list for the information, then the page.
        device.findViewById(R.id.iv_back).performClick();
        // Back hides the list and shows the information scroll view, and the activity does not
        // finish.
        assertEquals(View.VISIBLE, info.findViewById(R.id.dc_device_info_fragment_sc).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ll_main_refresh_view).getVisibility());
        assertFalse(device.isFinishing());
    }

    @Test
    public void otherProtocolsListTheStandardGroups() {
        open("UPS 101-01", "NE3001");
        tapTab(2);
        // An SNMP device lists 4 standard groups. The first is power supply information, with 2
        // rows.
        await(() -> page(2) != null && "SNMP".equals(text(page(2), R.id.tv_dc_device_base_info_protovcl_type)));
        LinearLayout groups = (LinearLayout) page(2).findViewById(R.id.dc_device_config_list);
        assertEquals(4, groups.getChildCount());
        assertEquals(device.getString(R.string.dc_device_power_supply_info),
            text(groups.getChildAt(0), R.id.dc_protocol_type));
        groups.getChildAt(0).findViewById(R.id.main_view).performClick();
        assertEquals(2, rows(page(2), R.id.config_refesh_listview).getCount());
    }

    @Test
    public void alarmTabListsTheDevicesAlarmsAndOpensTheirDetailInPlace() {
        open("UPS 101-01", "NE3001");
        tapTab(1);
        await(() -> page(1) != null && rows(page(1), R.id.refresh_listview) != null);
        View alarms = page(1);
        // UPS 101-01 has 4 alarm rows. Clicking position 1 shows alarm_detail_ll on the same page
        // instead of starting a new screen.
        assertEquals(4, rows(alarms, R.id.refresh_listview).getCount());

        ((ListView) alarms.findViewById(R.id.refresh_listview)).performItemClick(null, 1, 0);
        View detail = alarms.findViewById(R.id.alarm_detail_ll);
        await(() -> detail.getVisibility() == View.VISIBLE);
        assertEquals("Mains input abnormal", text(detail, R.id.alarm_name));

        // Back closes only the detail, restores the list, and the activity keeps running.
        device.findViewById(R.id.iv_back).performClick();
        assertEquals(View.GONE, detail.getVisibility());
        assertEquals(View.VISIBLE, alarms.findViewById(R.id.refresh_listview).getVisibility());
        assertFalse(device.isFinishing());
    }

    @Test
    public void upsShowsItsFlowWhoseMaximiseButtonOpensTheLandscapeView() {
        open("UPS 101-01", "NE3001");
        // Waits until the UPS flow view is present and shows a battery level of 100%.
        await(() -> page(0) != null && !find(kpis(), DcDeviceKpiUpsPowerSupplyView.class).isEmpty()
            && "100%".equals(text(kpis(), R.id.dc_device_kpi_battery_persentage)));
        assertEquals("42min", text(kpis(), R.id.dc_device_kpi_battery_available_time));
        View maximise = device.findViewById(R.id.tv_max);
        assertEquals(View.VISIBLE, maximise.getVisibility());

        // Maximise starts DcDeviceKpiUpsHorizontalActivity. On that screen, kpi_ups_min finishes
        // the activity.
        maximise.performClick();
        Intent landscape = shadowOf(device).getNextStartedActivity();
        assertEquals(DcDeviceKpiUpsHorizontalActivity.class.getName(), landscape.getComponent().getClassName());
        DcDeviceKpiUpsHorizontalActivity ups =
            Robolectric.buildActivity(DcDeviceKpiUpsHorizontalActivity.class, landscape).setup().get();
        View flow = ups.findViewById(R.id.container_rl);
        await(() -> "100%".equals(text(flow, R.id.dc_device_kpi_battery_persentage)));
        ups.findViewById(R.id.kpi_ups_min).performClick();
        assertTrue(ups.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dialPointerKeepsItsShareWhenTheMaximumIsSetAgain() {
        open("Precision AC 101-02", "NE3002");
        await(() -> page(0) != null && !find(kpis(), DcDeviceKpiDialChartView.class).isEmpty());
        // Return air humidity 45 of 100: the pointer stands at 45% of the 240 degree sweep from 150.
        DcDeviceKpiDialChartView dial = find(kpis(), DcDeviceKpiDialChartView.class).get(0);
        // The pointer is sampled 15 px from the centre (100, 100) at 150 + 240 × 0.45 = 258°. That
        // gives x = 100 + 15 × cos 258° ≈ 96.9 → 97 and y = 100 + 15 × sin 258° ≈ 85.3 → 85, where
        // the pixel must be rgb(34, 179, 240).
        dial.setMaxValue(100f);
        dial.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        dial.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        dial.draw(new Canvas(bitmap));
        double angle = Math.toRadians(150 + 240 * 0.45);
        int x = (int) Math.round(100 + 15 * Math.cos(angle));
        int y = (int) Math.round(100 + 15 * Math.sin(angle));
        assertEquals(Color.rgb(34, 179, 240), bitmap.getPixel(x, y));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thermometerWithAMaximumUnderAHundredIsDrawn() throws Exception {
        open("Precision AC 101-02", "NE3002");
        await(() -> page(0) != null && !find(kpis(), Themometer.class).isEmpty());
        // Supply air temperature, maximum 50
        Themometer thermometer = find(kpis(), Themometer.class).get(0);
        // The view is laid out at 200 × 400 so the draw has a real size.
        thermometer.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        thermometer.layout(0, 0, 200, 400);
        // The draw runs on a daemon thread joined for up to 30 s. A draw that never returns fails
        // the assert, and because the thread is a daemon it cannot keep the JVM alive.
        Thread draw = new Thread(() -> thermometer.draw(new Canvas(Bitmap.createBitmap(200, 400,
            Bitmap.Config.ARGB_8888))));
        draw.setDaemon(true);
        draw.start();
        draw.join(30000);
        assertFalse(draw.isAlive());
    }
}
