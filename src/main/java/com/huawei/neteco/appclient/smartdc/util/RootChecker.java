/*
 * Reports a device as rooted when a su binary exists at either of two fixed system paths. A
 * SecurityException during the check is logged, and the result stays false.
 */
package com.huawei.neteco.appclient.smartdc.util;

import com.huawei.neteco.appclient.smartdc.util.log.AppLogger;

import java.io.File;

/**
 * root checker
 *
 */
public class RootChecker {
    private static String systemSuPath = "/system/bin/su";

    private static String xbinSuPath = "/system/xbin/su";

    /**
     * returns whether or not this device have been rooted
     */
    public static boolean isRooted() {
        boolean result = false;
        try {
            if (new File(systemSuPath).exists() || new File(xbinSuPath).exists()) {
                result = true;
            } else {
                result = false;
            }
        } catch (SecurityException e) {
            AppLogger.logInfo(e.getMessage());
        }
        return result;
    }
}
