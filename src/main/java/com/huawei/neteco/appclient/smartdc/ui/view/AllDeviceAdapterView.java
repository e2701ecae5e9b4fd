/*
 * Binds one device record to a list row. The constructor inflates the row layout into this frame
 * and caches its three text views. setData then fills those views from a DeviceInfo, shortening
 * long manager names and blanking unusable locations.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.DataReceiver;
import com.huawei.neteco.appclient.smartdc.ui.entity.DeviceInfo;

public class AllDeviceAdapterView extends FrameLayout implements DataReceiver
{
    private TextView tvName;
    
    private TextView tvManageName;
    
    private TextView tvLocation;
    
    public AllDeviceAdapterView(Context context)
    {
        super(context);
        initView(context);
    }
    
    private void initView(Context context)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_alldevice, this);
        tvName = (TextView) view.findViewById(R.id.tv_alldevice_name);
        tvManageName = (TextView) view.findViewById(R.id.tv_alldevice_manage_name);
        tvLocation = (TextView) view.findViewById(R.id.tv_alldevice_location);
    }
    
    private String parentName;
    
    private String location;
    
    private String shortParentName;
    
    @Override
    public <T> void setData(T pData)
    {
        // The cast assumes callers pass only DeviceInfo; any other type throws ClassCastException.
        DeviceInfo info = (DeviceInfo) pData;
        String deviceName = info.getName();
        tvName.setText(deviceName);
        parentName = info.getParentName();
        location = info.getLocation();
        
        shortParentName = parentName;
        // Names of 18 or more characters keep their first 16 plus an ellipsis, so a 20-character
        // name shows as 19 characters, while a 17-character name is shown whole.
        if (shortParentName.length() >= 18)
        {
            shortParentName = shortParentName.substring(0, 16);
            tvManageName.setText(shortParentName + "...");
        }
        else
        {
            tvManageName.setText(shortParentName);
        }
        // A location that is null, contains the text null anywhere, or has at most one character
        // is shown as five spaces instead of its value.
        if (location != null && !location.contains("null") && !location.contains("null-null") && location.length() > 1)
        {
            tvLocation.setText(location);
        }
        else
        {
            tvLocation.setText("     ");
        }
    }
    
}
