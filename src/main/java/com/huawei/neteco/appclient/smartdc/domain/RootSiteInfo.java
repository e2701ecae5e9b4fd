/*
 * Models a node in a selectable, expandable site tree. Each node has its own identity fields,
 * links to its parent by both object and dn, a list of children, and flags for whether it can be
 * selected, is selected, is half selected and is expanded. The two parent links are independent
 * setters and are never kept in step with each other or with the children lists.
 * judgeSelfHalfSelect is the only member that reads other nodes: it scans the direct children's
 * half-selected flags.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.util.List;

/**
 * 根节点信息
 *
 */
public class RootSiteInfo {

    /**
     * No other member derives or parses this value. It is stored and returned as a plain string.
     */
    private String fdn;

    private String adapterVerId;

    private String name;

    private String innerType;

    private String meType;

    /**
     * 父节点title
     */
    private String parentTitle;

    /**
     * 父节点
     */
    protected RootSiteInfo parentNode;

    /**
     * 父节点dn
     */
    protected String parentDn;

    /**
     * Has no initializer, so it is null until setChildNodeList is called. judgeSelfHalfSelect
     * depends on it being set.
     */
    private List<RootSiteInfo> childNodeList;

    /**
     * Starts as true, so a node can be selected unless setCanSelect(false) is called.
     */
    protected boolean isCanSelect = true;

    /**
     * Defaults to false. It is set only through setSelect and is never changed by the children or
     * the half-select logic.
     */
    protected boolean isSelect;

    /**
     * 是否半选,默认false
     */
    protected boolean isHalfSelect = false;

    /**
     * Starts collapsed. Expanding is recorded only through setExpand.
     */
    protected boolean isExpand = false;

    public String getMeType() {
        return meType;
    }

    public void setMeType(String meType) {
        this.meType = meType;
    }

    public void setFdn(String fdn) {
        this.fdn = fdn;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this node's children.
     */
    public List<RootSiteInfo> getChildNodeList() {
        return childNodeList;
    }

    public void setChildNodeList(List<RootSiteInfo> childNodeList) {
        this.childNodeList = childNodeList;
    }

    public String getFdn() {
        return fdn;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getInnerType() {
        return innerType;
    }

    public void setInnerType(String innerType) {
        this.innerType = innerType;
    }

    public String getAdapterVerId() {
        return adapterVerId;
    }

    public void setAdapterVerId(String adapterVerId) {
        this.adapterVerId = adapterVerId;
    }

    public boolean isCanSelect() {
        return isCanSelect;
    }

    public void setCanSelect(boolean canSelect) {
        isCanSelect = canSelect;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isHalfSelect() {
        return isHalfSelect;
    }

    /**
     * Sets the flag to true if any direct child is half selected, but it never sets it back to
     * false. A node with no half-selected children returns whatever value it already held. An
     * empty list leaves the flag unchanged, and a null list throws NullPointerException. Only the
     * children's stored flags are read, without recursing into deeper levels.
     */
    public boolean judgeSelfHalfSelect(){
        for(RootSiteInfo childNode : childNodeList) {
            if (childNode.isHalfSelect) {
                isHalfSelect = true;
            }
        }

        return isHalfSelect;
    }

    public void setHalfSelect(boolean halfSelect) {
        isHalfSelect = halfSelect;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public String getParentDn() {
        return parentDn;
    }

    public void setParentDn(String parentDn) {
        this.parentDn = parentDn;
    }

    /**
     * The parent object and parentDn are set separately, so they can refer to different nodes
     * unless the caller keeps them in step.
     */
    public RootSiteInfo getParentNode() {
        return parentNode;
    }

    /**
     * Stores the parent link without adding this node to the parent's childNodeList.
     */
    public void setParentNode(RootSiteInfo parentNode) {
        this.parentNode = parentNode;
    }
}
