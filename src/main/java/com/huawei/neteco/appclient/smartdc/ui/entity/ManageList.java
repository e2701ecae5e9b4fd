package com.huawei.neteco.appclient.smartdc.ui.entity;

import com.huawei.neteco.appclient.smartdc.ui.entity.manageinfo.RootDeviceInfo;

import java.util.List;

/**
 * One page of the management tree: the nodes of this page and the total number of nodes.
 */
public class ManageList {
    private int totalCount;

    private List<RootDeviceInfo> domainInfos;

    public int getTotalCount() {
        return totalCount;
    }

    public List<RootDeviceInfo> getDomainInfos() {
        return domainInfos;
    }
}
