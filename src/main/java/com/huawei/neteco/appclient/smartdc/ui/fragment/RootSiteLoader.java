/*
 * Background step that starts the home screen load chain. It shows the loading dialog and asks
 * with request code 2009 for the child sites under the saved root fdn, default "/". It stores them
 * on the fragment and, when at least one site comes back, saves the first site as the default for
 * the empty zone keys. A missing response or payload stores an empty list instead. fragment must
 * be set before submission, and its handler and handlerHelper must already exist.
 */
package com.huawei.neteco.appclient.smartdc.ui.fragment;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.domain.RootListInfo;
import com.huawei.neteco.appclient.smartdc.domain.RootSiteInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RootSiteLoader implements Runnable {

    /**
     * Set by MainFragmentBase.onCreateView before submission; its rootSiteInfo, communicator,
     * handler and handlerHelper are all used from the executor thread.
     */
    MainFragmentBase fragment;

    @Override
    public void run() {
        LoadingDialogHelper.showLoading(AppState.getCurrentActivity().getResources().getString(R.string.loading),
            true, fragment.handlerHelper.createDialogCancelListener());
        Map<String, String> params = new HashMap<String, String>();
        String rootFdn = PreferenceHelper.getInstance()
            .getString(AppState.getIpUserName() + "DcFdnListParam", "/");
        params.put("fdn", rootFdn);
        Response rootListResponse = fragment.communicator
            .sendRequest("2009", params);
        if (rootListResponse != null) {
            RootListInfo siteResponse = (RootListInfo) rootListResponse.getResponseData();
            if (siteResponse != null) {
                List<RootSiteInfo> siteList = siteResponse.getData();
                fragment.rootSiteInfo.setChildNodeList(siteList);
                if (!siteList.isEmpty()) {
                    // The first site's fdn and name are joined by a colon; a site with fdn A and
                    // name B gives "A:B", written only to zone keys that are still empty.
                    String defaultValue = siteList.get(0).getFdn() + ":" + siteList.get(0).getName();
                    fragment.saveDefaultZone(defaultValue);
                }
            } else {
                fragment.rootSiteInfo.setChildNodeList(new ArrayList<RootSiteInfo>());
            }
        } else {
            fragment.rootSiteInfo.setChildNodeList(new ArrayList<RootSiteInfo>());
        }
        // Sent on every path, so the licence chain always starts.
        fragment.handler.sendEmptyMessage(1028);
    }
}
