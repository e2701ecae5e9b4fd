/*
 * Holds one entry as seven strings: counterId, empty, flow, index, solid, upFlow and valueMode.
 * Every field, including index, is kept as text, so any numeric use needs parsing by the caller.
 * toString lists all seven fields in declaration order.
 */
package com.huawei.neteco.appclient.smartdc.domain;

public class DcDeviceKpiUpsEnergeFlowBean {
	private String counterId;
	/**
	 * A plain string field like the others; no method in this class reads it apart from its getter
	 * and toString.
	 */
	private String empty;
    private String flow;
    private String index;
    private String solid;
    private String upFlow;
    private String valueMode;
    
    
	public String getCounterId() {
		return counterId;
	}
	public void setCounterId(String counterId) {
		this.counterId = counterId;
	}
	public String getEmpty() {
		return empty;
	}
	public void setEmpty(String empty) {
		this.empty = empty;
	}
	public String getFlow() {
		return flow;
	}
	public void setFlow(String flow) {
		this.flow = flow;
	}
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getSolid() {
		return solid;
	}
	public void setSolid(String solid) {
		this.solid = solid;
	}
	public String getUpFlow() {
		return upFlow;
	}
	public void setUpFlow(String upFlow) {
		this.upFlow = upFlow;
	}
	public String getValueMode() {
		return valueMode;
	}
	public void setValueMode(String valueMode) {
		this.valueMode = valueMode;
	}
	/**
	 * Unset fields print as "null", because string concatenation converts null references that
	 * way.
	 */
	@Override
	public String toString() {
		return "DcDeviceKpiUpsEnergeFlowBean [counterId=" + counterId
				+ ", empty=" + empty + ", flow=" + flow + ", index=" + index
				+ ", solid=" + solid + ", upFlow=" + upFlow + ", valueMode="
				+ valueMode + "]";
	}
    
}
