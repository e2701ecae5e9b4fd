package com.huawei.neteco.appclient.smartdc.domain.Componentization;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds custom views keyed by name. Adding under an existing name replaces the earlier view.
 */
public class ContainView {

    private Map<String, CustomView> customViewMap = new HashMap<>();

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
