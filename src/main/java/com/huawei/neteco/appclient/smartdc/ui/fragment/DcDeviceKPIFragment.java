/*
 * Shows a device's KPI widgets in a pull-to-refresh scroll view, rebuilding them whenever new data
 * arrives. onCreateView creates the presenter, binds the views, then calls refreashData, which
 * restarts the scheduler timer and starts a KPI fetch. The Message handlers react to results:
 * handleShowKpiData timestamps the screen and rebuilds widgets through resetViewList, and asks for
 * UPS data when the first item is the energy-flow view; handleShowKpiUpsData then feeds that data
 * into upsView. Widgets are created by reflection from the class names configured for container_ll
 * under keys "100" to "103", then paired two per row by arrangeViews. kpiDataList, upsView and
 * energyFlow are shared state, dropped by clearData when the timer fires or the fragment is
 * hidden, paused or destroyed.
 */
package com.huawei.neteco.appclient.smartdc.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.BackListener;
import com.huawei.neteco.appclient.smartdc.callback.RefreshListener;
import com.huawei.neteco.appclient.smartdc.callback.UpsDataView;
import com.huawei.neteco.appclient.smartdc.callback.ZoneDataView;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.util.DensityUtils;
import com.huawei.neteco.appclient.smartdc.util.ComponentizationLoader;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.ContainView;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CurrentActivity;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CustomView;
import com.huawei.neteco.appclient.smartdc.domain.DcDeviceKpiDataBean;
import com.huawei.neteco.appclient.smartdc.service.TimerTaskScheduler;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.presenter.dc.DeviceKpiPresenter;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.DcDevicesFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseFragment;
import com.huawei.neteco.appclient.smartdc.ui.view.RefreshScrollView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * DC站点详情KPI界面
 */
public class DcDeviceKPIFragment extends BaseFragment implements BackListener, RefreshListener {

    private DeviceKpiPresenter presenter;

    private RefreshScrollView refreshScrollView;

    private List<DcDeviceKpiDataBean> kpiDataList;

    /**
     * Latest UPS energy-flow data from the presenter, handed to upsView when one exists.
     */
    private Map<String, List<String>> upsDataMap;

    /**
     * Energy-flow widget built by createEnergyFlowView; clearData frees it and sets it to null.
     */
    private UpsDataView upsView;

    private LinearLayout upsMainLayout;

    /**
     * Widgets built for the current data. It is cleared at the start of each rebuild, and
     * arrangeViews may append a blank TextView to it as padding.
     */
    private List<View> viewList = new ArrayList<View>();

    /**
     * Component configuration looked up once in initViews by this fragment's class name;
     * resetViewList reads its container_ll entry.
     */
    private CurrentActivity currentActivity;

    private LinearLayout containerLayout;

    /**
     * True only while the latest rebuild created an energy-flow widget; resetViewList and
     * showNoDataView both set it back to false.
     */
    private boolean energyFlow;

    private TimerTaskScheduler refreshTimer;

    private TextView timeText;

