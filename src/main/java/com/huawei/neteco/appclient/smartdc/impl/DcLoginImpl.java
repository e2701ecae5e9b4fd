/*
 * Only initData does work: it reads the saved IP address and port from preferences, each
 * defaulting to an empty string when never saved, and hands both to the application's server
 * address; the other methods are empty.
 */
package com.huawei.neteco.appclient.smartdc.impl;

import android.content.Context;

import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;

public class DcLoginImpl
{
    
    public void setListener(Context context)
    {
    }
    
    public void initView(Context context)
    {
        
    }
    
    public void clearSearchResConfig()
    {
        
    }
    
    public void initData(Context context)
    {
        String ipAddressStr = PreferenceHelper.getInstance().getString("ip_address", "");
        String postStr = PreferenceHelper.getInstance().getString("port", "");
        MyApplication.setServerAddress(ipAddressStr, postStr);
    }
    
}
