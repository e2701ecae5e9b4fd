/*
 * Reads an XML resource that describes, per activity, click handlers and container views holding
 * custom views, and keeps only the entries whose startVersion/endVersion range AppState accepts.
 * The result is a map keyed by activity name. load walks the pull parser and hands each start tag
 * to a parse method by its name suffix. Those methods share state through the in-range flags and
 * the current-parent fields, so a child tag attaches to the most recent in-range parent.
 * getCurrentActivity triggers the load lazily on the shared singleton.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.huawei.neteco.appclient.smartdc.domain.Componentization.ContainView;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CurrentActivity;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CustomView;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.OnClickEvents;
import com.huawei.neteco.appclient.smartdc.store.AppState;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 组件化xml装载类
 */
public final class ComponentizationLoader {
    /**
     * Single shared instance; the map and parse state live on it, so every caller sees the same
     * loaded data.
     */
    private static final ComponentizationLoader instance = new ComponentizationLoader();
    /**
     * Activity name to parsed entry, only ever grown; a later tag with the same name replaces the
     * earlier entry.
     */
    private Map<String, CurrentActivity> activityMap = new HashMap<String, CurrentActivity>();
    /**
     * The in-range flags and current-parent fields carry state between tags: each child handler
     * checks its parent's flag and attaches to the last in-range parent object.
     */
    private boolean activityInRange;
    private CurrentActivity currentActivity;
    private boolean onClickInRange;
    private OnClickEvents onClickEvents;
    private boolean containViewInRange;
    private ContainView containView;
    private boolean customViewInRange;

    private ComponentizationLoader() {

    }

    public static ComponentizationLoader getInstance() {
        return instance;
    }

