package com.huawei.neteco.appclient.smartdc.impl;

/**
 * One resource entry from the extension XML: an implementing class name, or a layout id resolved
 * from resId.
 */
public class ResourceInfo {
    private String implClassName;

    private int resId;

    public String getImplClassName() {
        return implClassName;
    }

    public int getResId() {
        return resId;
    }

    /**
     * implClassName is null, and resId 0, when its attribute is absent. The name is the entry's key
     * in ExtensionManager, and no caller reads the handler id, so neither is kept.
     */
    public void setData(String name, String implClassName, int resId, int handlerId) {
        this.implClassName = implClassName;
        this.resId = resId;
    }

}
