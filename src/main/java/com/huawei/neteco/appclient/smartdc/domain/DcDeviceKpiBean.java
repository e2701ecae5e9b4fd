/*
 * Response data carrying a list of DcDeviceKpiDataBean entries, stored and returned by reference.
 * toString prints that same list under both data and getData().
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.util.List;

public class DcDeviceKpiBean extends ResponseData
{
    private List<DcDeviceKpiDataBean> data;

    public List<DcDeviceKpiDataBean> getData() {
        return data;
    }

    public void setData(List<DcDeviceKpiDataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "DcDeviceKpiBean [data=" + data + ", getData()=" + getData()
            + "]";
    }
    
}
