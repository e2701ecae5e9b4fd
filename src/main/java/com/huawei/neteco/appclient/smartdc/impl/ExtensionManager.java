/*
 * Loads the extension XML resource that maps command codes to request settings and names to layout
 * and handler ids. The resource name comes from one of two strings, chosen by whether the app is
 * the DC variant. Each start tag whose startVersion/endVersion range covers the running version is
 * kept: tags ending in "interface" fill interfaceMap keyed by comCode, and tags ending in
 * "resource" fill resourceMap keyed by name. Both communicators read interfaceMap through
 * getInterfaceInfo, so init has to run before requests are sent, and lookups for unknown keys
 * return null.
 */
package com.huawei.neteco.appclient.smartdc.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.util.log.AppLogger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExtensionManager {
    private static Map<String, InterfaceInfo> interfaceMap = new ConcurrentHashMap<String, InterfaceInfo>();

    private static Map<String, ResourceInfo> resourceMap = new ConcurrentHashMap<String, ResourceInfo>();

    public static boolean isInterfaceInit() {
        return interfaceMap != null && !interfaceMap.isEmpty();
    }

    public static boolean isResourceInit() {
        return resourceMap != null && !resourceMap.isEmpty();
    }

    public static void init() {
        // Parses again if either map is still empty; entries are only ever put, so a new pass puts
        // the same keys again, and a file without resource tags makes every init parse again.
        if (!isInterfaceInit() || !isResourceInit()) {
            parseExtensionResource();
        }
    }

    public static InterfaceInfo getInterfaceInfo(String comCode) {
        return interfaceMap.get(comCode);
    }

    public static ResourceInfo getResourceInfo(String name) {
        return resourceMap.get(name);
    }

    public static void parseExtensionResource() {
        XmlResourceParser xrp = null;
        Context context = MyApplication.getInstance().getApplicationContext();
        String packageName = context.getPackageName();
        try {
            Resources resource = context.getPackageManager().getResourcesForApplication(packageName);

            Integer resId = resource.getIdentifier(
                    context.getString(AppState.isDcApp() ? R.string.CONFIG_EXTENSION_NAME_DC
                            : R.string.CONFIG_EXTENSION_NAME_SITE), "xml", packageName);

            xrp = openXml(xrp, resource, resId);
            if (xrp != null) {
                while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (xrp.getEventType() == XmlPullParser.START_TAG) {
                        String startVersion = xrp.getAttributeValue(null, "startVersion");
                        String endVersion = xrp.getAttributeValue(null, "endVersion");
                        // Out-of-range tags are skipped whatever their name; the parser is
                        // advanced here because continue bypasses the next() at the bottom of the
                        // loop.
                        if (!AppState.isVersionInRange(startVersion, endVersion)) {

                            xrp.next();
                            continue;
                        }
                        String tagname = xrp.getName();
                        if (tagname.endsWith("interface")) {
                            InterfaceInfo extInfo = new InterfaceInfo();
                            String comCode = xrp.getAttributeValue(null, "comCode");
                            extInfo.setData(comCode, xrp.getAttributeValue(null, "url"),
                                    xrp.getAttributeValue(null, "dataClassName"),
                                    xrp.getAttributeValue(null, "requestType"));
                            // A later interface tag with the same comCode replaces the earlier
                            // one.
                            interfaceMap.put(comCode, extInfo);
                        } else if (tagname.endsWith("resource")) {
                            ResourceInfo resInfo = new ResourceInfo();
                            String name = xrp.getAttributeValue(null, "name");
                            String resStr = xrp.getAttributeValue(null, "resId");
                            // The resId attribute is a layout resource name turned into an id, or
                            // 0 when absent or not found.
                            int layoutId = lookUpLayoutId(packageName, resource, resStr);
                            String handlerId = xrp.getAttributeValue(null, "handlerId");
                            // handlerId is read as a decimal integer and is 0 when absent; a
                            // non-numeric value throws NumberFormatException out of this method.
                            int handId = parseHandlerId(handlerId);
                            resInfo.setData(name, xrp.getAttributeValue(null, "implClassName"), layoutId, handId);
                            resourceMap.put(name, resInfo);
                        }
                    }
                    xrp.next();
                }
            }
        } catch (XmlPullParserException e) {
            AppLogger.logInfo(e.getMessage());
        } catch (IOException e) {
            AppLogger.logInfo(e.getMessage());
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.logInfo(e.getMessage());
        } finally {
            // The parser is closed on every path once it has been opened.
            if (xrp != null) {
                xrp.close();
            }
        }
    }

    /**
     * The incoming parser is returned unchanged only when resId is null.
     */
    private static XmlResourceParser openXml(XmlResourceParser xrp, Resources resource, Integer resId) {
        if (resId != null) {
            xrp = resource.getXml(resId);
        }
        return xrp;
    }

    private static int parseHandlerId(String handlerId) {
        int handId = 0;
        if (handlerId != null) {
            handId = Integer.parseInt(handlerId);
        }
        return handId;
    }

    private static int lookUpLayoutId(String packageName, Resources resource, String resStr) {
        int layoutId = 0;
        if (resStr != null) {
            layoutId = resource.getIdentifier(resStr, "layout", packageName);
        }
        return layoutId;
    }
}
