package com.huawei.neteco.appclient.smartdc.ui.entity;

/**
 * One device in the device list: its name and fdn, the name of the node above it and its location.
 */
public class DeviceInfo {
    private String name;

    private String fdn;

    private String parentName;

    private String location;

    public String getName() {
        return name;
    }

    public String getFdn() {
        return fdn;
    }

    public String getParentName() {
        return parentName;
    }

    public String getLocation() {
        return location;
    }
}
