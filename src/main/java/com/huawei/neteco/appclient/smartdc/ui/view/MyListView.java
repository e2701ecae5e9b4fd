/*
 * A ListView with two sizing helpers: setParams fixes it at 120 dp wide and full parent height
 * using LinearLayout params, and setParamsHeight makes it tall enough to show every row without
 * scrolling.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.neteco.appclient.smartdc.util.DensityUtils;

/**
 * 自定义的listview
 *
 */
public class MyListView extends ListView {
    private Context context;

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public MyListView(Context context) {
        super(context);
        this.context = context;
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setParams() {
        setVerticalScrollBarEnabled(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(120, context),
                LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
    }

    /**
     * 高度
     */
    public void setParamsHeight() {
        // Sums the measured heights of every item. measure(0, 0) lets each item
        // take its natural size. With no adapter nothing changes; an empty adapter gives height 0.
        int totalHeight = 0;
        if (getAdapter() != null) {
            for (int i = 0; i < getAdapter().getCount(); i++) {
                // Each row is built fresh, with no recycled view passed in.
                View listItem = getAdapter().getView(i, null, this);
                listItem.measure(0, 0);// 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
            }
            // Width wraps content and height is the summed row height; these are
            // AbsListView.LayoutParams, so the parent must accept that type.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT,
                    totalHeight);

            setLayoutParams(param);

        }
    }
}
