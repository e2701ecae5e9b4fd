/*
 * Callback that receives the index of the clicked item.
 */
package com.huawei.neteco.appclient.smartdc.callback;

/**
 * 点击事件
 * 
 */
public interface ClickListener
{
    public void onClick(int clickIndex);
}
