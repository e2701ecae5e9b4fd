/*
 * Response data wrapping one SummaryCurrentAlarm, which the alarmlevel getter and setter read and
 * replace.
 */
package com.huawei.neteco.appclient.smartdc.domain;

public class CurrentAlarmTagbean extends ResponseData {

    private SummaryCurrentAlarm alarmlevel;

    public SummaryCurrentAlarm getAlarmlevel() {
        return alarmlevel;
    }

    public void setAlarmlevel(SummaryCurrentAlarm alarmlevel) {
        this.alarmlevel = alarmlevel;
    }
}
