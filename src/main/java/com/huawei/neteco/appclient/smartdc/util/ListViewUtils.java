/*
 * Measures ListView content by inflating every adapter row with no recycled view and summing each
 * row's measured height as scaled by the portrait ScreenAdapter, giving either a full content
 * height or the vertical offset of a given row.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

public class ListViewUtils
{
    public static int getListViewHeight(ListView lv, ListAdapter adapter)
    {
        int height = 0;
        if (adapter != null)
        {
            for (int i = 0; i < adapter.getCount(); i++)
            {
                View listItem = adapter.getView(i, null, lv);
                listItem.measure(0, 0); // 计算子项View 的宽高
                
                height += ScreenAdapter.getPortraitAdapter().scaleHeight(listItem.getMeasuredHeight()); // 统计所有子项的总高度
            }
            // Dividers sit only between rows, so n rows add n-1 divider heights, scaled as one sum
            // rather than per divider.
            height +=
                ScreenAdapter.getPortraitAdapter().scaleHeight(lv.getDividerHeight()
                    * (adapter.getCount() - 1));
        }
        return height;
    }
    
    public static int getOffsetBeforePosition(int pos, ListView list, BaseAdapter adapter)
    {
        int offset = 0;
        // Heights of rows 0 to pos-1 are subtracted, so rows of 40 and 60 give -100, and the y of
        // the first child on screen is then added; the list must have at least one laid-out child
        // or getChildAt(0) returns null.
        for (int i = 0; i < pos; i++)
        {
            View listItem = adapter.getView(i, null, list);
            listItem.measure(0, 0); // 计算子项View 的宽高
            offset -= ScreenAdapter.getPortraitAdapter().scaleHeight(listItem.getMeasuredHeight());
        }
        return (int)(offset + list.getChildAt(0).getY());
    }
    
    public static int getHeightBeforePosition(int pos, ListView list, BaseAdapter adapter)
    {
        int offset = 0;
        // Same negative sum as getOffsetBeforePosition but without the on-screen child position,
        // so it needs no laid-out child.
        for (int i = 0; i < pos; i++)
        {
            View listItem = adapter.getView(i, null, list);
            listItem.measure(0, 0); // 计算子项View 的宽高
            offset -= ScreenAdapter.getPortraitAdapter().scaleHeight(listItem.getMeasuredHeight());
        }
        return offset;
    }
    
}
