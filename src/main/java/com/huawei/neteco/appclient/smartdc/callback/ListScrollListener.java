/*
 * A list scroll listener that is also told when a header view is ready.
 */
package com.huawei.neteco.appclient.smartdc.callback;

import android.view.View;
import android.widget.AbsListView;

public interface ListScrollListener extends AbsListView.OnScrollListener
{
    void onHeaderViewReady(View v);
}
