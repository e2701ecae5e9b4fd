/*
 * A ResponseData subtype that carries a list of PUERangeBean entries, held as given.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.util.List;

public class PUERangeData extends ResponseData {
    private List<PUERangeBean> data;

    public List<PUERangeBean> getData() {
        return data;
    }

    public void setData(List<PUERangeBean> data) {
        this.data = data;
    }
}
