/*
 * Callback receiving the new position each time it changes.
 */
package com.huawei.neteco.appclient.smartdc.callback;

public interface PositionListener
{
    /**
     * 当前位置改变触发
     * 
     * @param position
     */
    public void onPositionChanged(int position);
}
