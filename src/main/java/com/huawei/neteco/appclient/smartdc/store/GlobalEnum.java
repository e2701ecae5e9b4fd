/*
 * Groups app-wide enums; here only AlarmLevelType, whose seven constants name alarm levels by
 * colour.
 */
package com.huawei.neteco.appclient.smartdc.store;

/**
 * 全局变量枚举类
 */
public class GlobalEnum {
    // 告警等级枚举
    public enum AlarmLevelType
    {
        RED,
        ORANGE,
        YELLOW,
        BLUE,
        GREEN, 
        SHENBLUE,
        QIANRED;
        
    }
}
