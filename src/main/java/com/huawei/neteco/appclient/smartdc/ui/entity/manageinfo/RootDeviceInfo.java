/*
 * Device tree node with fdn, name, meType, type and parentDn strings, an Integer-keyed alarm map,
 * and child RootDeviceInfo nodes that make the structure recursive.
 */
package com.huawei.neteco.appclient.smartdc.ui.entity.manageinfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RootDeviceInfo {
    private String fdn;
    private String name;
    private String meType;
    /**
     * Null until setChildNodeList runs; leaf nodes do not get an empty list here.
     */
    private List<RootDeviceInfo> childNodeList;
    /**
     * Starts as an empty HashMap, so getAlarmMap returns a non-null map until setAlarmMap replaces
     * it, and null is accepted.
     */
    private Map<Integer, String> alarmMap = new HashMap<Integer, String>();
    public Map<Integer, String> getAlarmMap() {
        return alarmMap;
    }

    public void setAlarmMap(Map<Integer, String> alarmMap) {
        this.alarmMap = alarmMap;
    }

    /**
     * Type and parentDn are kept apart from meType and fdn, and nothing here checks them against
     * each other.
     */
    private String type;
    private String parentDn;
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParentDn() {
        return parentDn;
    }

    public void setParentDn(String parentDn) {
        this.parentDn = parentDn;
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

    public String getMeType() {
        return meType;
    }

    public void setMeType(String meType) {
        this.meType = meType;
    }

    public List<RootDeviceInfo> getChildNodeList() {
        return childNodeList;
    }

    public void setChildNodeList(List<RootDeviceInfo> childNodeList) {
        this.childNodeList = childNodeList;
    }
}
