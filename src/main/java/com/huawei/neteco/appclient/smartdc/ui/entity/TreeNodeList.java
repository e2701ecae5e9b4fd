/*
 * Response wrapper for a list of DefaultTreeNode entries; the field is named data but its
 * accessors are getTreeNodeList and setTreeNodeList.
 */
package com.huawei.neteco.appclient.smartdc.ui.entity;

import com.huawei.neteco.appclient.smartdc.domain.ResponseData;

import java.util.List;

public class TreeNodeList extends ResponseData {
    private List<DefaultTreeNode> data;

    public List<DefaultTreeNode> getTreeNodeList()
    {
        return data;
    }
    public void setTreeNodeList(List<DefaultTreeNode> data)
    {
        this.data = data;
    }
}
