/*
 * Holds the detail of one inspection task as plain fields: the ids and object code, the object
 * address, type and area, the template name, start, end and overtime times, the duty person and
 * inspector, and the inspection results as a Gson JsonArray. Each member is a plain accessor.
 * Nothing is derived or validated, and the time values are stored as unparsed strings.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import com.google.gson.JsonArray;

public class RoomTaskDetailInfo {
    private String id;

    private String inspCrCode;

    private String crAddress;

    private String inspCrType;

    private String inspArea;

    private String plateName;

    private String taskInspStarttime;

    private String taskInspEndtime;

    private String taskInspOvertime;

    private String taskDutyPerson;

    private String taskInspPerson;

    /**
     * Gson's JsonArray is a mutable tree, so the array stored here is shared with anyone else who
     * holds it.
     */
    private JsonArray inspectionData;

    public String getInspArea() {
        return inspArea;
    }

    public void setInspArea(String inspArea) {
        this.inspArea = inspArea;
    }

    public String getInspCrType() {
        return inspCrType;
    }

    public void setInspCrType(String inspCrType) {
        this.inspCrType = inspCrType;
    }


    /**
     * Returns the stored JsonArray itself. Adding elements through the result changes this
     * object's data.
     */
    public JsonArray getInspectionData() {
        return inspectionData;
    }

    /**
     * Keeps the array by reference without copying it. A null array is accepted.
     */
    public void setInspectionData(JsonArray inspectionData) {
        this.inspectionData = inspectionData;
    }


    public String getTaskDutyPerson() {
        return taskDutyPerson;
    }

    public void setTaskDutyPerson(String taskDutyPerson) {
        this.taskDutyPerson = taskDutyPerson;
    }


    /**
     * The overtime value is stored as a string alongside the start and end times, and it is
     * neither computed from them nor checked against them.
     */
    public String getTaskInspOvertime() {
        return taskInspOvertime;
    }

    public void setTaskInspOvertime(String taskInspOvertime) {
        this.taskInspOvertime = taskInspOvertime;
    }

    public String getCrAddress() {
        return crAddress;
    }

    public void setCrAddress(String crAddress) {
        this.crAddress = crAddress;
    }

    /**
     * The start time is free-form text, so ordering or comparing it against taskInspEndtime is
     * left to the caller.
     */
    public String getTaskInspStarttime() {
        return taskInspStarttime;
    }

    public void setTaskInspStarttime(String taskInspStarttime) {
        this.taskInspStarttime = taskInspStarttime;
    }

    public String getTaskInspEndtime() {
        return taskInspEndtime;
    }

    public void setTaskInspEndtime(String taskInspEndtime) {
        this.taskInspEndtime = taskInspEndtime;
    }

    public String getPlateName() {
        return plateName;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    public String getTaskInspPerson() {
        return taskInspPerson;
    }

    public void setTaskInspPerson(String taskInspPerson) {
        this.taskInspPerson = taskInspPerson;
    }

    /**
     * Returns the task id, which is kept separately from inspCrCode, the code of the inspected
     * object.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInspCrCode() {
        return inspCrCode;
    }

    public void setInspCrCode(String inspCrCode) {
        this.inspCrCode = inspCrCode;
    }
}
