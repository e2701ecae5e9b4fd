/*
 * Holds one interface entry from the extension XML: its command code, the URL path appended to the
 * server's remote URL, the name of the class the reply is mapped to, and the request type, which
 * the communicators compare case-insensitively with GET, POST and GET_IS.
 */
package com.huawei.neteco.appclient.smartdc.impl;

public class InterfaceInfo {
    private String comCode;

    private String url;

    private String dataClassName;

    private String requestType;

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDataClassName() {
        return dataClassName;
    }

    public void setDataClassName(String dataClassName) {
        this.dataClassName = dataClassName;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    /**
     * Sets all four fields at once, as ExtensionManager does for each interface tag.
     */
    public void setData(String comCode,String url,
            String dataClassName, String requestType) {
        this.comCode = comCode;
        this.url = url;
        this.dataClassName = dataClassName;
        this.requestType = requestType;
    }

}
