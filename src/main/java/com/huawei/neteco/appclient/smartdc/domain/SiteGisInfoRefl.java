/*
 * Response carrying the list of map site entries, set through the list constructor or the setter;
 * the list reference is stored as given and may be null.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.util.List;

/**
 * 站点地图返回信息
 *
 */
public class SiteGisInfoRefl extends ResponseData
{
    List<SiteGisInfoBean> gisInfoList;
    
    public List<SiteGisInfoBean> getGisInfoList()
    {
        return gisInfoList;
    }
    
    public void setGisInfoList(List<SiteGisInfoBean> gisInfoList)
    {
        this.gisInfoList = gisInfoList;
    }

    public SiteGisInfoRefl()
    {
    	
    }

    /**
     * @param gisInfoList 站点地图信息列表
     */
    public SiteGisInfoRefl(List<SiteGisInfoBean> gisInfoList)
    {
        super();
        this.gisInfoList = gisInfoList;
    }

}
