/*
 * Simple holder for one patrol route: its name and code, an order value, the inspection entries on
 * it, a state string and an integer schedule. Each getter and setter pair stores and returns its
 * value unchanged. No field is initialised, so the list and the strings are null and schedule is 0
 * until they are set.
 */
package com.huawei.neteco.appclient.smartdc.ui.entity;

import com.huawei.neteco.appclient.smartdc.domain.InspectionGuideInfo;

import java.util.List;

/**
 * 巡视路线信息。
 */
public class RoadInfo {

    private String crName;
    private String crCode;
    private String inspOrder;
    /**
     * Stored as the caller's list itself, so later changes made through either reference are seen
     * by both.
     */
    private List<InspectionGuideInfo> inspectionData;
    private String detaState;
    private int schedule;

    public List<InspectionGuideInfo> getInspectionData() {
        return inspectionData;
    }

    public void setInspectionData(List<InspectionGuideInfo> inspectionData) {
        this.inspectionData = inspectionData;
    }

    public int getSchedule() {
        return schedule;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    public String getCrName() {
        return crName;
    }

    public void setCrName(String crName) {
        this.crName = crName;
    }

    public String getCrCode() {
        return crCode;
    }

    public void setCrCode(String crCode) {
        this.crCode = crCode;
    }

    public String getInspOrder() {
        return inspOrder;
    }

    public void setInspOrder(String inspOrder) {
        this.inspOrder = inspOrder;
    }

    public String getDetaState() {
        return detaState;
    }

    public void setDetaState(String detaState) {
        this.detaState = detaState;
    }

}
