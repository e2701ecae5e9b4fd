/*
 * Shows UPS KPI data in a view that is refetched and rebuilt on a timer. onResume applies the
 * saved language and calls startRefresh, which restarts the scheduler with a DcKpiTimerTask, asks
 * KpiUpsPresenter to fetch UPS data and creates a fresh UPS view. Each timer tick moves to the UI
 * thread and calls startRefresh again. handleShowKpiUpsData, requestDataFailed and requestNoData
 * take a Message and switch between the UPS view and the no-data layout. onPause cancels the timer
 * and nulls refreshTimer, so a tick still queued on the UI thread does nothing.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.dc;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.service.TimerTaskScheduler;
import com.huawei.neteco.appclient.smartdc.ui.presenter.dc.KpiUpsPresenter;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;
import com.huawei.neteco.appclient.smartdc.ui.view.DcDeviceKpiUpsPowerSupplyView;
import com.huawei.neteco.appclient.smartdc.util.LanguageUtils;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;

import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * UPS
 * <UPSKpi子页面界面显示>
 */
public class DcDeviceKpiUpsHorizontalActivity extends BaseActivity {
    private RelativeLayout containerLayout;

    private DcDeviceKpiUpsPowerSupplyView upsView;

    private KpiUpsPresenter kpiDataPresenter;

    private Map<String, List<String>> upsDataMap;

    private RelativeLayout noDataLayout;

    private ImageView kpiMinButton;

    /**
     * Null while the screen is paused; DcKpiTimerTask checks it before restarting the refresh.
     */
    private TimerTaskScheduler refreshTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.dc_device_kpi_ups_horizontal_activity_layout;
    }

    @Override
    protected int getContentViewId() {
        return R.id.main_view;
    }

    @Override
    protected void initViews() {
        // The presenter shares this activity's communicator and is created before any refresh can
        // start.
        kpiDataPresenter = new KpiUpsPresenter(this, communicator);
        containerLayout = (RelativeLayout) findViewById(R.id.container_rl);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data);
        kpiMinButton = (ImageView) findViewById(R.id.kpi_ups_min);
    }

    @Override
    protected void initData() {
        kpiMinButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        String languageSp = PreferenceHelper.getInstance().getString("language", "");
        // Applied before startRefresh so the newly created view picks up the saved language.
        LanguageUtils.setLanguage(this, languageSp);
        startRefresh();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (refreshTimer != null) {
            // cancelTimer is static on TimerTaskScheduler; clearing the field is what stops a
            // queued tick from rescheduling.
            TimerTaskScheduler.cancelTimer();
            refreshTimer = null;
        }
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.kpi_ups_min) {
            // The view is freed before finish so a late handleShowKpiUpsData call returns early.
            releaseUpsView();
            finish();
        }
    }

    /**
     * 释放UPS视图
     */
    private void releaseUpsView() {
        if (upsView != null) {
            upsView.free();
            upsView = null;
        }
        if (upsDataMap != null) {
            // Dropping the data map here makes a later handleShowKpiUpsData call reload it from
            // the presenter.
            upsDataMap = null;
        }
    }

    /**
     * 开始启动配电数据刷新定时器
     */
    private void startRefresh() {
        if (refreshTimer != null) {
            // The previous timer is cancelled before a new scheduler instance replaces it.
            TimerTaskScheduler.cancelTimer();
        }
        refreshTimer = TimerTaskScheduler.getInstance(new DcKpiTimerTask());
        refreshTimer.scheduleTimer(1L);

        if (kpiDataPresenter != null) {
            kpiDataPresenter.startUpsFetch();
        }

        // Every refresh frees the old view and adds a new one, so a view hidden by showNoData
        // comes back visible.
        createUpsView();
    }

    private void createUpsView() {
        if (upsView != null) {
            upsView.free();
            upsView = null;
        }
        upsView = new DcDeviceKpiUpsPowerSupplyView(DcDeviceKpiUpsHorizontalActivity.this, null, 0,
                true);
        if (containerLayout != null) {
            containerLayout.removeAllViews();
            mst.adaptView(upsView);
            containerLayout.addView(upsView);
        }
    }

    /**
     * 页签数据刷新
     */
    private class DcKpiTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the restart when onPause has already run between the tick and this
                    // UI-thread callback.
                    if (refreshTimer != null) {
                        startRefresh();
                    }
                }
            });
        }
    }

    /**
     * 展示ui函数
     */
    public void handleShowKpiUpsData(Message msg) {
        // 展示数据
        upsDataMap = kpiDataPresenter.getUpsData();
        // upsView is null once releaseUpsView has run before finishing.
        if (upsView == null) {
            return;
        }
        // Only the no-data layout and the button are changed here; the view's visibility comes
        // from its creation in createUpsView.
        noDataLayout.setVisibility(View.GONE);
        kpiMinButton.setVisibility(View.VISIBLE);
        upsView.setUpsData(upsDataMap);
    }

    /**
     * 获取数据失败
     */
    public void requestDataFailed(Message msg) {
        showNoData();
    }

    /**
     * 获取数据无详情
     */
    public void requestNoData(Message msg) {
        showNoData();
    }

    /**
     * Hides the UPS view and the minimize button; a later successful fetch restores their
     * visibility.
     */
    private void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        if (upsView != null) {
            upsView.setVisibility(View.GONE);
        }
        kpiMinButton.setVisibility(View.GONE);
    }
}
