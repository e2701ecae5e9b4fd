/*
 * Stand-in for the update SDK's ApkUpgradeInfo, the update that a check found; not the SDK. The
 * stand-in UpdateSdkAPI never finds one.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
