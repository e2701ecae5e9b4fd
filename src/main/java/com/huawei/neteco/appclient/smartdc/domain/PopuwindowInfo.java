/*
 * Pairs a display name with an integer mode flag. Both are set by the constructor and can be
 * changed through the setters.
 */
package com.huawei.neteco.appclient.smartdc.domain;

public class PopuwindowInfo {
    private String name;
    /**
     * The only constructor always assigns this field, so the initializer value of 0 is overwritten
     * whenever an instance is created.
     */
    private int isAddOrDeleteInstance=0;

    /**
     * Both arguments are stored unchecked. A null name is allowed, and any int is accepted for the
     * flag.
     */
    public PopuwindowInfo(String name,int isAddOrDeleteInstance){
        this.name = name;
        this.isAddOrDeleteInstance = isAddOrDeleteInstance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsAddOrDeleteInstance() {
        return isAddOrDeleteInstance;
    }

    public void setIsAddOrDeleteInstance(int isAddOrDeleteInstance) {
        this.isAddOrDeleteInstance = isAddOrDeleteInstance;
    }
}
