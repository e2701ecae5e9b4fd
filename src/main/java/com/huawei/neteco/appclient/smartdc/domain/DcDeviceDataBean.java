/*
 * Response data carrying one DcAppDeviceAttrInfo. toString delegates to that object's toString and
 * prints "null" when no data was set.
 */
package com.huawei.neteco.appclient.smartdc.domain;

public class DcDeviceDataBean extends ResponseData
{
    
    public DcAppDeviceAttrInfo data;
    
    public DcAppDeviceAttrInfo getData()
    {
        return data;
    }
    
    public void setData(DcAppDeviceAttrInfo data)
    {
        this.data = data;
    }

    @Override
    public String toString()
    {
        return "DcDeviceDataBean [data=" + data + "]";
    }
    
}
