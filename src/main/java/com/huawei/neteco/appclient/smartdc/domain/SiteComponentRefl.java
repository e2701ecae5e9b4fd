package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 站点组件，SiteComponentReDt的数据
 */
public class SiteComponentRefl
{
    
}
