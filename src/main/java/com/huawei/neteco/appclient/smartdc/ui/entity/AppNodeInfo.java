/*
 * Holds one node of a grouped site tree as received in a response: identity, location, power and
 * alarm details, plus a list of child nodes of the same type. getAlarmLevel reduces the per-level
 * counts in alarmMap to a single colour. getAttentionDataLists walks the subtree to find the
 * children that a stored attention path selects. Both read state filled earlier through the
 * setters or addChildNodeData, so the map and the child list must be populated before either is
 * called.
 */
package com.huawei.neteco.appclient.smartdc.ui.entity;

import com.huawei.neteco.appclient.smartdc.domain.CounterValue;
import com.huawei.neteco.appclient.smartdc.domain.ResponseData;
import com.huawei.neteco.appclient.smartdc.domain.SummaryCurrentAlarm;
import com.huawei.neteco.appclient.smartdc.store.GlobalEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * app分组节点。
 *
 */
public class AppNodeInfo extends ResponseData implements Serializable {
    private static final long serialVersionUID = -6119889097897216398L;

    // 当前告警
    private SummaryCurrentAlarm alarmInfo;

    // 告警Map
    private Map<String, String> alarmMap = new HashMap<String, String>();

    // 位置ID
    private String siteId;

    // 区域位置
    private String regionPath;

    // 节点的主键信息
    private String fdn;

    // 基站名称
    private String name;

    // 网络连接状况
    private String conn;

    // 父节点的名称
    private String parentName;

    // 区域描述
    private String description;

    // 电源模式
    private String supplyMode;

    // 备电时长
    private String backupTime;

    // 剩余燃油
    private String remainFuel;

    // 经度
    private String pLongitude = "";

    // 纬度
    private String pLatitude = "";

    // 设备总数下的基站总数
    private int totalSiteNum;

    // 子节点列表
    private List<AppNodeInfo> childNodeList = new ArrayList<AppNodeInfo>();

    // 计数器数据
    protected List<CounterValue> counterValueList = new ArrayList<CounterValue>();

    // 获取当前告警级别
    public GlobalEnum.AlarmLevelType getAlarmLevel() {
        // Checks levels 1 to 4 in order and returns the colour of the first level whose count is
        // above zero, so the lowest-numbered nonzero level wins. For example,
        // {"1":"0","2":"3","3":"5"} gives ORANGE, and "4" is never parsed. Every key that is
        // reached must hold an integer string: a missing key passes null to parseInt, and that
        // throws NumberFormatException. All four at zero gives GREEN.
        return Integer.parseInt(alarmMap.get("1")) > 0 ? GlobalEnum.AlarmLevelType.RED
                : Integer.parseInt(alarmMap.get("2")) > 0 ? GlobalEnum.AlarmLevelType.ORANGE
                        : Integer.parseInt(alarmMap.get("3")) > 0 ? GlobalEnum.AlarmLevelType.YELLOW
                                : Integer.parseInt(alarmMap.get("4")) > 0 ? GlobalEnum.AlarmLevelType.BLUE
                                        : GlobalEnum.AlarmLevelType.GREEN;
    }

    public void setCounterValueList(List<CounterValue> counterValueList) {
        // Stores the caller's list itself, so later changes the caller makes to that list show up
        // here.
        this.counterValueList = counterValueList;
    }

    public List<CounterValue> getCounterValueList() {
        return counterValueList;
    }

    // 设备类型
    private String meType;

    public SummaryCurrentAlarm getAlarmInfo() {
        return alarmInfo;
    }

