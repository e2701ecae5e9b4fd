/*
 * A ResponseData subtype that carries a list of PowerRangeBean entries, held as given.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.util.List;

public class PowerRangeData extends ResponseData {
    private List<PowerRangeBean> data;

    public List<PowerRangeBean> getData() {
        return data;
    }

    public void setData(List<PowerRangeBean> data) {
        this.data = data;
    }
}
