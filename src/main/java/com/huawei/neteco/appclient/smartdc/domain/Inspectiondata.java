/*
 * Carries one inspection record for a subtask as plain string fields. The fields cover the task
 * and subtask ids, the inspected object code, the template, project and check-item ids, orders and
 * names, and the check's type, method, range, reference, content, result, remark and upload time.
 * There are also two fields for a check item that had no data: a declaration and the file name of
 * its source. A separate list of strings holds further inspection data. Every member is a plain
 * accessor: nothing is derived, defaulted or validated, so each field stays null until its setter
 * is called.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.util.List;

public class Inspectiondata {

    /**
     * 任务Id
     */
    private String taskId;

    /**
     * 子任务id
     */
    private String id;

    /**
     * 检测对象编码
     */
    private String crCode;

    /**
     * 模板id
     */
    private String plateId;

    /**
     * 模板名称
     */
    private String plateName;

    /**
     * 项目id
     */
    private String mainId;

    /**
     * 项目编号
     */
    private String mainOrder;

    /**
     * 项目名称
     */
    private String mainName;

    /**
     * 检测项id
     */
    private String detaId;

    /**
     * 检测项编号
     */
    private String detaOrder;

    /**
     * 检测项目名称
     */
    private String detaName;

    /**
     * 巡检显示
     */
    private String detaLable;

    /**
     * 检测项类型
     */
    private String detaType;

    /**
     * 检测方法
     */
    private String detaMethod;

    /**
     * 检测项取值范围
     */
    private String detaItem;

    /**
     * 参考值
     */
    private String detaReferenceValue;

    /**
     * 检测内容
     */
    private String detaValue;

    /**
     * 检测结果
     */
    private String detaInspResult;

    /**
     * 备注
     */
    private String detaRemark;

    /**
     * 空数据检测项
     */
    private String nodataDeclare;

    /**
     * 空数据源，此字段填写空数据检测项的文件名
     */
    private String nodataFilename;

    /**
     * 上传时间
     */
    private String uploadTime;

    /**
     * Returns the inspected object code exactly as set. Because the field has no initializer, it
     * is null until setCrCode runs.
     */
    public String getCrCode() {
        return crCode;
    }

    public void setCrCode(String crCode) {
        this.crCode = crCode;
    }

    /**
     * The reference value is kept as text, and nothing here compares it with detaValue or
     * detaInspResult.
     */
    public String getDetaReferenceValue() {
        return detaReferenceValue;
    }

    public void setDetaReferenceValue(String detaReferenceValue) {
        this.detaReferenceValue = detaReferenceValue;
    }

    /**
     * Declared among the accessors rather than with the other fields, but it behaves like them and
     * has no initializer, so it is null until set.
     */
    private List<String> inspectionDataInfo;

    /**
     * Returns the stored list itself, so a caller that adds to or removes from it changes this
     * record's data.
     */
    public List<String> getInspectionDataInfo() {
        return inspectionDataInfo;
    }

    /**
     * Keeps the caller's list by reference without copying it, so later changes the caller makes
     * to that list show up through the getter. Passing null is accepted.
     */
    public void setInspectionDataInfo(List<String> inspectionDataInfo) {
        this.inspectionDataInfo = inspectionDataInfo;
    }

    public String getDetaName() {
        return detaName;
    }

    public void setDetaName(String detaName) {
        this.detaName = detaName;
    }

    public String getDetaId() {
        return detaId;
    }

    /**
     * The upload time is an unparsed string, so its format is whatever the producer supplied.
     */
    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setDetaId(String detaId) {
        this.detaId = detaId;
    }

    public String getPlateId() {
        return plateId;
    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    /**
     * The declaration string and nodataFilename are set independently, and nothing here requires
     * one when the other is present.
     */
    public String getNodataDeclare() {
        return nodataDeclare;
    }

    public void setNodataDeclare(String nodataDeclare) {
        this.nodataDeclare = nodataDeclare;
    }

    /**
     * The result is kept separately from the content in detaValue, and neither is checked against
     * detaItem.
     */
    public String getDetaInspResult() {
        return detaInspResult;
    }

    public void setDetaInspResult(String detaInspResult) {
        this.detaInspResult = detaInspResult;
    }

    public String getDetaRemark() {
        return detaRemark;
    }

    public void setDetaRemark(String detaRemark) {
        this.detaRemark = detaRemark;
    }

    public String getDetaMethod() {
        return detaMethod;
    }

    public void setDetaMethod(String detaMethod) {
        this.detaMethod = detaMethod;
    }

    /**
     * The order values are strings, so sorting them as text puts "10" before "2". Compare them
     * numerically if the order matters.
     */
    public String getMainOrder() {
        return mainOrder;
    }

    public void setMainOrder(String mainOrder) {
        this.mainOrder = mainOrder;
    }

    public String getDetaType() {
        return detaType;
    }

    public void setDetaType(String detaType) {
        this.detaType = detaType;
    }

    public String getPlateName() {
        return plateName;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    public String getDetaItem() {
        return detaItem;
    }

    public void setDetaItem(String detaItem) {
        this.detaItem = detaItem;
    }

    public String getDetaValue() {
        return detaValue;
    }

    public void setDetaValue(String detaValue) {
        this.detaValue = detaValue;
    }

    public String getMainName() {
        return mainName;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    /**
     * Like mainOrder, the check-item order is text and is never parsed here.
     */
    public String getDetaOrder() {
        return detaOrder;
    }

    public void setDetaOrder(String detaOrder) {
        this.detaOrder = detaOrder;
    }

    /**
     * Returns the subtask id. The parent task's id is held separately in taskId.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    /**
     * Holds the file name for the no-data item, as described on the field. It is stored as given
     * and not checked against any file.
     */
    public String getNodataFilename() {
        return nodataFilename;
    }

    public void setNodataFilename(String nodataFilename) {
        this.nodataFilename = nodataFilename;
    }

    /**
     * Returns the parent task id, which is distinct from the subtask id returned by getId.
     */
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDetaLable() {
        return detaLable;
    }

    public void setDetaLable(String detaLable) {
        this.detaLable = detaLable;
    }
}
