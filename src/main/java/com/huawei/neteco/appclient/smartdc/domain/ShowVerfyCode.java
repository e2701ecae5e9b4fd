package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 是否需要验证码："true"/"false", or a certificate or server error name such as
 * "Cert_Path_Validator".
 */
public class ShowVerfyCode extends ResponseData
{
    private String data;
    
    public String getData()
    {
        return data;
    }
    
}
