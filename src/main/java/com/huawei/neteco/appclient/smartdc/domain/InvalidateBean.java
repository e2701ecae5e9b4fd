/*
 * A ResponseData subtype that carries one boolean flag, set and read through plain accessors.
 */
package com.huawei.neteco.appclient.smartdc.domain;

public class InvalidateBean extends ResponseData {

    private boolean isInvalidate;

    public boolean isInvalidate() {
        return isInvalidate;
    }

    public void setInvalidate(boolean invalidate) {
        isInvalidate = invalidate;
    }
}
