package com.huawei.neteco.appclient.smartdc.domain;

/**
 * 巡检指导书返回类。Kept as raw text by the communicator; data is JSON text of a list of
 * InspectionGuideInfo that the caller parses again.
 */
public class InspectionGuideRef extends ResponseData
{
    private String data;
    
    public String getData()
    {
        return data;
    }
    
}
