package com.huawei.neteco.appclient.smartdc.ui.entity;

import com.huawei.neteco.appclient.smartdc.domain.ResponseData;

import java.io.Serializable;

/**
 * 子节点信息列表。
 *
 */

public class ChildNodeList extends ResponseData implements Serializable {
    /**
     * Each instance describes one node despite the class name. No serialVersionUID is declared, so
     * the JVM computes one from the class shape, and adding or removing any field changes it.
     */
    private String fdn;

    private String name;

    private String type;

    /**
     * state and alarmCount read 0 and the support flags read false when the source never sets
     * them.
     */
    private int state;

    private String sceneID;

    private String conn;

    private int alarmCount;

    private String innerType;

    private String pLongitude;

    private String pLatitude;

    private String subType;

    private String id;

    private String adapterVerId;

    private String protocolVerId;

    private String powerType;

    /**
     * Held as a plain String, not a parsed list of children.
     */
    private String childNodeList;

    private boolean supportEnergy;

    private boolean supportBatterySoh;

    private boolean supportLoadManagement;

    private boolean supportPowerManagement;

    /**
     * @param fdn the fdn to set
     */
    public void setFdn(String fdn) {
        this.fdn = fdn;
    }

    /**
     * @return the fdn
     */
    public String getFdn() {
        return fdn;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param sceneID the sceneID to set
     */
    public void setSceneID(String sceneID) {
        this.sceneID = sceneID;
    }

    /**
     * @return the sceneID
     */
    public String getSceneID() {
        return sceneID;
    }

    /**
     * @param state the state to set
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * @return the state
     */
    public int getState() {
        return state;
    }

    /**
     * @param conn the conn to set
     */
    public void setConn(String conn) {
        this.conn = conn;
    }

    /**
     * @return the conn
     */
    public String getConn() {
        return conn;
    }

    /**
     * @param alarmCount the alarmCount to set
     */
    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    /**
     * @return the alarmCount
     */
    public int getAlarmCount() {
        return alarmCount;
    }

    /**
     * @param innerType the innerType to set
     */
    public void setInnerType(String innerType) {
        this.innerType = innerType;
    }

    /**
     * @return the innerType
     */
    public String getInnerType() {
        return innerType;
    }

    /**
     * @param pLongitude the pLongitude to set
     */
    public void setPLongitude(String pLongitude) {
        // Named setPLongitude and getPLongitude here, while AppNodeInfo uses getpLongitude.
        // JavaBeans introspection names the property PLongitude here and pLongitude there, so
        // bean-based mapping treats them differently.
        this.pLongitude = pLongitude;
    }

    /**
     * @return the pLongitude
     */
    public String getPLongitude() {
        return pLongitude;
    }

    /**
     * @param pLatitude the pLatitude to set
     */
    public void setPLatitude(String pLatitude) {
        this.pLatitude = pLatitude;
    }

    /**
     * @return the pLatitude
     */
    public String getPLatitude() {
        return pLatitude;
    }

    /**
     * @param subType the subType to set
     */
    public void setSubType(String subType) {
        this.subType = subType;
    }

    /**
     * @return the subType
     */
    public String getSubType() {
        return subType;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param adapterVerId the adapterVerId to set
     */
    public void setAdapterVerId(String adapterVerId) {
        this.adapterVerId = adapterVerId;
    }

    /**
     * @return the adapterVerId
     */
    public String getAdapterVerId() {
        return adapterVerId;
    }

    /**
     * @param protocolVerId the protocolVerId to set
     */
    public void setProtocolVerId(String protocolVerId) {
        this.protocolVerId = protocolVerId;
    }

    /**
     * @return the protocolVerId
     */
    public String getProtocolVerId() {
        return protocolVerId;
    }

    /**
     * @param powerType the powerType to set
     */
    public void setPowerType(String powerType) {
        this.powerType = powerType;
    }

    /**
     * @return the powerType
     */
    public String getPowerType() {
        return powerType;
    }

    /**
     * @param childNodeList the childNodeList to set
     */
    public void setChildNodeList(String childNodeList) {
        this.childNodeList = childNodeList;
    }

    /**
     * @return the childNodeList
     */
    public String getChildNodeList() {
        return childNodeList;
    }

    /**
     * @param supportEnergy the supportEnergy to set
     */
    public void setSupportEnergy(boolean supportEnergy) {
        this.supportEnergy = supportEnergy;
    }

    /**
     * @return the supportEnergy
     */
    public boolean getSupportEnergy() {
        // Boolean getters use the get prefix rather than is. JavaBeans introspection accepts both
        // forms for a boolean property.
        return supportEnergy;
    }

    /**
     * @param supportBatterySoh the supportBatterySoh to set
     */
    public void setSupportBatterySoh(boolean supportBatterySoh) {
        this.supportBatterySoh = supportBatterySoh;
    }

    /**
     * @return the supportBatterySoh
     */
    public boolean getSupportBatterySoh() {
        return supportBatterySoh;
    }

    /**
     * @param supportLoadManagement the supportLoadManagement to set
     */
    public void setSupportLoadManagement(boolean supportLoadManagement) {
        this.supportLoadManagement = supportLoadManagement;
    }

    /**
     * @return the supportLoadManagement
     */
    public boolean getSupportLoadManagement() {
        return supportLoadManagement;
    }

    /**
     * @param supportPowerManagement the supportPowerManagement to set
     */
    public void setSupportPowerManagement(boolean supportPowerManagement) {
        this.supportPowerManagement = supportPowerManagement;
    }

    /**
     * @return the supportPowerManagement
     */
    public boolean getSupportPowerManagement() {
        return supportPowerManagement;
    }
}
