package com.huawei.neteco.appclient.smartdc.domain.Componentization;

/**
 * A click event entry: the name of the method, taking a View, that handles the click.
 */
public class OnClickEvents {

    private String methodName;

    public String getMethodName() {
        return this.methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

}
