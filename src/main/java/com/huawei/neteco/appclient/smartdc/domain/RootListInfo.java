/*
 * A ResponseData subtype that carries the list of RootSiteInfo root nodes, held as given.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.util.List;

/**
 * 根节点返回类
 *
 */
public class RootListInfo extends ResponseData {

    private List<RootSiteInfo> data;

    public List<RootSiteInfo> getData ()
    {
        return data;
    }

    public void setData (List<RootSiteInfo> data)
    {
        this.data = data;
    }

}
