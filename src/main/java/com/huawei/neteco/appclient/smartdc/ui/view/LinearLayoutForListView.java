package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout that shows an adapter's rows, one child per item, for lists placed inside
 * a ScrollView where a ListView would not size itself.
 */
public class LinearLayoutForListView extends LinearLayout {
    
    public LinearLayoutForListView(Context context) {
        this(context, null);
    }
    
    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
    
    /**
     * Replaces the shown rows with one row per adapter item, in adapter order. Later changes of
     * the adapter's data show after the next call.
     */
    public void setAdapter(BaseAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
