package com.huawei.neteco.appclient.smartdc.callback;

import com.huawei.neteco.appclient.smartdc.ui.entity.DefaultTreeNode;

import java.util.Map;

/**
 * Contract for a checkable tree: one call sets check state from a DefaultTreeNode and a string
 * map, the other checks everything.
 */
public interface CheckableTree
{
    /**
     * 设置状态，若全部选中则设置全部选中
     * 
     */
    void setCheckStatus(DefaultTreeNode defaultTreeNode, Map<String, String> map);
    
    /**
     * 设置为全选状态
     * 
     */
    void setCheckTrue();
}
