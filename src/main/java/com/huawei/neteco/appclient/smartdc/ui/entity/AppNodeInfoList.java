/*
 * Wraps the top-level nodes of the grouped tree and selects the part of it that a stored attention
 * path points to. getAttentionData reads that path from preferences. The root value "/" returns
 * the whole list. Any other value is matched against the top level first and then, through
 * AppNodeInfo.getAttentionDataLists, against each top-level subtree in turn.
 */
package com.huawei.neteco.appclient.smartdc.ui.entity;

import com.huawei.neteco.appclient.smartdc.domain.ResponseData;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * app分组信息列表。
 *
 */
public class AppNodeInfoList extends ResponseData implements Serializable {
    private static final long serialVersionUID = 14521313546L;

    /**
     * Fixed suffixes used at the top level, where there is no parent fdn to prefix them with.
     */
    private static final String OTHEREN = "/Others";

    private static final String OTHERCN = "/其他";

    // 节点数据
    private List<AppNodeInfo> data;

    public List<AppNodeInfo> getData() {
        return data;
    }

    public void setData(List<AppNodeInfo> data) {
        this.data = data;
    }

    public List<AppNodeInfo> getAttentionData() {
        // The preference falls back to "/" when it is unset, so a missing value also returns the
        // whole list.
        String subDnListParam = PreferenceHelper.getInstance().getString("SubDnListParam", "/");
        if ("/".equals(subDnListParam)) {
            return data;
        } else {
            return isAttentionRoot(subDnListParam);
        }
    }

    /**
     * Applies the same two-pass rule as AppNodeInfo.getAttentionDataLists, but to the top level
     * and with fixed suffixes. It requires data to be non-null. Unlike that method, it never
     * returns null.
     */
    private List<AppNodeInfo> isAttentionRoot(String attentionFdn) {
        boolean isAttentionRoot = false;
        boolean isAttentionRootOther = false;
        for (AppNodeInfo appNodeInfo : data) {
            String fdn = appNodeInfo.getFdn();
            if (attentionFdn.contains(fdn)) {
                isAttentionRoot = true;
            } else {
                if (attentionFdn.contains(OTHEREN) || attentionFdn.contains(OTHERCN)) {
                    isAttentionRootOther = true;
                    break;
                }
            }
        }
        if (isAttentionRoot || isAttentionRootOther) {
            List<AppNodeInfo> attentionData = new ArrayList<>();
            for (AppNodeInfo appNodeInfo : data) {
                if (isAttentionRootOther) {
                    if ("neteco.siteRoom".equals(appNodeInfo.getMeType())) {
                        attentionData.add(appNodeInfo);
                    } else {
                        String fdn = appNodeInfo.getFdn();
                        if (attentionFdn.contains(fdn)) {
                            attentionData.add(appNodeInfo);
                        }
                    }
                } else {
                    String fdn = appNodeInfo.getFdn();
                    if (attentionFdn.contains(fdn)) {
                        attentionData.add(appNodeInfo);
                    }
                }
            }
            return attentionData;
        } else {
            // The first top-level node whose subtree yields a non-empty list supplies the result,
            // and the later top-level nodes are not searched.
            for (AppNodeInfo appNodeInfo : data) {
                List<AppNodeInfo> newChildData = appNodeInfo.getAttentionDataLists(attentionFdn);
                if (null != newChildData && !newChildData.isEmpty()) {
                    return newChildData;
                }
            }
            // 子节点中均未找到关注数据时返回空列表
            return new ArrayList<>();
        }

    }

}
