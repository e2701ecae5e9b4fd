/*
 * Shows one device's basic information and its configuration values grouped by name. Loading runs
 * on a background thread through DeviceInfoPresenter, and the fragment later reads the presenter's
 * stored DcAppDeviceAttrInfo in handlerShowDeviceInfo or handlerShowDeviceConfigDetailInfo. The
 * basic-info scroll view fills the name, protocol, alarm counts and address fields and lists one
 * clickable row per group. Tapping a row swaps that view for a pull-refresh list of the group's
 * entries, and back swaps it again. groupList, currentKeyName, configDetailList and deviceAttrInfo
 * carry state between these steps, so showing a group needs device data to be loaded first.
 */
package com.huawei.neteco.appclient.smartdc.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.BackListener;
import com.huawei.neteco.appclient.smartdc.callback.PullRefreshListener;
import com.huawei.neteco.appclient.smartdc.callback.RefreshListener;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;
import com.huawei.neteco.appclient.smartdc.domain.DcAppDeviceAttrInfo;
import com.huawei.neteco.appclient.smartdc.domain.DcAppDeviceConfigInfo;
import com.huawei.neteco.appclient.smartdc.domain.KeyValueBean;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.presenter.dc.DeviceInfoPresenter;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.DcDevicesFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.adpter.DCDeviceConfigAdapter;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseFragment;
import com.huawei.neteco.appclient.smartdc.ui.view.RefreshListView;
import com.huawei.neteco.appclient.smartdc.ui.view.RefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备基本信息
 */
public class DcDeviceAttrInfoFragment extends BaseFragment implements BackListener, RefreshListener {

    private LinearLayout mainLayout;

    private LinearLayout mainRefreshLayout;

    private RelativeLayout noDataLayout;

    private RelativeLayout siteAlarmLayout;

    private RefreshListView configListView;

    private RefreshScrollView infoScrollView;

    private LinearLayout configListContainer;

    private LayoutInflater layoutInflater;

    /**
     * Group rows shown under the basic info. The key is both the visible label and the name that
     * getConfigDetailList matches entries against. loadGroupList fills it with four fixed groups,
     * and buildGroupList replaces them for BIN4 devices.
     */
    private List<KeyValueBean> groupList = new ArrayList<KeyValueBean>();

    /**
     * Last group opened, so a pull-refresh of the list can show the same group again.
     */
    private String currentKeyName;

    /**
     * Kept as one instance, because the adapter is built on this list and later refreshed with it.
     */
    private List<KeyValueBean> configDetailList = new ArrayList<KeyValueBean>();

    private DcAppDeviceAttrInfo deviceAttrInfo;

    private DeviceInfoPresenter deviceInfoController;

    private DCDeviceConfigAdapter configAdapter;

    private TextView headerTimeView;

    private TextView nameView;

    private TextView protocolTypeView;

    private TextView criticalNumberView;

    private TextView importantNumberView;

    private TextView minorNumberView;

    private TextView promptNumberView;

    private TextView ipView;

    private TextView portView;

    private TextView addressView;

    private boolean refreshConfigDetail = false;

