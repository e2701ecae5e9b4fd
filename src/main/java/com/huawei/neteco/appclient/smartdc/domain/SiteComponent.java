/*
 * Models one device node of a site tree. It carries its dn, parent dn, fdn, numeric ids, display
 * name, alarm level and a list of child components. Ordering, equality and hashing all depend only
 * on the display name. Two components with equal names, or with both names null, therefore compare
 * as 0, are equal and hash the same even if their dn values differ. In a HashSet or TreeSet they
 * are treated as duplicates.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个站点下所有设备类
 *
 */
public class SiteComponent extends ResponseData implements Comparable<SiteComponent> {

    /**
     * 告警级别
     */
    private String alarmLevel;

    private String dn;

    private String parentDn;

    private String fdn;

    private int mocId;

    private int instanceId;

    private String displayName;

    private int equipTempletId;

    /**
     * Starts as an empty ArrayList, so callers can add children without a null check unless
     * setNodeChildren replaces it.
     */
    private List<SiteComponent> nodeChildren = new ArrayList<SiteComponent>();

    public String getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(String alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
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

    public int getMocId() {
        return mocId;
    }

    public void setMocId(int mocId) {
        this.mocId = mocId;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getEquipTempletId() {
        return equipTempletId;
    }

    public void setEquipTempletId(int equipTempletId) {
        this.equipTempletId = equipTempletId;
    }

    public List<SiteComponent> getNodeChildren() {
        return nodeChildren;
    }

    /**
     * Stores the list by reference, and null is accepted, which removes the empty-list default.
     */
    public void setNodeChildren(List<SiteComponent> nodeChildren) {
        this.nodeChildren = nodeChildren;
    }


    /**
     * 升序排列
     */
    @Override
    public int compareTo(SiteComponent another) {
        // A null argument and a non-null name on the other side are each ordered before this
        // object. A null name on this side sorts first. For example, "B" against null returns 1,
        // null against "A" returns -1, and "A" against "B" returns a negative value from
        // String.compareTo, which is case sensitive.
        return this == another ? 0
                : another == null ? 1
                : another.displayName == null ? (displayName == null ? 0 : 1)
                : displayName == null ? -1
                : displayName.compareTo(another.displayName);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash uses only the display name, matching equals. A null name hashes to 31 * 1 + 0 =
        // 31.
        result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing getClass() rather than using instanceof means an instance of a subclass never
        // equals a plain SiteComponent.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SiteComponent other = (SiteComponent) obj;
        // Two null names count as equal. Other fields such as dn or fdn are ignored, so distinct
        // devices with the same name compare equal.
        if (displayName == null) {
            if (other.displayName != null) {
                return false;
            }
        } else if (!displayName.equals(other.displayName)) {
            return false;
        }
        return true;
    }

}
