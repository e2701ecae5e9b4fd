package com.huawei.neteco.appclient.smartdc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: the text of the app's own toasts and the screen an activity opened.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Text of the last toast: the app's toasts carry their own view with a TextViewInfo. */
    public static String lastToast() {
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        return ((TextView) view.findViewById(R.id.TextViewInfo)).getText().toString();
    }

    /** Class name of the next activity that the given one started, or null. */
    public static String nextScreen(Activity activity) {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
