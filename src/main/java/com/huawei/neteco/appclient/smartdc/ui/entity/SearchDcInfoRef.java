/*
 * Response wrapper that adds a list of SearchDcInfo entries to the fields inherited from
 * ResponseData.
 */
package com.huawei.neteco.appclient.smartdc.ui.entity;

import com.huawei.neteco.appclient.smartdc.domain.ResponseData;
import com.huawei.neteco.appclient.smartdc.domain.SearchDcInfo;

import java.util.List;

public class SearchDcInfoRef extends ResponseData {
    /**
     * Null until setSites runs; the setter stores the given list as it is.
     */
    private List<SearchDcInfo> sites;

    public List<SearchDcInfo> getSites() {
        return sites;
    }

    public void setSites(List<SearchDcInfo> sites) {
        this.sites = sites;
    }
}
