/*
 * Response wrapper holding one ManageList; the setter's parameter is named rootDeviceInfoList but
 * it takes and stores a ManageList.
 */
package com.huawei.neteco.appclient.smartdc.ui.entity.manageinfo;

import com.huawei.neteco.appclient.smartdc.domain.ResponseData;
import com.huawei.neteco.appclient.smartdc.ui.entity.ManageList;

public class ManageData extends ResponseData {
    private ManageList data;

    public ManageList getData() {
        return data;
    }

    public void setData(ManageList rootDeviceInfoList) {
        this.data = rootDeviceInfoList;
    }
}
