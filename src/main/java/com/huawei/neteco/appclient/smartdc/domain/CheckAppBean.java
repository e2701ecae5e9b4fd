/*
 * Response data that adds one field, isNetecoDC, kept as a string rather than a boolean.
 */
package com.huawei.neteco.appclient.smartdc.domain;

public class CheckAppBean extends ResponseData
{
	private String isNetecoDC;

	public String getIsNetecoDC() {
		return isNetecoDC;
	}

	public void setIsNetecoDC(String isNetecoDC) {
		this.isNetecoDC = isNetecoDC;
	}

	
}
