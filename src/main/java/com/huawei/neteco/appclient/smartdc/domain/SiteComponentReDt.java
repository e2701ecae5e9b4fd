/*
 * Response wrapper holding a single SiteComponentRefl payload in data, null until setData is
 * called.
 */
package com.huawei.neteco.appclient.smartdc.domain;

public class SiteComponentReDt extends ResponseData
{
    private SiteComponentRefl data;
    
    public SiteComponentRefl getData()
    {
        return data;
    }
    
    public void setData(SiteComponentRefl data)
    {
        this.data = data;
    }
    
}
