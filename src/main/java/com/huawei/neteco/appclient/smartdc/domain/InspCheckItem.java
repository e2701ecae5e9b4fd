/*
 * Holds one inspection check item as plain fields with getters and setters. The fields include the
 * object code it checks, the check id, name, type and method, the allowed range, the reference
 * value, the result and content, and the name and path of an attached picture. No method reads or
 * changes another field, and nothing here validates or converts the strings it stores. The only
 * initialized field is the check method, which starts as "1".
 */
package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 检测项实体类
 *
 */
public class InspCheckItem {
    /**
     * 记录ID
     */
    private String id;

    /**
     * 关联检测项id
     */
    private String correlationId;

    /**
     * 检测对象编码
     */
    private String crCode;

    /**
     * 检测ID
     */
    private String detaId;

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
     * 检测方法，默认1
     */
    private String detaMethod = "1";

    /**
     * 检测项取值范围
     */
    private String detaItem;

    /**
     * 参考值
     */
    private String detaReferenceValue;

    /**
     * 检测结果
     */
    private String inspData;

    /**
     * 检测内容
     */
    private String detaValue;

    /**
     * 备注
     */
    private String detaRemark;

    /**
     * 图片名
     */
    private String fileName;

    /**
     * 图片路径
     */
    private String fileRoute;

    public String getCrCode() {
        return crCode;
    }

    public void setCrCode(String crCode) {
        this.crCode = crCode;
    }

    public String getDetaName() {
        return detaName;
    }

    /**
     * Returns "1" until setDetaMethod is called, because of the field's initializer.
     */
    public String getDetaMethod() {
        return detaMethod;
    }

    /**
     * Any value is stored as given, including null, and it replaces the default "1" for the rest
     * of the object's life.
     */
    public void setDetaMethod(String detaMethod) {
        this.detaMethod = detaMethod;
    }

    /**
     * The allowed range is kept as one opaque string, and no parsing or splitting happens here.
     */
    public String getDetaItem() {
        return detaItem;
    }

    public void setDetaItem(String detaItem) {
        this.detaItem = detaItem;
    }

    public String getDetaLable() {
        return detaLable;
    }

    public void setDetaLable(String detaLable) {
        this.detaLable = detaLable;
    }

    public String getDetaType() {
        return detaType;
    }

    public void setDetaType(String detaType) {
        this.detaType = detaType;
    }

    public void setDetaName(String detaName) {
        this.detaName = detaName;
    }

    public String getDetaId() {
        return detaId;
    }

    public void setDetaId(String detaId) {
        this.detaId = detaId;
    }

    /**
     * The result string is kept apart from the content in detaValue and the reference in
     * detaReferenceValue, and nothing here compares them.
     */
    public String getInspData() {
        return inspData;
    }

    public void setInspData(String inspData) {
        this.inspData = inspData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The reference value is stored as text. Any numeric comparison against inspData has to be
     * done by the caller.
     */
    public String getDetaReferenceValue() {
        return detaReferenceValue;
    }

    public void setDetaReferenceValue(String detaReferenceValue) {
        this.detaReferenceValue = detaReferenceValue;
    }

    /**
     * The linked item id is a plain string with no reference to another InspCheckItem object, so
     * resolving it is left to the caller.
     */
    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public String getDetaValue() {
        return detaValue;
    }

    public void setDetaValue(String detaValue) {
        this.detaValue = detaValue;
    }

    public String getDetaRemark() {
        return detaRemark;
    }

    public void setDetaRemark(String detaRemark) {
        this.detaRemark = detaRemark;
    }

    /**
     * The file name and the route are independent fields, and nothing here joins them into a full
     * path.
     */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The returned value is whatever setFileRoute last stored, or null if it was never set.
     */
    public String getFileRoute() {
        return fileRoute;
    }

    public void setFileRoute(String fileRoute) {
        this.fileRoute = fileRoute;
    }

}
