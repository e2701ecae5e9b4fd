package com.huawei.neteco.appclient.smartdc.domain.Componentization;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds custom views keyed by name, in the order they were added. Adding under an existing name
 * replaces the earlier view.
 */
public class ContainView {

    private Map<String, CustomView> customViewMap = new LinkedHashMap<>();

    public Map<String, CustomView> getCustomViewMap() {
        return this.customViewMap;
    }

    public void setCustomViewMap(Map<String, CustomView> customViewMap) {
        this.customViewMap = customViewMap;
    }

    public void addCustomViewMap(String name, CustomView customView) {
        this.customViewMap.put(name, customView);
    }

}
