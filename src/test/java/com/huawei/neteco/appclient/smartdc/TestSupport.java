package com.huawei.neteco.appclient.smartdc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: the text of the app's own toasts, the screen an activity opened, and
 * reading and pulling the app's views.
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

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The views of one class under a parent, in layout order. */
    public static <T> List<T> find(View parent, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(parent)) {
            found.add(type.cast(parent));
        } else if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) parent).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The rows of a RefreshListView under a parent, its header and footer left out, or null. */
    public static ListAdapter rows(View parent, int listId) {
        ListView list = (ListView) parent.findViewById(listId);
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The user scrolls a RefreshListView to its end and drags it up past its footer. */
    public static void pullUp(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        Server.await(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 280; y >= 100; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
