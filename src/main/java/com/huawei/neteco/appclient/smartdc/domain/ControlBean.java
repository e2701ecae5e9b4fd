/*
 * Holds two boolean flags, isuserpd and isRequestSuess, each false until set. The accessors use
 * shortened names such as setuserpd and setRequestSuess.
 */
package com.huawei.neteco.appclient.smartdc.domain;

public class ControlBean {

    private boolean isuserpd;
    public boolean isuserpd() {
        return isuserpd;
    }

    public void setuserpd(boolean isuser) {
        this.isuserpd = isuser;
    }

    private boolean isRequestSuess;

    public boolean isRequestSuess() {
        return isRequestSuess;
    }


    public void setRequestSuess(boolean isRequestSuess) {
        this.isRequestSuess = isRequestSuess;
    }
}
