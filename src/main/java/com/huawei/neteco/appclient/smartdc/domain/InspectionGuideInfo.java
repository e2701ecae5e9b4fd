/*
 * Groups inspection items under one top-level check that has an id and a name.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.util.List;

/**
 * 巡检指导书的一级稽查项及其巡检项
 */
public class InspectionGuideInfo
{
    private String mainId;
    
    private String mainName;
    
    private List<Inspectiondata> inspectionData;
    
    public String getMainId()
    {
        return mainId;
    }
    
    public String getMainName()
    {
        return mainName;
    }
    
    /**
     * Returns the stored list itself, not a copy, and null when none was set.
     */
    public List<Inspectiondata> getInspectionData()
    {
        return inspectionData;
    }
    
}
