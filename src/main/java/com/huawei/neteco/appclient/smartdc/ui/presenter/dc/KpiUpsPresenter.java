/*
 * Loads the UPS KPI map for the device whose FDN is in AppState, for
 * DcDeviceKpiUpsHorizontalActivity. startUpsFetch runs the request on a background thread.
 * handleUpsResponse then stores the map in upsData and posts a code to a handler that the
 * MessageDispatcher builds for the activity. The activity reads the map back through getUpsData.
 */
package com.huawei.neteco.appclient.smartdc.ui.presenter.dc;

import android.os.Handler;

import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.domain.DcDeviceKpiUpsBean;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.DcDeviceKpiUpsHorizontalActivity;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 专门用于UPS设备得到详情
 */
public class KpiUpsPresenter {
    private Handler handler;

    private MessageDispatcher tools;

    private BaseRequest communicator;

    private DcDeviceKpiUpsHorizontalActivity activity;

    private UpsKpiFetchTask fetchTask;

    // UPS的KPI列表
    private Map<String, List<String>> upsData;

    public KpiUpsPresenter(DcDeviceKpiUpsHorizontalActivity context, BaseRequest communicator) {
        this.activity = context;
        this.communicator = communicator;
        this.initHandlers();
    }

    private void initHandlers() {
        Map<Integer, String> params = new HashMap<Integer, String>();

        // Code 1008 is registered but not posted by this class. The other three codes map to the
        // outcomes chosen in handleUpsResponse.
        params.put(1007, "requestDataFailed");

        params.put(1001, "requestNoData");

        params.put(1008, "updateRefreshTime");

        params.put(1005, "handleShowKpiUpsData");

        this.tools = new MessageDispatcher(this.activity, params);
        this.handler = this.tools.createHandler();
    }

    /**
     * 开始获取UPS相关的KPI
     */
    public void startUpsFetch() {
        if (null == this.fetchTask) {
            fetchTask = new UpsKpiFetchTask();
        }

        // Each call creates and shuts down its own executor, so the task finishes on that thread.
        // Overlapping calls may run the shared task at the same time.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(fetchTask);
        executor.shutdown();
    }

    /**
     * 处理KPI的响应
     * 
     * @param request
     */
    public void handleUpsResponse(Response request) {
        // A null response posts 1007. A null bean, a null map or an empty map posts 1001, and a
        // map with entries posts 1005. upsData is replaced whenever the bean is non-null, even by
        // an empty map.
        if (null == request) {
            handler.sendEmptyMessage(1007);
        } else {
            DcDeviceKpiUpsBean bean = (DcDeviceKpiUpsBean) request.getResponseData();
            if (null == bean) {
                handler.sendEmptyMessage(1001);
            } else {
                upsData = bean.getData();
                if ((null == upsData) || (0 == upsData.size())) {
                    handler.sendEmptyMessage(1001);
                } else {
                    handler.sendEmptyMessage(1005);
                }
            }
        }
    }

    /**
     * 用于获取与UPS相关的KPI数据的线程
     */
    private class UpsKpiFetchTask implements Runnable {

        private Response response;

        @Override
        public void run() {
            Map<String, String> params = new HashMap<String, String>();

            params.put("fdn", AppState.getDeviceFdn());

            // Uses the same request code and parameters as the UPS fetch in DeviceKpiPresenter,
            // and runs on the executor thread.
            response = communicator.sendRequest("2045", params);

            handleUpsResponse(response);
        }

    }

    /**
     * 获取ups的kpi的数据
     */
    public Map<String, List<String>> getUpsData() {
        return upsData;
    }

}
