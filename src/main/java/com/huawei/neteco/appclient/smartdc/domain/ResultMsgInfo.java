package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 登录结果。success, errorCode and leftCounts come from the server; outErrorCode and
 * requestSuccess are copied in from the response envelope by the caller.
 */
public class ResultMsgInfo extends ResponseData
{
    /**
     * 登录是否成功
     */
    private boolean success;
    
    /**
     * 用户信息错误代码，如"OMS.SecurityManager.27&2"
     */
    private String errorCode;
    
    /**
     * 剩余的登录次数
     */
    private String leftCounts;
    
    /**
     * 带给外界的错误码（响应外层的错误码）
     */
    private String outErrorCode;
    
    /**
     * 请求本身是否成功
     */
    private boolean requestSuccess;
    
    public boolean isSuccess()
    {
        return success;
    }
    
    public String getErrorCode()
    {
        return errorCode;
    }
    
    public String getLeftCounts()
    {
        return leftCounts;
    }
    
    public String getOutErrorCode()
    {
        return outErrorCode;
    }
    
    public void setOutErrorCode(String outErrorCode)
    {
        this.outErrorCode = outErrorCode;
    }
    
    public void setRequestSuccess(boolean requestSuccess)
    {
        this.requestSuccess = requestSuccess;
    }
    
}
