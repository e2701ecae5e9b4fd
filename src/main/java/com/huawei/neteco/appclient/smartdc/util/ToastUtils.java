/*
 * Shows toasts built from a custom layout, and TipsDialog popups, by posting the work to the
 * current activity's UI thread, so callers on any thread can use them but AppState must hold a
 * current activity. Short toasts keep the default position, while long toasts are centered.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.ui.dialog.TipsDialog;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

public class ToastUtils
{
    public static void showToast(final String msg)
    {
        showToastWithDuration(msg, Toast.LENGTH_SHORT, 0);
    }
    
    public static void showLongToast(final String msg)
    {
        showToastWithDuration(msg, Toast.LENGTH_LONG, Gravity.CENTER);
    }
    
    public static void showToastWithDuration(final String msg, final int showTime, final int align)
    {
        AppState.getCurrentActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ScreenAdapter mst = ScreenAdapter.getLandscapeAdapter();
                View toastRoot = AppState.getCurrentActivity().getLayoutInflater().inflate(R.layout.share_my_text_toast, null);
                toastRoot.getBackground().setAlpha(240); //值属于0到255 0表示全透明--255表示不透明
                // Built on the application context rather than on the activity.
                Toast toast = new Toast(MyApplication.getInstance());
                // A zero showTime skips the call and leaves the Toast's default duration, which is
                // LENGTH_SHORT, so showToast still gets a short toast.
                if (showTime > 0)
                {
                    toast.setDuration(showTime);
                }
                // Both the root and the text view are passed through the landscape ScreenAdapter
                // before the text is set.
                mst.adaptView(toastRoot);
                toast.setView(toastRoot);
                TextView tv = (TextView)toastRoot.findViewById(R.id.TextViewInfo);
                mst.adaptView(tv);
                // Zero means no gravity call, leaving the system's default toast position.
                if (align != 0)
                {
                    toast.setGravity(align, 0, 0);
                }
                tv.setText(msg);
                toast.show();
            }
        });
    }
    
    public static void showDialog(final String msg)
    {
        AppState.getCurrentActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                TipsDialog dialog = new TipsDialog(AppState.getCurrentActivity(), msg);
                dialog.show();
            }
        });
    }
}
