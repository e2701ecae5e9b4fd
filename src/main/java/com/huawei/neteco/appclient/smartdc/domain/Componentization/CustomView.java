package com.huawei.neteco.appclient.smartdc.domain.Componentization;

/**
 * A custom view entry: the class name of the view to create and its type name.
 */
public class CustomView {

    private String name;

    private String typeName;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
