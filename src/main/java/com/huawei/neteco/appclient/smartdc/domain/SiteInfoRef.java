/*
 * Response wrapper holding one AppNodeInfo in data, null until setData is called; the field is
 * package-private, so same-package classes can read it directly.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import com.huawei.neteco.appclient.smartdc.ui.entity.AppNodeInfo;

public class SiteInfoRef extends ResponseData
{
    AppNodeInfo data;

    public SiteInfoRef()
    {
        super();
    }

    /**
     * @return the data
     */
    public AppNodeInfo getData()
    {
        return data;
    }

    /**
     * @param data
     *            the data to set
     */
    public void setData(AppNodeInfo data)
    {
        this.data = data;
    }
}
