/*
 * Response wrapper for one WirelessStueReturn payload; toString embeds the payload's own toString,
 * or null when it is unset.
 */
package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 无线校准
 *
 */
public class WirelessReturn extends ResponseData
{
    private WirelessStueReturn data;

    public WirelessStueReturn getData()
    {
        return data;
    }

    public void setData(WirelessStueReturn data)
    {
        this.data = data;
    }

    @Override
    public String toString()
    {
        return "WirelessReturn [data=" + data + "]";
    }

}
