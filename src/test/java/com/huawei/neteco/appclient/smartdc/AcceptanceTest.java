package com.huawei.neteco.appclient.smartdc;

import static com.huawei.neteco.appclient.smartdc.Server.await;
import static com.huawei.neteco.appclient.smartdc.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.ui.activity.dc.ActivityRoomRoadDc;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.GuideActivity;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.RoomInspectionActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AcceptanceTest {

    private StubServer server;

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

    @Test
    public void explore() {
        RoomInspectionActivity tasks = open(RoomInspectionActivity.class, null);
        ListView list = (ListView) tasks.findViewById(R.id.room_list_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        int pos = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_form_name);
            if (t != null && t.getText().toString().equals("Monthly cooling inspection 2026-05-04")) pos = i;
        }
        list.performItemClick(null, pos, 0);
        ActivityRoomRoadDc rooms = open(ActivityRoomRoadDc.class, shadowOf(tasks).getNextStartedActivity());
        ViewGroup rows = (ViewGroup) rooms.findViewById(R.id.lv_road);
        await(() -> rows.getChildCount() > 0);
        rows.getChildAt(1).findViewById(R.id.ll).performClick();
        GuideActivity guide = open(GuideActivity.class, shadowOf(rooms).getNextStartedActivity());
        ListView steps = (ListView) guide.findViewById(R.id.listView);
        await(() -> steps.getAdapter() != null);
        System.out.println("steps " + steps.getAdapter().getCount() + " children " + steps.getChildCount() + " h " + steps.getHeight());
        for (int i = 0; i < steps.getChildCount(); i++) {
            View r = steps.getChildAt(i);
            System.out.println(((TextView) r.findViewById(R.id.title_tv)).getText() + " rg " + r.findViewById(R.id.rg_choose).getVisibility() + " et " + r.findViewById(R.id.et_input).getVisibility());
        }
        System.out.println("title " + ((TextView) guide.findViewById(R.id.farther_name_tv)).getText() + " crname " + ((TextView) guide.findViewById(R.id.guide_heard_bottom_name_tv)).getText());
        System.out.println("service " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        guide.findViewById(R.id.farther_name_rl).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView groups = (ListView) popup.getContentView().findViewById(R.id.lv_main_theme);
        System.out.println("groups " + groups.getAdapter().getCount() + " showing " + popup.isShowing());
        groups.performItemClick(null, 2, 2);
        org.robolectric.shadows.ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        for (int k = 0; k < 400 && !main.isIdle(); k++) {
            String head;
            try {
                java.lang.reflect.Field f = android.os.MessageQueue.class.getDeclaredField("mMessages");
                f.setAccessible(true);
                android.os.Message m = (android.os.Message) f.get(android.os.Looper.getMainLooper().getQueue());
                head = m == null ? "none" : (m.getCallback() + " / " + m.getTarget() + " / " + m.what);
            } catch (Exception e) { head = e.toString(); }
            if (k % 20 == 0 || k > 380) System.out.println("task " + k + " " + head + " next " + main.getNextScheduledTaskTime() + " first " + steps.getFirstVisiblePosition() + " seek " + ((android.widget.ListView) guide.findViewById(R.id.contain_view_ll)).getFirstVisiblePosition() + " prog " + ((com.huawei.neteco.appclient.smartdc.ui.view.CustomProgressBar) guide.findViewById(R.id.guide_title_probar)).getProgress());
            main.runOneTask();
        }
        if (true) return;
        System.out.println("after pick: first " + steps.getFirstVisiblePosition() + " title " + ((TextView) guide.findViewById(R.id.farther_name_tv)).getText() + " showing " + popup.isShowing());
        guide.findViewById(R.id.top_img).performClick();
        Server.await(() -> true);
        System.out.println("after top: first " + steps.getFirstVisiblePosition() + " title " + ((TextView) guide.findViewById(R.id.farther_name_tv)).getText());
        guide.findViewById(R.id.center_img).performClick();
        System.out.println("toast " + lastToast());
    }
}
