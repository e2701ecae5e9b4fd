/*
 * Represents one node of the site tree shown on the left side. It holds the node's name, fdn and
 * parent links, its device type data, and the selection, expansion, leaf and visibility flags a
 * tree view reads. Children live in one childNodeList, which two accessor pairs share, and fdn is
 * likewise reached through both getFdn and getDn. judgeSelfHalfSelect lifts a half-selected state
 * up from the direct children, and deleteChildSite prunes site-room nodes from the whole subtree.
 */
package com.huawei.neteco.appclient.smartdc.ui.entity;

import com.huawei.neteco.appclient.smartdc.domain.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 左侧站点树实体类。
 *
 */
public class DefaultTreeNode extends ResponseData implements Serializable {
    private static final long serialVersionUID = 12313121256132L;

    // 节点名称
    protected String name;

    // 节点层级关系
    protected String fdn;

    // 父节点Dn
    protected String parentDn;

    // 父节点名称
    private String parentName;

    // 父节点标题
    private String parentTitle;

    // 协议类型
    protected String protocolType;

    // 父节点
    protected DefaultTreeNode parentNode;

    // 子节点信息
    protected List<DefaultTreeNode> childNodeList = new ArrayList<DefaultTreeNode>();

    // 节点类型
    protected String nodeType;

    // 设备类型
    protected String meType;

    // 节点图标类型
    protected String nodeIcon;

    // 节点中对应的具体对象
    protected Object source;

    // 监控单元DN
    protected String monitorUnitDn;

    // 是否可以被选中
    protected boolean isCanSelect = true;

    // 是否选中
    protected boolean isSelect;

    // 是否半选
    protected boolean isHalfSelect = false;

    // 是否展开
    protected boolean isExpand = false;

    // 当前层所有设备节点和下层所有设备节点的总数
    private int totalSiteNum;

    // 是否是叶子节点
    protected boolean isLeaf = true;

    // 设备类型ID
    protected int devTypeId;

    // 版本ID
    protected int versionId = 1;

    // 实体ID
    protected int mocId = -1;

    // 节点ID
    protected long dnId = -1;

    // 可见性
    protected boolean visible = true;

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public String getFdn() {
        return fdn;
    }

    public void setFdn(String fdn) {
        this.fdn = fdn;
    }

    public DefaultTreeNode getParentNode() {
        return parentNode;
    }

    public void setParentNode(DefaultTreeNode parentNode) {
        this.parentNode = parentNode;
    }

    public List<DefaultTreeNode> getChildNodeList() {
        return childNodeList;
    }

    public void setChildNodeList(List<DefaultTreeNode> childNodeList) {
        this.childNodeList = childNodeList;
    }

    public boolean isCanSelect() {
        return isCanSelect;
    }

    public void setCanSelect(boolean isCanSelect) {
        this.isCanSelect = isCanSelect;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isHalfSelect() {
        return isHalfSelect;
    }

    /**
     * Can only turn the flag on. It becomes true if any direct child's stored flag is true, but a
     * flag that is already true is never cleared, and grandchildren are not examined. For example,
     * children with false and true give true, while a node already true whose children are all
     * false stays true. A null childNodeList throws.
     */
    public boolean judgeSelfHalfSelect() {
        for (DefaultTreeNode defaultTreeNode : childNodeList) {
            if (defaultTreeNode.isHalfSelect) {
                isHalfSelect = true;
            }
        }
        return isHalfSelect;
    }

    public void setHalfSelect(boolean isHalfSelect) {
        this.isHalfSelect = isHalfSelect;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public int getTotalSiteNum() {
        return totalSiteNum;
    }

    public void setTotalSiteNum(int totalSiteNum) {
        this.totalSiteNum = totalSiteNum;
    }

    /**
     * Reads and writes the same field as getFdn and setFdn, so either setter overwrites the other.
     */
    public String getDn() {
        return fdn;
    }

    public void setDn(String fdn) {
        this.fdn = fdn;
    }

    public String getParentDn() {
        return parentDn;
    }

    public void setParentDn(String parentDn) {
        this.parentDn = parentDn;
    }

    public String getMonitorUnitDn() {
        return monitorUnitDn;
    }

    public void setMonitorUnitDn(String monitorUnitDn) {
        this.monitorUnitDn = monitorUnitDn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public int getDevTypeId() {
        return devTypeId;
    }

    public void setDevTypeId(int devTypeId) {
        this.devTypeId = devTypeId;
    }

    public String getMeType() {
        return meType;
    }

    public void setMeType(String meType) {
        this.meType = meType;
    }

    /**
     * Re-creates a list that a setter left null and ignores null arguments. It does not touch the
     * child's parentNode or parentDn, nor this node's isLeaf.
     */
    public void addChildeData(DefaultTreeNode childNodeList) {
        if (this.childNodeList == null) {
            this.childNodeList = new ArrayList<DefaultTreeNode>();
        }
        if (childNodeList != null) {
            this.childNodeList.add(childNodeList);
        }
    }

    /**
     * Alias of getChildNodeList that returns the same list object.
     */
    public List<DefaultTreeNode> getChildList() {
        return childNodeList;
    }

    public void setChildList(List<DefaultTreeNode> childNodeList) {
        this.childNodeList = childNodeList;
    }

    public String getNodeIcon() {
        return nodeIcon;
    }

    public void setNodeIcon(String nodeIcon) {
        this.nodeIcon = nodeIcon;
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public boolean isLeaf() {
        return isLeaf;
    }

    public void setLeaf(boolean isLeaf) {
        this.isLeaf = isLeaf;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public int getMocId() {
        return mocId;
    }

    public void setMocId(int mocId) {
        this.mocId = mocId;
    }

    public long getDnId() {
        return dnId;
    }

    public void setDnId(long dnId) {
        this.dnId = dnId;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * Rebuilds the child list without any child whose meType is "neteco.siteRoom", first recursing
     * into each kept child so the whole subtree is pruned. A removed child takes its own subtree
     * with it. Order is kept. The field then points to a new list, so a list obtained earlier from
     * getChildNodeList keeps its old contents. isLeaf is left unchanged even when no children
     * remain, and a null childNodeList throws.
     */
    public void deleteChildSite() {
        List<DefaultTreeNode> data = new ArrayList<>();
        for (DefaultTreeNode defaultTreeNode : childNodeList) {
            if (!"neteco.siteRoom".equals(defaultTreeNode.meType)) {
                defaultTreeNode.deleteChildSite();
                data.add(defaultTreeNode);
            }
        }
        childNodeList = data;
    }
}
