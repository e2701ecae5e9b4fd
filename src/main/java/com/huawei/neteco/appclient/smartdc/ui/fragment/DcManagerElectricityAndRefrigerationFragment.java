/*
 * Shows one group of a device's configuration attributes as key/value rows in a pull-to-refresh
 * list. The constructor's type string picks the group by exact match against each item's group
 * name; AttributesType lists the names used. getRoomInfoData queries the presenter on a background
 * thread, stores attrInfo and asks the presenter to show it. handlerShowRoomInfo then rebuilds
 * keyValueList from attrInfo and toggles between the list and the no-data layout. A pull refresh
 * runs the same fetch again.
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
import com.huawei.neteco.appclient.smartdc.callback.PullRefreshListener;
import com.huawei.neteco.appclient.smartdc.callback.BackListener;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.domain.DcAppDeviceAttrInfo;
import com.huawei.neteco.appclient.smartdc.domain.DcAppDeviceConfigInfo;
import com.huawei.neteco.appclient.smartdc.domain.KeyValueBean;
import com.huawei.neteco.appclient.smartdc.ui.presenter.dc.RoomInfoPresenter;
import com.huawei.neteco.appclient.smartdc.ui.adpter.DCDeviceConfigAdapter;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseFragment;
import com.huawei.neteco.appclient.smartdc.ui.view.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * < 配电、制冷等网元设备信息 >
 * 
 */
public class DcManagerElectricityAndRefrigerationFragment extends BaseFragment implements PullRefreshListener,
    BackListener {

    private RoomInfoPresenter presenter;

    private RelativeLayout noDataLayout;

    private RefreshListView refreshListView;

    private TextView timeText;

    private DCDeviceConfigAdapter adapter;

    private LinearLayout mainLayout;

    private List<KeyValueBean> keyValueList = new ArrayList<KeyValueBean>();

    /**
     * Defaults to an empty string. Items with an empty group name are skipped, and a non-empty
     * name never equals "", so with the no-arg constructor every build yields an empty list.
     */
    private String attributesType = "";

    public DcManagerElectricityAndRefrigerationFragment() {
    }

    public DcManagerElectricityAndRefrigerationFragment(String type) {
        attributesType = type;
    }

    private DcAppDeviceAttrInfo attrInfo;

    /**
     * The constant names are the group-name strings compared with attributesType; "PeriodInfo" is
     * also tested as a literal in buildKeyValueList.
     */
    public static enum AttributesType {
        ElectricityInfo, RefrigerationInfo, ExtendedInfo, PeriodInfo, PhysicsInfo;
    }

    public void handlerShowRoomInfo(Message msg) {
        // Both pull indicators are stopped before the result is shown.
        refreshListView.stopRefresh();
        refreshListView.stopLoadMore();
        showDataTime();
        buildKeyValueList();

        if (keyValueList.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.GONE);
        } else {
            refreshListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            // The adapter is created on the first non-empty result and then reused with new data.
            if (adapter == null) {
                adapter = new DCDeviceConfigAdapter(getActivity(), keyValueList);
                refreshListView.setAdapter(adapter);
            } else {
                adapter.updateData(keyValueList);
            }
        }

    }

    private void buildKeyValueList() {
        // Clears first, so missing data leaves the list empty.
        keyValueList.clear();
        if (attrInfo == null || attrInfo.getConfigInfos() == null || attrInfo.getConfigInfos().isEmpty()) {
            return;
        }
        List<DcAppDeviceConfigInfo> configList = attrInfo.getConfigInfos();
        for (DcAppDeviceConfigInfo data : configList) {
            String groupName = data.getGroupName();
            if (StringUtils.isEmpty(groupName)) {
                continue;
            }
            if (!groupName.equals(attributesType)) {
                continue;
            }
            if (StringUtils.isEmpty(data.getAttName())) {
                continue;
            }
            // For the four start-of-use and last-maintenance names in English or Chinese, only the
            // first 10 characters are kept, e.g. a "yyyy-MM-dd HH:mm:ss" value keeps "yyyy-MM-dd".
            // The trimmed value is written back into the config item, and values shorter than 10
            // characters would throw StringIndexOutOfBoundsException.
            if (attributesType.equals("PeriodInfo")) {
                if (!StringUtils.isEmpty(data.getAttValue())) {
                    if ("Start Date Of Use".equals(data.getAttName()) || "开始使用时间".equals(data.getAttName())
                        || "Last Maintenance Date".equals(data.getAttName()) || "上次维护时间".equals(data.getAttName())) {
                        data.setAttValue(data.getAttValue().substring(0, 10));
                    }
                }
            }
            KeyValueBean keyValue = new KeyValueBean(data.getAttName(), data.getAttValue());
            keyValueList.add(keyValue);
        }
    }

    /**
     * 页面数据拉取
     */
    public void getRoomInfoData() {
        // attrInfo is written on the worker thread and read later in handlerShowRoomInfo.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                attrInfo = presenter.queryRoomInfo();
                presenter.showRoomInfo();
            }
        };
        // Each call gets its own executor. shutdown() still lets the submitted task finish, and
        // the thread ends afterwards.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(runnable);
        executor.shutdown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new RoomInfoPresenter(this);
        contentView = inflater.inflate(R.layout.dc_fragment_manager_electricity_and_refrigeration_layout, container,
            false);
        mainLayout = (LinearLayout) contentView.findViewById(R.id.main_layout);
        screenHelper.adaptView(mainLayout);
        initViews(inflater, container);
        getRoomInfoData();
        return contentView;
    }

    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        refreshListView = (RefreshListView) contentView.findViewById(R.id.config_refesh_listview);
        refreshListView.setPullRefreshEnable(true);
        refreshListView.setRefreshDataListener(this);
        noDataLayout = (RelativeLayout) contentView.findViewById(R.id.rl_no_data);
        timeText = (TextView) contentView.findViewById(R.id.mylistview_header_time);
        showDataTime();

    }

    @Override
    public void refreashData() {

    }

    private void showDataTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeText.setText(sdf.format(new Date()));
    }

    @Override
    public void onBackFromDetail() {
        getActivity().finish();
    }

    @Override
    public void onRefreshData() {
        getRoomInfoData();
    }

    @Override
    public void onLoadMoreData() {
    }
}