    /**
     * 开始解析xml
     *
     * @param context Context
     * @param xmlName xml资源名
     */
    public void load(Context context, String xmlName) {
        XmlResourceParser xrp = null;
        String packageName = context.getPackageName();
        try {
            Resources resource = context.getPackageManager()
                    .getResourcesForApplication(packageName);
            // Looks the name up as an xml resource of the app's own package, so
            // "componentization_dc" refers to res/xml/componentization_dc.xml.
            Integer resId = resource.getIdentifier(xmlName, "xml", packageName);
            xrp = getXmlResource(xrp, resource, resId);
            if (xrp != null) {

                // Only start tags are acted on; end tags and text are skipped by next(), so
                // nesting is not tracked and a child binds to whatever parent tag came last.
                while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                    if (xrp.getEventType() == XmlResourceParser.START_TAG) {

                        String tagname = xrp.getName();
                        // Matching is by suffix, so prefixed tag names also match;
                        // OnClickEventsMethod does not end with OnClickEvents, so these branches
                        // don't overlap.
                        if (tagname.endsWith("CurrentActivity")) {
                            parseCurrentActivity(xrp);
                        } else if (tagname.endsWith("OnClickEvents")) {
                            parseOnClickEvents(xrp);
                        } else if (tagname.endsWith("OnClickEventsMethod")) {
                            parseOnClickEventsMethod(xrp);
                        } else if (tagname.endsWith("ContainView")) {
                            parseContainView(xrp);
                        } else if (tagname.endsWith("CustomView")) {
                            parseCustomView(xrp);
                        }
                    }
                    xrp.next();
                }

            }
        } catch (XmlPullParserException e) {

        } catch (IOException e) {

        } catch (PackageManager.NameNotFoundException e) {

        } finally {
            // The parser is closed on every path; entries parsed before an exception stay in
            // activityMap.
            if (xrp != null) {
                xrp.close();
            }
        }
    }

    /**
     * 解析CurrentActivity节点
     *
     * @param xrp
     */
    private void parseCurrentActivity(XmlResourceParser xrp) {
        String startVersion = xrp.getAttributeValue(null, "startVersion");
        String endVersion = xrp.getAttributeValue(null, "endVersion");
        // An out-of-range activity leaves currentActivity pointing at the previous one, but the
        // cleared flag makes its child tags skip attaching.
        activityInRange = AppState.isVersionInRange(startVersion, endVersion);
        if (activityInRange) {
            currentActivity = new CurrentActivity();

            String currentActivityName = xrp.getAttributeValue(null, "currentActivityName");
            currentActivity.setCurrentActivityName(currentActivityName);
            activityMap.put(currentActivityName, currentActivity);
        }
    }

    /**
     * 解析OnClickEvents节点
     *
     * @param xrp
     */
    private void parseOnClickEvents(XmlResourceParser xrp) {
        // Clearing the flag keeps method tags under a skipped activity from writing into an
        // OnClickEvents object of an earlier activity.
        if (!activityInRange) {
            onClickInRange = false;
            return;
        }
        String startVersion = xrp.getAttributeValue(null, "startVersion");
        String endVersion = xrp.getAttributeValue(null, "endVersion");
        onClickInRange = AppState.isVersionInRange(startVersion, endVersion);
        if (onClickInRange) {
            onClickEvents = new OnClickEvents();

            String onClickResId = xrp.getAttributeValue(null, "onClickResId");

            // Registered under onClickResId now; its method name is filled in when an
            // OnClickEventsMethod tag follows.
            currentActivity.addOnClickEventmap(onClickResId, onClickEvents);
        }
    }

    /**
     * 解析OnClickEventsMethod节点
     *
     * @param xrp
     */
    private void parseOnClickEventsMethod(XmlResourceParser xrp) {
        // Only the last in-range OnClickEvents is updated; several in-range method tags overwrite
        // each other, so the last wins.
        if (onClickInRange) {
            String startVersion = xrp.getAttributeValue(null, "startVersion");
            String endVersion = xrp.getAttributeValue(null, "endVersion");
            if (AppState.isVersionInRange(startVersion, endVersion)) {
                String methodName = xrp.getAttributeValue(null, "methodName");
                onClickEvents.setMethodName(methodName);
            }
        }
    }

    /**
     * 解析ContainView节点
     *
     * @param xrp
     */
    private void parseContainView(XmlResourceParser xrp) {
        // Same reset as for click events, so CustomView tags under a skipped activity are dropped.
        if (!activityInRange) {
            containViewInRange = false;
            return;
        }
        String startVersion = xrp.getAttributeValue(null, "startVersion");
        String endVersion = xrp.getAttributeValue(null, "endVersion");
        containViewInRange = AppState.isVersionInRange(startVersion, endVersion);
        if (containViewInRange) {
            containView = new ContainView();

            String linearLayoutId = xrp.getAttributeValue(null, "linearLayoutId");
            currentActivity.addContainViewMap(linearLayoutId, containView);
        }
    }

    /**
     * 解析CustomView节点
     *
     * @param xrp
     */
    private void parseCustomView(XmlResourceParser xrp) {
        // Checks only the container flag, which is already false when the enclosing activity was
        // out of range.
        if (!containViewInRange) {
            customViewInRange = false;
            return;

        }
        String startVersion = xrp.getAttributeValue(null, "startVersion");
        String endVersion = xrp.getAttributeValue(null, "endVersion");
        customViewInRange = AppState.isVersionInRange(startVersion, endVersion);
        if (customViewInRange) {
            CustomView customView = new CustomView();

            // The type attribute becomes the type name, while the map key is the comCode
            // attribute.
            String typeName = xrp.getAttributeValue(null, "type");
            customView.setTypeName(typeName);

            String customViewName = xrp.getAttributeValue(null, "name");
            customView.setName(customViewName);

            String type = xrp.getAttributeValue(null, "comCode");
            containView.addCustomViewMap(type, customView);
        }
    }

    private XmlResourceParser getXmlResource(XmlResourceParser xrp, Resources resource,
                                             Integer resId) {
        // getXml opens a parser over the compiled resource; with a null id the given parser is
        // returned unchanged.
        if (resId != null) {
            xrp = resource.getXml(resId);
        }
        return xrp;
    }

    /**
     * 根据activityname查找控件
     *
     * @param context
     * @param activityName
     * @return 对应的CurrentActivity，未找到时为null
     */
    public CurrentActivity getCurrentActivity(Context context, String activityName) {
        // Loads on the first lookup, choosing the dc or site resource from AppState.isDcApp; if
        // the map stays empty, for example because no entry is in range, the next call loads
        // again.
        if (activityMap.isEmpty()) {
            if (AppState.isDcApp()) {
                load(context, "componentization_dc");
            } else {
                load(context, "componentization_site");
            }
        }
        return activityMap.containsKey(activityName) ? activityMap.get(activityName) : null;
    }

}
