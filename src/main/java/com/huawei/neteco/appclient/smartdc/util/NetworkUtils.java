/*
 * Reports whether ConnectivityManager has an active network that is connected or still connecting;
 * with no active network it returns false.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtils
{
    public static boolean isNetworkConnected(Context context)
    {  
        ConnectivityManager conn = (ConnectivityManager) context  
          .getSystemService(Context.CONNECTIVITY_SERVICE);  
  
        NetworkInfo net = conn.getActiveNetworkInfo();  
         return net != null && net.isConnectedOrConnecting();  
        
         
        
    }  
}
