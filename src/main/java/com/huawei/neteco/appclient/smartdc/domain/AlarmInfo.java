/*
 * Carries one alarm record as response data and, when built with the six-argument constructor, a
 * flat string map of its fields under keys such as alarm_level and alarm_name. The constructor
 * assigns the fields first and then calls setMapData, which copies them into a new HashMap once.
 * Setter calls made later change the fields but not that map.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AlarmInfo extends ResponseData implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private String alarmName;
    
    private String alarmSN;

    private String alarmSource;

    private String id;

    private String time;

    private String clearedTime;

    private String siteDn;

    private String siteName;

    private String title;

    private String severity;

    private int alarmTotalCount;
    
    /**
     * Built only by the six-argument constructor, so it stays null for instances made with the
     * name-only constructor.
     */
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getClearedTime() {
        return clearedTime;
    }

    public void setClearedTime(String clearedTime) {
        this.clearedTime = clearedTime;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getSiteDn()
    {
        return siteDn;
    }
    
    public void setSiteDn(String siteDn)
    {
        this.siteDn = siteDn;
    }
    
    public String getSiteName()
    {
        return siteName;
    }
    
    public void setSiteName(String siteName)
    {
        this.siteName = siteName;
    }
    

    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public int getAlarmTotalCount()
    {
        return alarmTotalCount;
    }
    
    public void setAlarmTotalCount(int alarmTotalCount)
    {
        this.alarmTotalCount = alarmTotalCount;
    }
    
    public String getAlarmSN() {
        return alarmSN;
    }
    
    public void setAlarmSN(String alarmSN) {
        this.alarmSN = alarmSN;
    }

    /**
     * Sets only alarmName, so id, time, severity and the other fields stay null and getMap returns
     * null.
     */
    public AlarmInfo(String alarmName){
        this.alarmName = alarmName;
    }

    /**
     * alarmID, alarmStartTime, alarmEndTime and alarmLevel land in id, time, clearedTime and
     * severity. The map is built last so that it sees these values.
     */
    public AlarmInfo(String alarmName,String alarmID, String alarmStartTime, String alarmEndTime, String alarmSource, String alarmLevel) {
        this.alarmName = alarmName;
        this.id = alarmID;
        this.time = alarmStartTime;
        this.clearedTime = alarmEndTime;
        this.alarmSource = alarmSource;
        this.severity = alarmLevel;
        this.map = setMapData();
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getAlarmSource() {
        return alarmSource;
    }

    public void setAlarmSource(String alarmSource) {
        this.alarmSource = alarmSource;
    }

    /**
     * Reads the field values as they stand at that moment, so any field not yet assigned goes into
     * the map as a null value, which HashMap accepts. siteName is stored under faulty_part and
     * time under occured_time. clearedTime and alarmSource are not put in the map.
     */
    private Map<String, String> setMapData(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("alarm_level", severity);
        map.put("alarm_name", alarmName);
        map.put("faulty_part", siteName);
        map.put("occured_time", time);
        map.put("fdn", siteDn);
        map.put("alarm_sn", alarmSN);
        map.put("alarm_id", id);
        return map;
    }
}
