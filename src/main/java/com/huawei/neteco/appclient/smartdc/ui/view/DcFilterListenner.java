/*
 * Callback for resetting a filter or applying three string criteria.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

public interface DcFilterListenner {
    public void onResetFilter();

    void onFilter(String energyType, String priceStr, String percentageStr);
}
