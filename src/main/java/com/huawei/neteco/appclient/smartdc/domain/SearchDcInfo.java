/*
 * Holds one search result as plain fields. The string fields are the FDN, name, type, power type
 * and connection status, and the int fields are the alarm count and state. Every member is a plain
 * accessor. The int fields start at 0 and the string fields start as null until their setters are
 * called.
 */
package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 搜索出来的数据需要的实体类
 *
 */
public class SearchDcInfo {

    /**
     * FDN
     */
    private String fdn;

    /**
     * 名称
     */
    private String name;

    /**
     * 类型
     */
    private String type;

    /**
     * 开关电类型
     */
    private String powerType;

    /**
     * 连接情况
     */
    private String conn;

    /**
     * 告警数
     */
    private int alarmCount;

    /**
     * 状态
     */
    private int state;

    public void setFdn(String fdn) {
        this.fdn = fdn;
    }

    public String getFdn() {
        return fdn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setPowerType(String powerType) {
        this.powerType = powerType;
    }

    public String getPowerType() {
        return powerType;
    }

    public void setConn(String conn) {
        this.conn = conn;
    }

    public String getConn() {
        return conn;
    }

    /**
     * Any int is stored as given. Negative counts are not rejected, and no alarm list is counted
     * here.
     */
    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    /**
     * The state is an unexplained int with no range check. It stays 0 until this setter is called.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