    /**
     * 按组展示信息
     */
    public void showConfigInfo(String keyName) {
        // Hides the basic-info scroll view and shows the list layout. Inside it, either the
        // group's entries or the no-data panel is shown. Called from a group row click and after a
        // config refresh.
        this.currentKeyName = keyName;
        // 设置组信息
        getConfigDetailList(keyName);
        infoScrollView.setVisibility(View.GONE);
        mainRefreshLayout.setVisibility(View.VISIBLE);
        if (configDetailList != null && !configDetailList.isEmpty()) {
            configListView.setVisibility(View.VISIBLE);
            mainRefreshLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            // The adapter is created once and later fed through updateData. configDetailList is the
            // same list instance each time, cleared and refilled by getConfigDetailList.
            if (configAdapter == null) {
                configAdapter = new DCDeviceConfigAdapter(getActivity(), configDetailList);
                configListView.setAdapter(configAdapter);
            } else {
                configAdapter.updateData(configDetailList);
            }

        } else {
            // An empty group still leaves the list layout visible, so back returns to the scroll
            // view rather than closing the screen.
            configListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Leaves the list layout's visibility unchanged; it only makes sure the scroll view is visible
     * and the no-data panel hidden.
     */
    private void showScrollView() {

        infoScrollView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }

    /**
     * An empty or null value writes "", so text left from an earlier load is always overwritten.
     */
    private void setTextValue(TextView view, String value) {
        if (StringUtils.isEmpty(value)) {
            view.setText("");
        } else {
            view.setText(value);
        }
    }

    /**
     * 基本信息
     */
    public void handlerShowDeviceInfo(Message msg) {

        // The presenter holds the result of the query started by startDeviceAttrInfoThread, and
        // the message itself is not read.
        deviceAttrInfo = this.deviceInfoController.getDeviceAttrInfo();
        if (deviceAttrInfo != null) {
            String medNode = deviceAttrInfo.getMedNode();
            // Only BIN4 devices get their groups from their own config data. Other devices keep
            // the four fixed groups set by loadGroupList.
            if (!StringUtils.isEmpty(medNode) && medNode.equalsIgnoreCase("BIN4")) {
                buildGroupList(deviceAttrInfo);
            }
            infoScrollView.setVisibility(View.VISIBLE);
            mainRefreshLayout.setVisibility(View.GONE);
            setTextValue(nameView, deviceAttrInfo.getName());
            setTextValue(protocolTypeView, medNode);

            Map<String, String> alarmMap = deviceAttrInfo.getAlarmMap();
            // Keys "1" to "4" fill the critical, important, minor and prompt counts, and other
            // keys are ignored. For example {"1":"3","4":"0"} sets critical to 3 and prompt to 0.
            // Counts missing from the map keep their earlier text.
            if (alarmMap != null && alarmMap.keySet().size() > 0) {
                Iterator<Map.Entry<String, String>> iterator = alarmMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    switch (entry.getKey()) {
                        case "1":
                            setTextValue(criticalNumberView, entry.getValue());
                            break;
                        case "2":
                            setTextValue(importantNumberView, entry.getValue());
                            break;
                        case "3":
                            setTextValue(minorNumberView, entry.getValue());
                            break;
                        case "4":
                            setTextValue(promptNumberView, entry.getValue());
                            break;
                        default:
                            break;
                    }

                }
            }

            setTextValue(ipView, deviceAttrInfo.getIp());
            setTextValue(portView, String.valueOf(deviceAttrInfo.getPort()));
            setTextValue(addressView, deviceAttrInfo.getDeviceAddress());

            // Rows are rebuilt only when there are groups; otherwise the rows already shown stay.
            if (groupList != null && !groupList.isEmpty()) {
                showGroupItems();
            }

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The page became visible before any device data arrived. Show the info view with whatever
        // it holds, and warn that the request failed. Before its view exists there is neither.
        if (isVisibleToUser && deviceAttrInfo == null && getView() != null) {
            showScrollView();
            ToastUtils.showLongToast(getString(R.string.dc_device_request_exception));
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Collects distinct group names in first-seen order, comparing them case-insensitively and
     * skipping empty names and ConnectInfo. For example "Asset Information", "asset information",
     * "ConnectInfo", "Foo" gives two groups: the asset label and "Foo".
     */
    private void buildGroupList(DcAppDeviceAttrInfo attrInfoBean) {
        groupList.clear();
        List<DcAppDeviceConfigInfo> configInfos = attrInfoBean.getConfigInfos();
        for (DcAppDeviceConfigInfo info : configInfos) {
            String groupName = info.getGroupName();
            if (!StringUtils.isEmpty(groupName) && !groupName.equalsIgnoreCase("ConnectInfo")) {
                boolean isContain = false;

                for (int i = 0; i < groupList.size(); i++) {
                    if (groupList.get(i).getKey().equalsIgnoreCase(groupName)) {
                        isContain = true;
                        break;
                    }
                }

                if (!isContain) {
                    KeyValueBean value = new KeyValueBean();
                    value.setKey(groupName);
                    groupList.add(value);
                }
            }

        }
        // Labels are applied after removing duplicates, so duplicates are found by raw name.
        // getConfigDetailList compares against these labels, not the raw names.
        for (int i = 0; i < groupList.size(); i++) {
            groupList.get(i).setKey(groupLabel(groupList.get(i).getKey()));
        }

    }

    /**
     * Maps five exact, case-sensitive English group names to localized strings and returns any
     * other name unchanged. "asset information" in lower case therefore stays as it is.
     */
    private String groupLabel(String key) {
        switch (key) {
            case "Environment Information":
                return getStringFromId(R.string.dc_environment_information);
            case "AI/DI_1 Port Settings":
                return getStringFromId(R.string.aidi_1_port_settings);
            case "Asset Information":
                return getStringFromId(R.string.dc_device_asset_info);
            case "Communication Information":
                return getStringFromId(R.string.dc_communication_information);
            case "AI/DI_2 Port Settings":
                return getStringFromId(R.string.aidi_2_port_settings);
            default:
                return key;
        }
    }

    /**
     * 设备配置数据列表
     */
    public void handlerShowDeviceConfigDetailInfo(Message msg) {

        // Takes the fresh result, then shows the last opened group again. If no group was opened,
        // currentKeyName is null, equalsIgnoreCase(null) is false for every entry, and the no-data
        // panel appears.
        deviceAttrInfo = this.deviceInfoController.getDeviceAttrInfo();
        if (groupList != null && !groupList.isEmpty()) {
            showConfigInfo(currentKeyName);

        }

    }

    private void showGroupItems() {

        // Clearing first keeps repeated loads from stacking duplicate rows.
        configListContainer.removeAllViews();

        for (KeyValueBean keyValueBean : groupList) {
            View view = layoutInflater.inflate(R.layout.dc_device_config_list_item, null, false);
            LinearLayout mainView = (LinearLayout) view.findViewById(R.id.main_view);
            screenHelper.adaptView(mainView);

            TextView configName = (TextView) view.findViewById(R.id.dc_protocol_type);
            // Each row captures its own label, so a click opens the group that row shows.
            final String clickedConfigItem = keyValueBean.getKey();
            configName.setText(keyValueBean.getKey());
            mainView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showConfigInfo(clickedConfigItem);

                }
            });

            configListContainer.addView(view);
        }
        mainLayout.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter and views must exist before loadGroupList, which starts the background
        // query and writes the header time view.
        layoutInflater = inflater;
        deviceInfoController = new DeviceInfoPresenter(this);
        inflateLayout(inflater, container);
        screenHelper.adaptView(mainLayout);
        loadGroupList();
        return contentView;
    }

    /**
     * Resets the four default groups, starts a basic-info load and stamps the header with the
     * current time. Runs on view creation and on each pull-refresh of the scroll view.
     */
    private void loadGroupList() {
        groupList.clear();
        KeyValueBean powerSupplyGroup = new KeyValueBean();
        powerSupplyGroup.setKey(getString(R.string.dc_device_power_supply_info));
        KeyValueBean assetGroup = new KeyValueBean();
        assetGroup.setKey(getString(R.string.dc_device_asset_info));
        KeyValueBean stateGroup = new KeyValueBean();
        stateGroup.setKey(getString(R.string.dc_device_state_info));
        KeyValueBean extendGroup = new KeyValueBean();
        extendGroup.setKey(getString(R.string.dc_device_extend_info));

        groupList.add(powerSupplyGroup);
        groupList.add(assetGroup);
        groupList.add(stateGroup);
        groupList.add(extendGroup);
        startDeviceAttrInfoThread(false);
        updateHeaderTime();
    }

    private void updateHeaderTime() {
        // Formats the current local time as year-month-day and 24-hour time to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        headerTimeView.setText(sdf.format(new Date()));
    }

    /**
     * Runs the query on a new single-thread executor. Calling shutdown right after submit still
     * lets the task run, and then the thread ends without blocking the caller. The flag chooses
     * the presenter's follow-up: true shows config detail, false shows basic info.
     */
    public void startDeviceAttrInfoThread(final boolean isRefreshConfigDetail) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                deviceInfoController.queryDeviceInfo();
                if (isRefreshConfigDetail) {
                    deviceInfoController.showDeviceConfigDetail();

                } else {
                    deviceInfoController.showDeviceInfo();
                }
            }
        };

        ExecutorService exe = Executors.newSingleThreadExecutor();
        exe.submit(runnable);
        exe.shutdown();
    }

    /**
     * Requires deviceAttrInfo to be set, since its config list is read without a null check.
     * Entries are matched to the group by the label of their group name, ignoring case. Entries
     * with an empty group or attribute name, named Device Area, or whose value contains "ifos"
     * are left out.
     */
    public void getConfigDetailList(String clickedGroupName) {
        // Clearing rather than replacing keeps the adapter's list reference valid.
        if (configDetailList != null) {
            configDetailList.clear();
        } else {
            configDetailList = new ArrayList<>();
        }

        List<DcAppDeviceConfigInfo> configBeans = deviceAttrInfo.getConfigInfos();
        String groupName;
        String name;
        String value;
        for (DcAppDeviceConfigInfo bean : configBeans) {
            groupName = bean.getGroupName();
            if (StringUtils.isEmpty(groupName)) {
                continue;
            }

            // Compares the entry's labelled group name with the clicked label. For example, an
            // entry in "Asset Information" matches when the asset label row is tapped.
            if (!StringUtils.isEmpty(groupName) && groupLabel(groupName).equalsIgnoreCase(clickedGroupName)) {

                name = bean.getAttName();
                value = bean.getAttValue();
                if (StringUtils.isEmpty(name) || name.equalsIgnoreCase("Device Area")
                        || (!StringUtils.isEmpty(value) && value.contains("ifos"))) {
                    continue;
                }

                // Strips the literal text "yyyy-MM-dd" and "00:00:00" from values. "X 00:00:00"
                // becomes "X " with its space kept, and a value of only "yyyy-MM-dd" becomes
                // empty.
                if (!StringUtils.isEmpty(value) && value.contains("yyyy-MM-dd")) {
                    value = value.replace("yyyy-MM-dd", "");
                }
                if (!StringUtils.isEmpty(value) && value.contains("00:00:00")) {
                    value = value.replace("00:00:00", "");
                }
                KeyValueBean keyValueBean = new KeyValueBean();
                keyValueBean.setKey(name);
                keyValueBean.setValue(value);
                configDetailList.add(keyValueBean);

            }
        }

    }

    protected void inflateLayout(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.dc_fragment_devices_base_info_layout, container, false);
        mainLayout = (LinearLayout) contentView.findViewById(R.id.main_layout);
        noDataLayout = (RelativeLayout) contentView.findViewById(R.id.rl_no_data);
        configListView = (RefreshListView) contentView.findViewById(R.id.config_refesh_listview);
        // A pull on the config list reaches MyRefreshListener.onRefreshData.
        configListView.setPullRefreshEnable(true);

        configListView.setRefreshDataListener(new MyRefreshListener());

        infoScrollView = (RefreshScrollView) contentView.findViewById(R.id.dc_device_info_fragment_sc);
        infoScrollView.setEnableRefresh(true);
        // A pull on the scroll view reaches onRefresh.
        infoScrollView.setOnRefreshScrollViewListener(this);

        mainRefreshLayout = (LinearLayout) contentView.findViewById(R.id.ll_main_refresh_view);

        siteAlarmLayout = (RelativeLayout) contentView.findViewById(R.id.rl_site_alarm);
        // Switches the host pager to page 1. The host activity must be DcDevicesFragmentActivity,
        // or the cast throws ClassCastException.
        siteAlarmLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((DcDevicesFragmentActivity) getActivity()).getVpDc().setCurrentItem(1, true);
            }
        });

        // The time view sits inside a nested header, so it is looked up in two steps.
        LinearLayout rlHeader = (LinearLayout) contentView.findViewById(R.id.dc_device_info_include);
        LinearLayout innerHeader = (LinearLayout) rlHeader.findViewById(R.id.inner_header_time);
        headerTimeView = (TextView) innerHeader.findViewById(R.id.mylistview_header_time);

        nameView = (TextView) contentView.findViewById(R.id.tv_dc_device_base_info_name);
        protocolTypeView = (TextView) contentView.findViewById(R.id.tv_dc_device_base_info_protovcl_type);
        ipView = (TextView) contentView.findViewById(R.id.tv_dc_device_base_info_ip);
        portView = (TextView) contentView.findViewById(R.id.tv_dc_device_base_info_port);
        addressView = (TextView) contentView.findViewById(R.id.tv_dc_device_base_info_address);
        criticalNumberView = (TextView) contentView.findViewById(R.id.tv_dc_device_base_info_critical_number);
        importantNumberView = (TextView) contentView.findViewById(R.id.tv_dc_device_base_info_important_number);
        minorNumberView = (TextView) contentView.findViewById(R.id.tv_dc_device_base_info_minor_number);
        promptNumberView = (TextView) contentView.findViewById(R.id.tv_dc_device_base_info_prompt_number);

        configListContainer = (LinearLayout) contentView.findViewById(R.id.dc_device_config_list);
    }

    @Override
    public void refreashData() {
    }

    @Override
    public void onRefresh() {

        // The spinner stops after a fixed 600 ms on the presenter's handler, not when the new data
        // arrives.
        loadGroupList();

        deviceInfoController.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                infoScrollView.stopRefresh();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
                String reftime = df.format(new Date());
                infoScrollView.setRefreshTime(reftime);
            }
        }, 600);
    }

    /**
     * Pull-refresh of the config list: reloads the device and then shows the current group again
     * through handlerShowDeviceConfigDetailInfo's path.
     */
    private class MyRefreshListener implements PullRefreshListener {

        @Override
        public void onRefreshData() {
            refreshConfigDetail = true;
            startDeviceAttrInfoThread(refreshConfigDetail);
            // Stops the list's indicators right after the load starts, without waiting for it to
            // finish.
            saveRefreshTime(configListView, "configDetailList");
        }

        @Override
        public void onLoadMoreData() {
        }
    }

    /**
     * Stops both the refresh and load-more indicators and stamps the list with the current time.
     * The string argument is not read.
     */
    public void saveRefreshTime(final RefreshListView refreshListView, String refreshtimeStr) {
        refreshListView.stopRefresh();
        refreshListView.stopLoadMore();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        String reftime = df.format(new Date());
        refreshListView.setRefreshTime(reftime);
    }

    @Override
    public void onBackFromDetail() {
        // If a group list is showing, back returns to the basic-info scroll view. Otherwise it
        // finishes the activity that AppState reports as current.
        if (contentView.findViewById(R.id.ll_main_refresh_view).getVisibility() == View.VISIBLE) {
            infoScrollView.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.ll_main_refresh_view).setVisibility(View.GONE);
        } else {
            AppState.getCurrentActivity().finish();
        }
    }
}
