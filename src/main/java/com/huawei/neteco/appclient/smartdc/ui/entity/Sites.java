/*
 * Holds one site's attributes from a response: identity, type, state, alarm count, coordinates,
 * version ids, power type, child nodes and four capability flags. Every getter and setter only
 * reads or writes its field, with no checks. Primitive fields keep Java defaults (0, false) and
 * reference fields stay null until their setters run.
 */
package com.huawei.neteco.appclient.smartdc.ui.entity;

import com.huawei.neteco.appclient.smartdc.domain.ResponseData;

import java.util.List;

public class Sites extends ResponseData {


    private String fdn;


    private String name;

    private String type;


    private String sceneID;


    /**
     * Stored as a raw int with no range check; this class gives no meaning to particular values
     * and it defaults to 0.
     */
    private int state;


    private String conn;

    /**
     * Defaults to 0 when never set, so an unset count reads the same as a site with no alarms.
     */
    private int alarmCount;


    private String innerType;

    /**
     * Longitude and latitude are kept as strings and never parsed here, so callers must convert
     * them and handle null or malformed text themselves.
     */
    private String pLongitude;

    private String pLatitude;

    private String subType;

    private String id;

    private String adapterVerId;

    private String protocolVerId;

    private String powerType;

    /**
     * Null until setChildNodeList runs, so callers must check for null before looping over it.
     */
    private List<ChildNodeList> childNodeList;

    /**
     * Each capability flag defaults to false, so a flag that is never set reads as unsupported.
     */
    private boolean supportEnergy;
    private boolean supportBatterySoh;
    private boolean supportLoadManagement;
    private boolean supportPowerManagement;

    public void setFdn(String fdn) {
        this.fdn = fdn;
    }

    public String getFdn() {
        return this.fdn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public void setSceneID(String sceneID) {
        this.sceneID = sceneID;
    }

    public String getSceneID() {
        return this.sceneID;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

    public void setConn(String conn) {
        this.conn = conn;
    }

    public String getConn() {
        return this.conn;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    public int getAlarmCount() {
        return this.alarmCount;
    }

    public void setInnerType(String innerType) {
        this.innerType = innerType;
    }

    public String getInnerType() {
        return this.innerType;
    }

    /**
     * Accessor names use a capital P after get or set to match the pLongitude and pLatitude
     * fields.
     */
    public void setPLongitude(String pLongitude) {
        this.pLongitude = pLongitude;
    }

    public String getPLongitude() {
        return this.pLongitude;
    }

    public void setPLatitude(String pLatitude) {
        this.pLatitude = pLatitude;
    }

    public String getPLatitude() {
        return this.pLatitude;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getSubType() {
        return this.subType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setAdapterVerId(String adapterVerId) {
        this.adapterVerId = adapterVerId;
    }

    public String getAdapterVerId() {
        return this.adapterVerId;
    }

    public void setProtocolVerId(String protocolVerId) {
        this.protocolVerId = protocolVerId;
    }

    public String getProtocolVerId() {
        return this.protocolVerId;
    }

    public void setPowerType(String powerType) {
        this.powerType = powerType;
    }

    public String getPowerType() {
        return this.powerType;
    }

    public void setChildNodeList(List<ChildNodeList> childNodeList) {
        this.childNodeList = childNodeList;
    }

    public List<ChildNodeList> getChildNodeList() {
        return this.childNodeList;
    }

    /**
     * The boolean getters use the get prefix rather than is, so callers must use getSupportEnergy
     * and its siblings.
     */
    public void setSupportEnergy(boolean n) {
        supportEnergy = n;
    }

    public boolean getSupportEnergy() {
        return this.supportEnergy;
    }

    public void setSupportBatterySoh(boolean n) {
        supportBatterySoh = n;
    }

    public boolean getSupportBatterySoh() {
        return this.supportBatterySoh;
    }

    public void setSupportLoadManagement(boolean n) {
        supportLoadManagement = n;
    }

    public boolean getSupportLoadManagement() {
        return this.supportLoadManagement;
    }


    public void setSupportPowerManagement(boolean n) {
        supportPowerManagement = n;
    }

    public boolean getSupportPowerManagement() {
        return this.supportPowerManagement;
    }
}
