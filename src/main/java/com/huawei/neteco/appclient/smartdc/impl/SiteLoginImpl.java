/*
 * Four login-view hooks, taking a context or nothing, whose bodies do nothing.
 */
package com.huawei.neteco.appclient.smartdc.impl;

import android.content.Context;

public class SiteLoginImpl
{
    public void initView(Context mContext)
    {
    }

    public void setListener(Context mContext)
    {
    }

    public void initData(Context mContext)
    {
    }

    public void clearSearchResConfig()
    {
    }

}
