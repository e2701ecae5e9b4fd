package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 服务器响应的外层封装：请求是否成功、错误码和数据。
 * responseData is parsed by ResponseDataTypeAdapter into the class that the interface entry
 * names; stream requests set it through setResponseData.
 */
public class Response
{
    private boolean success;
    
    private String errorCode;
    
    private ResponseData responseData;
    
    public boolean isSuccess()
    {
        return success;
    }
    
    public String getErrorCode()
    {
        return errorCode;
    }
    
    public ResponseData getResponseData()
    {
        return responseData;
    }
    
    public void setResponseData(ResponseData responseData)
    {
        this.responseData = responseData;
    }
    
}
