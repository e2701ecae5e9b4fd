/*
 * Plain holder for one activity's component configuration: a name, a start and an end version
 * string, click events keyed by name, and contain views keyed by id. Both maps start empty and are
 * HashMaps, so iteration order is not kept and adding under an existing key replaces the earlier
 * entry. The map setters store the caller's map object itself, and later add calls write into that
 * same object.
 */
package com.huawei.neteco.appclient.smartdc.domain.Componentization;

import java.util.HashMap;
import java.util.Map;

public class CurrentActivity {

    private String currentActivityName;

    private String startVersion;

    private String endVersion;

    private Map<String, OnClickEvents> onClickEventsMap = new HashMap<>();

    private Map<String, ContainView> containViewMap = new HashMap<>();

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    public void setCurrentActivityName(String currentActivityName) {
        this.currentActivityName = currentActivityName;
    }

    public String getStartVersion() {
        return startVersion;
    }

    public void setStartVersion(String startVersion) {
        this.startVersion = startVersion;
    }

    public String getEndVersion() {
        return endVersion;
    }

    public void setEndVersion(String endVersion) {
        this.endVersion = endVersion;
    }

    public Map<String, OnClickEvents> getOnClickEventsMap() {
        return this.onClickEventsMap;
    }

    /**
     * Returns null when no click event is registered under the given name.
     */
    public OnClickEvents getOnClicEvents(String onClickName) {
        return this.onClickEventsMap.get(onClickName);
    }

    public void setOnClickEventsMap(Map<String, OnClickEvents> onClickEventsMap) {
        this.onClickEventsMap = onClickEventsMap;
    }

    public void addOnClickEventmap(String name, OnClickEvents onClickEvents) {
        this.onClickEventsMap.put(name, onClickEvents);
    }

    public Map<String, ContainView> getContainViewMap() {
        return this.containViewMap;
    }

    /**
     * Returns null when no contain view is registered under the given id.
     */
    public ContainView getContainView(String contaionViewId) {
        return this.containViewMap.get(contaionViewId);
    }

    public void setContainViewMap(Map<String, ContainView> containViewMap) {
        this.containViewMap = containViewMap;
    }

    /**
     * A second view added under the same name replaces the first one in this map.
     */
    public void addContainViewMap(String name, ContainView view) {
        this.containViewMap.put(name, view);
    }

    @Override
    public String toString() {
        return "CurrentActivity [currentActivityName=" + currentActivityName + ", startVersion=" + startVersion
                + ", endVersion=" + endVersion + ", onClickEventsMap=" + onClickEventsMap + ", containViewMap="
                + containViewMap + "]";
    }

}
