package com.huawei.neteco.appclient.smartdc.impl;

/**
 * One resource entry from the extension XML: an implementing class name, or a layout id resolved
 * from resId, and a handler id.
 */
public class ResourceInfo {
    private String name;

    private String implClassName;

    private int resId;

    private int handlerId;

    public String getImplClassName() {
        return implClassName;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Sets all four fields at once. implClassName is null, and resId or handlerId 0, when its
     * attribute is absent.
     */
    public void setData(String name, String implClassName, int resId, int handlerId) {
        this.name = name;
        this.implClassName = implClassName;
        this.resId = resId;
        this.handlerId = handlerId;
    }

}
