/*
 * Static filters that pick subnet or site-room nodes out of tree node lists by comparing each
 * node's meType with a fixed type string. Each method builds a new list in input order and returns
 * null, not an empty list, for null input. getNetNodeListAddOthers also appends a synthetic Others
 * node when one level mixes subnets and site rooms.
 */
package com.huawei.neteco.appclient.smartdc.ui.entity;

import android.content.Context;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.store.AppState;

import java.util.ArrayList;
import java.util.List;

public class TreeNodeHelper {

    public static List<DefaultTreeNode> getNetNodeList(List<DefaultTreeNode> list) {
        if (list == null) {
            return null;
        }
        List<DefaultTreeNode> netList = new ArrayList<DefaultTreeNode>();
        for (DefaultTreeNode node : list) {
            if (node.getMeType().equals("neteco.subnet")) {
                netList.add(node);
            }
        }
        return netList;
    }

    public static List<DefaultTreeNode> getNetNodeListAddOthers(Context context, List<DefaultTreeNode> list, String strDn) {
        if (list == null) {
            return null;
        }
        List<DefaultTreeNode> netList = new ArrayList<DefaultTreeNode>();
        // Only when both kinds are found is the Others node added; site rooms themselves are never
        // copied into the result.
        boolean bFindOthers = false;
        boolean bFindSubNet = false;
        for (DefaultTreeNode node : list) {
            String type = node.getMeType();
            // Nodes without a type are skipped, so they count as neither kind.
            if (type == null)
                continue;
            if (type.equals("neteco.subnet")) {
                bFindSubNet = true;
                netList.add(node);
            } else if (type.equals("neteco.siteRoom")) {
                bFindOthers = true;
            }
        }

        String fdnOhters = "";
        String language = AppState.getNetEcoLanguage();
        // The en check runs first, so en_US gives the suffix Others, a zh value gives the Chinese
        // literal, and any other language leaves the suffix empty.
        if (language.contains("en")) {
            fdnOhters = "Others";
        } else if (language.contains("zh")) {
            fdnOhters = "其他";
        }
        // Example: strDn root/ with language en_US gives a node whose dn is root/Others; its
        // display name comes from the others string resource.
        if (bFindOthers && bFindSubNet) {
            DefaultTreeNode ohtersNode = new DefaultTreeNode();
            ohtersNode.setName(context.getResources().getString(R.string.others));
            ohtersNode.setDn(strDn + fdnOhters);
            netList.add(ohtersNode);
        }
        return netList;
    }


    public static List<AppNodeInfo> getSiteNodeList(List<AppNodeInfo> list) {
        if (list == null) {
            return null;
        }
        List<AppNodeInfo> siteList = new ArrayList<AppNodeInfo>();
        for (AppNodeInfo node : list) {
            if (node.getMeType().equals("neteco.siteRoom")) {
                siteList.add(node);
            }
        }
        return siteList;
    }


    /**
     * This method and the next filter the children returned by getChildList of the given node.
     */
    public static List<DefaultTreeNode> getNetChildList(DefaultTreeNode node) {
        if (node == null) {
            return null;
        }
        List<DefaultTreeNode> list = new ArrayList<>();
        for (DefaultTreeNode net : node.getChildList()) {
            if (net.getMeType().equals("neteco.subnet")) {
                list.add(net);
            }
        }

        return list;
    }

    public static List<DefaultTreeNode> getSiteChildList(DefaultTreeNode node) {
        if (node == null) {
            return null;
        }
        List<DefaultTreeNode> list = new ArrayList<>();
        for (DefaultTreeNode site : node.getChildList()) {
            if (site.getMeType().equals("neteco.siteRoom")) {
                list.add(site);
            }
        }

        return list;
    }
}
