/*
 * Summarizes one inspection task as plain string fields. These cover the id, the object code and
 * level, the task name, the start and end times, the executing and duty persons, and the area,
 * state, result and remark. Every member is a plain getter or setter. Nothing here derives,
 * converts or checks values, so states, levels and times are kept as whatever text was supplied.
 */
package com.huawei.neteco.appclient.smartdc.domain;

public class RoomTaskInfo {
    /**
     * 任务Id
     */
    private String id;

    /**
     * 巡检对象编码
     */
    private String crCode;

    /**
     * 巡检对象等级
     */
    private String crLevel;

    /**
     * 巡检任务名称
     */
    private String inspName;

    /**
     * 开始时间
     */
    private String taskInspStarttime;

    /**
     * 结束时间
     */
    private String taskInspEndtime;

    /**
     * 任务执行人
     */
    private String taskInspPerson;

    /**
     * The duty person has no descriptive comment. It is stored separately from taskInspPerson, the
     * person who runs the task, and neither field constrains the other.
     */
    private String taskDutyPerson;

    /**
     * 巡检区域
     */
    private String taskInspArea;

    /**
     * 巡检状态
     */
    private String taskInspState;

    /**
     * 巡检记录的结果
     */
    private String taskInspResult;

    /**
     * 备注
     */
    private String taskInspRemark;

    public String getInspName() {
        return inspName;
    }

    public void setInspName(String inspName) {
        this.inspName = inspName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the value stored by setTaskDutyPerson unchanged, or null if that setter was never
     * called.
     */
    public String getTaskDutyPerson() {
        return taskDutyPerson;
    }

    public void setTaskDutyPerson(String taskDutyPerson) {
        this.taskDutyPerson = taskDutyPerson;
    }

    public String getCrCode() {
        return crCode;
    }

    public void setCrCode(String crCode) {
        this.crCode = crCode;
    }

    /**
     * The level is a string, so any ordering of levels has to be applied by the caller.
     */
    public String getCrLevel() {
        return crLevel;
    }

    public void setCrLevel(String crLevel) {
        this.crLevel = crLevel;
    }

    /**
     * The start time is unparsed text with no check that it falls before taskInspEndtime.
     */
    public String getTaskInspStarttime() {
        return taskInspStarttime;
    }

    public void setTaskInspStarttime(String taskInspStarttime) {
        this.taskInspStarttime = taskInspStarttime;
    }

    /**
     * Returns the recorded result as text, and it is neither derived from taskInspState nor
     * checked against it.
     */
    public String getTaskInspResult() {
        return taskInspResult;
    }

    public void setTaskInspResult(String taskInspResult) {
        this.taskInspResult = taskInspResult;
    }

    public String getTaskInspEndtime() {
        return taskInspEndtime;
    }

    public void setTaskInspEndtime(String taskInspEndtime) {
        this.taskInspEndtime = taskInspEndtime;
    }

    public String getTaskInspPerson() {
        return taskInspPerson;
    }

    public void setTaskInspPerson(String taskInspPerson) {
        this.taskInspPerson = taskInspPerson;
    }

    public String getTaskInspArea() {
        return taskInspArea;
    }

    public void setTaskInspArea(String taskInspArea) {
        this.taskInspArea = taskInspArea;
    }

    /**
     * The state is free text with no set of allowed values enforced here.
     */
    public String getTaskInspState() {
        return taskInspState;
    }

    public void setTaskInspState(String taskInspState) {
        this.taskInspState = taskInspState;
    }

    public String getTaskInspRemark() {
        return taskInspRemark;
    }

    public void setTaskInspRemark(String taskInspRemark) {
        this.taskInspRemark = taskInspRemark;
    }

}
