/*
 * Serves a fixed set of prebuilt Views as grid cells: each position returns the stored View
 * itself, ignoring convertView, after applying the orientation-specific ScreenAdapter to the
 * parent.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyAdapter;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

/**
 * 设备信息列表模块适配器
 * <p>
 */
public class DcKpiFragmentGridAdapter extends MyAdapter<View>
{
    
    public DcKpiFragmentGridAdapter(Context mContext)
    {
        super(mContext);
    }
    
    @Override
    public View getView(int postion, View convertView, ViewGroup parent)
    {
        // 适配屏幕
        adjustForOrientation(parent);
        // No inflation or recycling happens here; the items list supplies the cell objects
        // directly, so its order is the grid order.
        return items.get(postion);
    }
    
    // 适配屏幕，方向
    private void adjustForOrientation(ViewGroup parent)
    {
        ScreenAdapter screenAdapterMgr;
        // Any requested orientation other than exact landscape gets the portrait adapter.
        if (AppState.getCurrentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            screenAdapterMgr = ScreenAdapter.getLandscapeAdapter();
        }
        else
        {
            screenAdapterMgr = ScreenAdapter.getPortraitAdapter();
        }
        screenAdapterMgr.adaptView(parent);
    }
}
