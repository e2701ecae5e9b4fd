package com.huawei.neteco.appclient.smartdc.callback;

/**
 * 下拉接口
 * 
 */
public interface PullRefreshListener
{
    /**
     * 加载更多
     * 
     */
    public void onLoadMoreData();

    /**
     * 下拉刷新
     * 
     */
    public void onRefreshData();
    
}
