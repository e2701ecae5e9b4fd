package com.huawei.neteco.appclient.smartdc.callback;

/**
 * 任务接口
 * 
 */
public interface TaskItemListener
{
    /**
     * List内容点击
     * 
     */
    void onItemClick(int position);
    
    /**
     * 执行上传
     * 
     */
    void makeTaskUpload();
    
    /**
     * 悬浮窗选中分组
     * 
     */
    void clickPopuwindowRefreshView();
}
