/*
 * Holds a code, a description and a TreeViewData result. When only one sub-node was requested,
 * justDealWithOneOthers can swap that result for a new drillable node that wraps it. The swap
 * replaces the data field, so getData returns the wrapper afterwards.
 */
package com.huawei.neteco.appclient.smartdc.domain;

public class RoaReturn {
    private int code;
    private String description;
    private TreeViewData data;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public TreeViewData getData() {
        return data;
    }

    public void setData(TreeViewData data) {
        this.data = data;
    }

    /**
     * 只有一个子节点时，将数据包装为可钻取的节点
     *
     * @param subDnListParam 以;分隔的子节点dn列表
     */
    public void justDealWithOneOthers(String subDnListParam) {
        // The wrap happens only when the parameter has no ';' separator and is not "/". For
        // example, "a" is wrapped, while "a;b" and "/" leave data unchanged. A null parameter or a
        // null data field throws NullPointerException here or below.
        if (!subDnListParam.contains(";") && !("/").equals(subDnListParam)) {
            TreeViewData treeViewData = new TreeViewData();
            treeViewData.setDrill(true);
            treeViewData.setTotalSites(data.getTotalSites());
            treeViewData.setDn(data.getDn());
            treeViewData.setCounterValueList(data.getCounterValueList());
            // The original node is stored inside the wrapper under its own dn, and the counter
            // list is passed by reference rather than copied.
            treeViewData.addDashBoardViewData(data.getDn(), data);
            treeViewData.setHealthy(data.getHealthy());
            treeViewData.setAbnormal(data.getAbnormal());
            treeViewData.setSubhealthy(data.getSubhealthy());
            treeViewData.setUnknown(data.getUnknown());
            // Replacing data last means every getter above still reads the original node.
            data = treeViewData;
        }
    }


}
