package com.huawei.neteco.appclient.smartdc.ui.view;

public interface GifAction
{
    
    /**
     * Parsing function<br>
     * Called after parsing has finished.
     * 解析方法，解析结束后，会调用此函数
     * @param parseStatus 是否解析成功，true or false
     * @param frameIndex  当前第几帧, 从0开始计数
     */
    public void parseOk(boolean parseStatus,int frameIndex);
    
}
