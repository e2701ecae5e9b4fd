/*
 * Device list adapter whose row views are built by CustomViewFactory from deviceType. Each built
 * view implements DataReceiver and is bound through setData. setDeviceType must be called before
 * the first getView, and on every getView the parent layout is adapted to the current orientation.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.callback.DataReceiver;
import com.huawei.neteco.appclient.smartdc.util.CustomViewFactory;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyAdapter;
import com.huawei.neteco.appclient.smartdc.ui.entity.DeviceInfo;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

public class AllDeviceAdapter extends MyAdapter<DeviceInfo>
{
    private String deviceType;
    
    public AllDeviceAdapter(Context mContext)
    {
        super(mContext);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DataReceiver holderViewIntf;
        if (convertView == null)
        {
            // The row view is its own holder: the factory result is both the view and the
            // DataReceiver stored in its tag.
            holderViewIntf = CustomViewFactory.createCustomView(deviceType);
            if (holderViewIntf != null)
            {
                convertView = (View)holderViewIntf;
                convertView.setTag(holderViewIntf);
            }
            else
            {
                // When the factory returns null, an empty TextView with no tag is returned. If it
                // comes back as convertView, its null tag makes binding skip it.
                return new TextView(context);
            }
        }
        else
        {
            holderViewIntf = (DataReceiver)convertView.getTag();
        }
        
        DeviceInfo alarmInfo = items.get(position);
        if (holderViewIntf != null)
        {
            holderViewIntf.setData(alarmInfo);
        }
        
        setupDisplayMode(parent);
        return convertView;
        
    }
    
    /**
     * Only an exact SCREEN_ORIENTATION_LANDSCAPE request on AppState's current activity selects
     * the landscape adapter; every other value selects portrait. This runs for every row that
     * getView returns.
     */
    private void setupDisplayMode(ViewGroup parent) {
        ScreenAdapter screenAdapter = null;
        if (AppState.getCurrentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            screenAdapter = ScreenAdapter.getLandscapeAdapter();
        } else {
            screenAdapter = ScreenAdapter.getPortraitAdapter();
        }
        screenAdapter.adaptView(parent);
    }
    
    public void setDeviceType(String name)
    {
        deviceType = name;
    }
    
}
