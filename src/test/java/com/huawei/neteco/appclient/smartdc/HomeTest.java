package com.huawei.neteco.appclient.smartdc;

import static com.huawei.neteco.appclient.smartdc.Server.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.MainFragmentActivity;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void explore() throws Exception {
        Server.signIn();
        AppState.setRefreshHomePage(false);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        LinearLayout cards = (LinearLayout) main.findViewById(R.id.main_container_layout);
        await(() -> cards.getChildCount() > 0);
        Thread.sleep(3000);
        await(() -> true);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View v = cards.getChildAt(i);
            System.out.println("CARD " + v.getClass().getSimpleName() + " " + texts(v));
        }
        System.out.println("ZONE " + PreferenceHelper.getInstance().getString(AppState.getIpUserName() + "102", ""));
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return "[" + ((TextView) v).getText() + "]";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = ((ViewGroup) v).getChildAt(i);
                if (c.getVisibility() == View.VISIBLE) {
                    sb.append(texts(c));
                }
            }
        }
        return sb.toString();
    }
}
