/*
 * A ResponseData subtype that wraps one RoaReturn, whose text form is built by toString.
 */
package com.huawei.neteco.appclient.smartdc.domain;

public class KpiReturn extends ResponseData {
    private RoaReturn data;

    public RoaReturn getData() {
        return data;
    }

    public void setData(RoaReturn data) {
        this.data = data;
    }

    /**
     * Prints the nested RoaReturn through string concatenation, so a null value appears as "null".
     */
    @Override
	public String toString() {
		return "KpiReturn [data=" + data + "]";
	}
    
}
