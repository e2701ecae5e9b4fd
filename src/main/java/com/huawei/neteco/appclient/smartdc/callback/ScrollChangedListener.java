/*
 * Receives a scrolling view's new and previous left and top offsets.
 */
package com.huawei.neteco.appclient.smartdc.callback;

public interface ScrollChangedListener
{
    /**
     * 通过此回调接口监听滚动视图滚动时的坐标
     * 
     */
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop);
}