    public void setAlarmInfo(SummaryCurrentAlarm alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public Map<String, String> getAlarmMap() {
        return alarmMap;
    }

    public void setAlarmMap(Map<String, String> alarmMap) {
        this.alarmMap = alarmMap;
    }

    // 节点类型
    private String nodeType;

    public AppNodeInfo() {
        super();
    }

    /**
     * Re-creates the list if a setter left it null, and skips null arguments, so this method never
     * adds a null entry.
     */
    public void addChildNodeData(AppNodeInfo childNodeList) {
        if (this.childNodeList == null) {
            this.childNodeList = new ArrayList<AppNodeInfo>();
        }
        if (childNodeList != null) {
            this.childNodeList.add(childNodeList);
        }
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getRegionPath() {
        return regionPath;
    }

    public void setRegionPath(String regionPath) {
        this.regionPath = regionPath;
    }

    public String getFdn() {
        return fdn;
    }

    public void setFdn(String fdn) {
        this.fdn = fdn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConn() {
        return conn;
    }

    public void setConn(String conn) {
        this.conn = conn;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getSupplyMode() {
        return supplyMode;
    }

    public void setSupplyMode(String supplyMode) {
        this.supplyMode = supplyMode;
    }

    public String getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(String backupTime) {
        this.backupTime = backupTime;
    }

    public String getRemainFuel() {
        return remainFuel;
    }

    public void setRemainFuel(String remainFuel) {
        this.remainFuel = remainFuel;
    }

    public String getpLongitude() {
        return pLongitude;
    }

    public void setpLongitude(String pLongitude) {
        this.pLongitude = pLongitude;
    }

    public String getpLatitude() {
        return pLatitude;
    }

    public void setpLatitude(String pLatitude) {
        this.pLatitude = pLatitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTotalSiteNum() {
        return totalSiteNum;
    }

    public void setTotalSiteNum(int totalSiteNum) {
        this.totalSiteNum = totalSiteNum;
    }

    public List<AppNodeInfo> getChildNodeList() {
        return childNodeList;
    }

    public void setChildNodeList(List<AppNodeInfo> childNodeList) {
        this.childNodeList = childNodeList;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getMeType() {
        return meType;
    }

    public void setMeType(String meType) {
        this.meType = meType;
    }

    /**
     * The attention path is matched with String.contains, so a child counts when its fdn appears
     * anywhere in attentionFdn. For example, with this fdn "/A" and children "/A/B" and "/A/D",
     * the path "/A/B" selects only "/A/B". attentionFdn must be non-null whenever there are
     * children.
     */
    public List<AppNodeInfo> getAttentionDataLists(String attentionFdn) {
        if (childNodeList != null && !childNodeList.isEmpty()) {
            // The "other" markers are this node's fdn directly followed by the suffix, with no
            // separator added.
            String otherEn = fdn + "Others";
            String otherCN = fdn + "其他";
            boolean isAttention = false;
            boolean isAttentionOther = false;
            for (AppNodeInfo appNodeInfo : childNodeList) {
                String fdn = appNodeInfo.getFdn();
                if (attentionFdn.contains(fdn)) {
                    isAttention = true;
                } else {
                    // Other mode is checked only after a child fails to match, and it ends the
                    // first pass at once. Matches among the remaining children are then found
                    // again in the second pass.
                    if (attentionFdn.contains(otherEn) || attentionFdn.contains(otherCN)) {
                        isAttentionOther = true;
                        break;
                    }
                }
            }
            if (isAttention || isAttentionOther) {
                List<AppNodeInfo> attentionData = new ArrayList<>();
                for (AppNodeInfo appNodeInfo : childNodeList) {
                    if (isAttentionOther) {
                        // In other mode, every site-room child is kept whether or not the path
                        // names it, alongside the children the path does name.
                        if ("neteco.siteRoom".equals(appNodeInfo.getMeType())) {
                            attentionData.add(appNodeInfo);
                        } else {
                            String fdn = appNodeInfo.getFdn();
                            if (attentionFdn.contains(fdn)) {
                                attentionData.add(appNodeInfo);
                            }
                        }
                    } else {
                        String fdn = appNodeInfo.getFdn();
                        if (attentionFdn.contains(fdn)) {
                            attentionData.add(appNodeInfo);
                        }
                    }
                }
                return attentionData;
            }
            // Depth-first search: the first child whose subtree returns a non-empty list wins. Null
            // or an empty list from a child lets the loop go on to the next sibling.
            List<AppNodeInfo> newChildData = null;
            for (AppNodeInfo appNodeInfo : childNodeList) {
                newChildData = appNodeInfo.getAttentionDataLists(attentionFdn);
                if (newChildData != null && !newChildData.isEmpty()) {
                    break;
                }
            }
            // 子节点中均未找到关注数据时返回空列表
            return newChildData != null ? newChildData : new ArrayList<AppNodeInfo>();
        }
        // Returns null, not an empty list, when this node has no children. The search loop above
        // and AppNodeInfoList both treat null the same as empty.
        return null;
    }
}
