/*
 * Extends the zone view contract with UPS chart data keyed to string lists, a string-to-string
 * status map, a title setter and a free call.
 */
package com.huawei.neteco.appclient.smartdc.callback;

import java.util.List;
import java.util.Map;

/**
 * ups数据显示接口
 * 
 */
public interface UpsDataView extends ZoneDataView
{
    /**
     * 设置图表数据接口
     * 
     */
    void setUpsData(Map<String, List<String>> upsMap);
    
    /**
     * 展现Ups旁/市电的生效状态接口
     * 
     */
    void setData(Map<String, String> data);
    
    /**
     * 设置标题
     * 
     */
    void setTittle(String tittle);
    
    void free();
}