    private RelativeLayout noDataLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter must exist before refreashData runs, because that call starts the KPI
        // fetch on it.
        presenter = new DeviceKpiPresenter(this, communicator);
        initViews(inflater,container);
        refreashData();
        return contentView;
    }

    protected void initViews(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.dc_fragment_devices_kpi_layout, container, false);
        upsMainLayout = (LinearLayout) contentView.findViewById(R.id.dc_kpi_ups_vertical_main_layout);
        screenHelper.adaptView(upsMainLayout);
        refreshScrollView = (RefreshScrollView) contentView.findViewById(R.id.container_setting_scrollview);
        containerLayout = (LinearLayout) contentView.findViewById(R.id.container_ll);
        // The time label sits inside the scroll view's header layout, so it is found through that
        // header rather than through contentView.
        timeText = (TextView) ((LinearLayout) refreshScrollView.findViewById(R.id.inner_header_time))
            .findViewById(R.id.mylistview_header_time);
        refreshScrollView.setEnableRefresh(true);
        refreshScrollView.setOnRefreshScrollViewListener(this);
        noDataLayout = (RelativeLayout) contentView.findViewById(R.id.rl_no_data);
        // Needs an attached activity, since getActivity() is dereferenced here.
        currentActivity = ComponentizationLoader.getInstance().getCurrentActivity(getActivity().getApplicationContext(),
            this.getClass().getName());
    }
    
    @Override
    public void refreashData() {
        if (refreshTimer != null) {
            // cancelTimer is static, so it cancels at the scheduler level rather than through
            // refreshTimer; the null check only skips it on the first load.
            TimerTaskScheduler.cancelTimer();
        }
        refreshTimer = TimerTaskScheduler.getInstance(new DcKpiTimerTask());
        refreshTimer.scheduleTimer(1L);
        presenter.startKpiFetch();
    }

    /**
     * 是否显示UPS能流图
     * 
     * @return
     */
    public boolean isEnergyFlow() {
        return energyFlow;
    }

    /**
     * Expects a non-empty KPI list from the presenter, because the first item's id is read after
     * the rebuild. Only that first item decides whether UPS data is fetched.
     */
    public void handleShowKpiData(Message msg) {

        showDataTime();
        kpiDataList = presenter.getKpiData();
        // The rebuild comes before the UPS fetch, so upsView already exists when the UPS result
        // arrives.
        resetViewList();
        String dataId = kpiDataList.get(0).getId();
        if (!StringUtils.isEmpty(dataId) && dataId.equalsIgnoreCase("device_view_ups_energy_flow")) {
            // 加载ups能流图数据
            presenter.startUpsFetch();
        }
    }

    /**
     * 处理UPS能流图数据
     * 
     */
    public void handleShowKpiUpsData(Message msg) {
        // The data is stored even when no UPS widget exists, so getUpsData still returns it.
        upsDataMap = presenter.getUpsData();
        if (upsView == null) {
            return;
        }
        upsView.setUpsData(upsDataMap);
    }
    
    public void requestDataFailed(Message msg) {
    	showNoDataView();    	
    }

    /**
     * 无数据
     * @param msg
     */
    public void requestNoData(Message msg) {
        showNoDataView();
    }

    private void showNoDataView() {
        energyFlow = false;
        ((DcDevicesFragmentActivity) getActivity()).onShowMaxBtn(false);
        noDataLayout.setVisibility(View.VISIBLE);
        refreshScrollView.setVisibility(View.GONE);
    }

    /**
     * 重新载入列表数据
     */
    public void resetViewList() {

        // Widget classes come from this map: "100" energy flow, "101" angular dial, "102" plain
        // text, "103" thermometer.
        ContainView containView = currentActivity.getContainView("container_ll");
        Map<String, CustomView> customViewList = containView.getCustomViewMap();

        viewList.clear();
        energyFlow = false;
        containerLayout.removeAllViews();
        UpsDataView baseCustomViewIntf;
        boolean isCustomViewMatched = false;
        UpsDataView uIntf;
        String url = null;
        // After the loop, url holds the last non-empty URL seen. For items with an angular URL and
        // then an energy_flow URL, url ends as the energy_flow one, so layoutViews uses the
        // energy-flow layout. Items whose URL matches no pattern, or whose key is absent from the
        // map, add no widget.
        for (int i = 0; i < kpiDataList.size(); i++) {
            DcDeviceKpiDataBean kpiData = kpiDataList.get(i);
            if (null != kpiData) {
                url = kpiData.getUrl();
                if (StringUtils.isEmpty(url)) {
                    continue;
                }
            } else {
                continue;
            }
            // 加载ups能流图
            if (url.contains("energy_flow")) {
                boolean flagUps = createEnergyFlowView(customViewList);
                if (flagUps) {
                    // The energy-flow widget gets no KPI params here; its data comes later through
                    // handleShowKpiUpsData.
                    viewList.add((View) upsView);
                    ((DcDevicesFragmentActivity) getActivity()).onShowMaxBtn(true);
                    isCustomViewMatched = true;
                    // Set to true here and reset at the start of each rebuild.
                    energyFlow = true;
                }
            }
            // 加载仪表盘
            else if (url.contains("chartType=angular")) {
                uIntf = createAngularView(customViewList, kpiData);
                if (uIntf != null) {
                    viewList.add((View) uIntf);
                    isCustomViewMatched = true;
                }

            }
            // 普通文字
            else if (url.contains("chartType=plantext")) {
                if (customViewList.containsKey("102")) {
                    CustomView customViewInfo = customViewList.get("102");
                    baseCustomViewIntf = createCustomView(customViewInfo.getName());
                    if (baseCustomViewIntf != null) {
                        onCustomViewCreated(baseCustomViewIntf);
                        baseCustomViewIntf.setType(customViewInfo.getTypeName());
                        baseCustomViewIntf.setData(kpiData.getParams());
                        baseCustomViewIntf.setTittle(kpiData.getLabel());
                        viewList.add((View) baseCustomViewIntf);
                        isCustomViewMatched = true;
                    }
                }
            }
            // 自定义控件
            else if (url.contains("chartType=thermometer")) {
                if (customViewList.containsKey("103")) {
                    CustomView customViewInfo = customViewList.get("103");
                    baseCustomViewIntf = createCustomView(customViewInfo.getName());
                    if (baseCustomViewIntf != null) {
                        onCustomViewCreated(baseCustomViewIntf);
                        baseCustomViewIntf.setType(customViewInfo.getTypeName());
                        baseCustomViewIntf.setData(kpiData.getParams());
                        baseCustomViewIntf.setTittle(kpiData.getLabel());
                        viewList.add((View) baseCustomViewIntf);
                        isCustomViewMatched = true;
                    }
                }
            }

        }

        // containerLayout was already emptied above, so when nothing matched only the no-data
        // layout is left showing.
        if (!isCustomViewMatched) {
            requestNoData(null);
        } else {
            layoutViews(url);

        }
    }

    /**
     * url is the last non-empty URL from resetViewList, and it selects between the two layouts.
     */
    private void layoutViews(String url) {
        List<View> kpiViews = arrangeViews(hostActivity, viewList, url);
        // Energy-flow layout adds the arranged views under a top margin of 65 dip
        // scaled by screenHelper.
        if (url.contains("energy_flow")) {
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
            // 65 dp is converted to pixels for this activity, then scaled by screenHelper before
            // it is applied as the top margin.
            llp.setMargins(0, screenHelper.scaleHeight(DensityUtils.dpToPx(65, getActivity())), 0, 0);
            containerLayout.setLayoutParams(llp);
            for (View view : kpiViews) {
                screenHelper.adaptView(view);
                containerLayout.addView(view);
            }
        } else {
            View view = null;
            for (int i = 0; i < kpiViews.size(); i++) {
                view = kpiViews.get(i);
                screenHelper.adaptView(view);
                containerLayout.addView(view);
            }
        }
    }

    /**
     * 创建表盘
     * @param customViewList
     * @param kpiData
     * @return
     */
    private UpsDataView createAngularView(final Map<String, CustomView> customViewList, DcDeviceKpiDataBean kpiData) {
        // Returns null when key "101" is absent or reflection fails; otherwise returns a dial
        // already filled with the item's params and label.
        UpsDataView uIntf = null;
        if (customViewList.containsKey("101")) {
            CustomView customViewInfo = customViewList.get("101");
            uIntf = createCustomView(customViewInfo.getName());
            if (uIntf != null) {
                onCustomViewCreated(uIntf);
                uIntf.setType(customViewInfo.getTypeName());
                uIntf.setData(kpiData.getParams());
                uIntf.setTittle(kpiData.getLabel());
            }
        }
        return uIntf;
    }

    /**
     * 创建Ups
     * @param customViewList
     * @return
     */
    private boolean createEnergyFlowView(final Map<String, CustomView> customViewList) {
        // Stores the new widget in upsView, and returns true only when key "100" exists and the
        // widget could be created.
        boolean isCustomViewMatched = false;
        if (customViewList.containsKey("100")) {
            CustomView customViewInfo = customViewList.get("100");
            upsView = createCustomView(customViewInfo.getName());
            if (upsView != null) {
                onCustomViewCreated(upsView);
                upsView.setType(customViewInfo.getTypeName());
                isCustomViewMatched = true;
            }
        }
        return isCustomViewMatched;
    }

    /**
     * Groups views into horizontal rows of two equal halves, and mutates the passed list. With 3
     * views the count is odd, so a blank TextView is appended and two rows come back. A single
     * non-energy view also gets a blank partner, giving one row. A single energy-flow view is
     * returned as-is, not wrapped in a row.
     */
    private List<View> arrangeViews(Context context, List<View> kpiViews, String url) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int scrWidth = wm.getDefaultDisplay().getWidth();
        if (kpiViews.size() == 1) {
            if (url.contains("energy_flow")) {
                // A lone energy-flow view spans the full screen width with wrap-content height
                // and is returned unpaired.
                LinearLayout.LayoutParams linearLayoutParams =
                        new LinearLayout.LayoutParams(scrWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                kpiViews.get(0).setLayoutParams(linearLayoutParams);
                kpiViews.get(0).setBackgroundColor(android.graphics.Color.WHITE);
                return kpiViews;
            } else {
                TextView tv = new TextView(hostActivity);
                kpiViews.add(tv);
            }
        }
        if (kpiViews.size() > 1 && kpiViews.size() % 2 != 0) {
            TextView tv = new TextView(hostActivity);
            kpiViews.add(tv);
        }
        List<View> retViewList = new ArrayList<View>();
        View leftView, rightView;
        // Stopping at size - 1 keeps i + 1 in range; padding has already made the count even.
        for (int i = 0; i < kpiViews.size() - 1; i += 2) {
            leftView = kpiViews.get(i);
            rightView = kpiViews.get(i + 1);
            // Both halves share one params object; width 0 with weight 1 splits the row evenly.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            leftView.setLayoutParams(linearLayoutParams);
            rightView.setLayoutParams(linearLayoutParams);
            // Only the left view gets left padding, so a 10 px gap separates the cells without
            // doubling between them.
            leftView.setPadding(10, 0, 10, 10);
            rightView.setPadding(0, 0, 10, 10);
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(leftView);
            layout.addView(rightView);
            retViewList.add(layout);
        }
        return retViewList;
    }

    @Override
    public void onBackFromDetail() {
        // Cancels the timer before finishing, so no refresh fires for a finished activity.
        TimerTaskScheduler.cancelTimer();
        AppState.getCurrentActivity().finish();
    }

    @Override
    public void onRefresh() {
        if (containerLayout != null) {
            containerLayout.removeAllViews();
        }
        // Hides the pull indicator after 600 ms whether or not the fetch has finished; Handler()
        // binds to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshScrollView.stopRefresh();
            }
        }, 600);
        refreashData();
    }

    public List<DcDeviceKpiDataBean> getKpiData() {
        return kpiDataList;
    }

    public Map<String, List<String>> getUpsData() {
        return upsDataMap;
    }

    /**
     * Loads the named class and calls its Context constructor with the current activity. Returns
     * null for an empty name or for any of the caught reflection failures.
     */
    private UpsDataView createCustomView(String className) {
        UpsDataView baseCustomViewIntf = null;
        if (StringUtils.isEmpty(className)) {
            return baseCustomViewIntf;
        }
        try {
            Class<?> clasz = Class.forName(className);
            Constructor<?> constructor = clasz.getDeclaredConstructor(Context.class);
            baseCustomViewIntf = (UpsDataView) constructor.newInstance(getActivity());
        } catch (ClassNotFoundException e) {
            return baseCustomViewIntf;
        } catch (NoSuchMethodException e) {
            return baseCustomViewIntf;
        } catch (java.lang.InstantiationException e) {
            return baseCustomViewIntf;
        } catch (IllegalAccessException e) {
            return baseCustomViewIntf;
        } catch (IllegalArgumentException e) {
            return baseCustomViewIntf;
        } catch (InvocationTargetException e) {
            return baseCustomViewIntf;
        }
        return baseCustomViewIntf;
    }

    /**
     * Hook with an empty body here; it runs right after creation, before type and data are set.
     */
    protected void onCustomViewCreated(ZoneDataView baseCustomViewIntf) {
    }

    /**
     * Runs on the timer's thread, so its work is posted to the UI thread. There it drops old data
     * and calls refreashData, which replaces this timer and fetches again.
     */
    private class DcKpiTimerTask extends TimerTask {

        @Override
        public void run() {
            hostActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    clearData();
                    refreashData();
                }

            });
        }

    }

    private void showDataTime() {

        // Switches from the no-data layout back to the content before the time is stamped.
        noDataLayout.setVisibility(View.GONE);
        refreshScrollView.setVisibility(View.VISIBLE);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeText.setText(sdf.format(new Date()));
    }

    public void onCloseAutoRefreshTask() {
        // Goes through setUserVisibleHint(false), so the timer stops and data is cleared.
        setUserVisibleHint(false);
    }

    /**
     * {&#64;inheritDoc}
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before hostActivity is set, nothing happens, and the super call is skipped as well.
        if (hostActivity != null) {
            if (!isVisibleToUser) {
                if (refreshTimer != null) {
                    TimerTaskScheduler.cancelTimer();
                }
                clearData();
            } else {
                refreashData();
            }
            super.setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * {&#64;inheritDoc}
     */
    @Override
    public void onPause() {
        // Pausing counts as becoming invisible: the timer is cancelled and data is released.
        setUserVisibleHint(false);
        super.onPause();
    }

    /**
     * 释放UPS控件并清空数据
     */
    private void clearData() {
        // free() runs before the reference is dropped, so the widget can release what it holds.
        if (upsView != null) {
            upsView.free();
            upsView = null;
        }
        if (kpiDataList != null) {
            kpiDataList = null;
        }
        if (upsDataMap != null) {
            upsDataMap = null;
        }
    }

    /**
     * {&#64;inheritDoc}
     */
    @Override
    public void onDestroy() {
        clearData();
        super.onDestroy();
    }

}
