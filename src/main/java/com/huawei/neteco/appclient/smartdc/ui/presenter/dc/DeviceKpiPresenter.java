/*
 * Loads two KPI sets for the device whose FDN is in AppState: a general list and a UPS map keyed
 * by string. Each set is fetched on its own background thread. A fetch task sends its request, and
 * handleKpiResponse then stores the parsed data in kpiData or upsData and posts a message code to
 * the dispatcher-built handler. The receiver reads the data back through the getters. Both fields
 * are written on the worker thread, so read them only after the matching code arrives.
 */
package com.huawei.neteco.appclient.smartdc.ui.presenter.dc;

import android.os.Handler;

import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.domain.DcDeviceKpiBean;
import com.huawei.neteco.appclient.smartdc.domain.DcDeviceKpiDataBean;
import com.huawei.neteco.appclient.smartdc.domain.DcDeviceKpiUpsBean;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.fragment.DcDeviceKPIFragment;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 获取设备KPI列表和UPS的KPI列表
 */
public class DeviceKpiPresenter {
	private Handler handler;

	private MessageDispatcher tools;

	private BaseRequest communicator;

	private DcDeviceKPIFragment fragment;

	/**
	 * Created on first use and reused by later fetches. It keeps no state of its own between runs.
	 */
	private KpiFetchTask kpiFetchTask;

	private KpiUpsFetchTask upsFetchTask;

	// KPI列表
	private List<DcDeviceKpiDataBean> kpiData;

	// UPS的KPI列表
	private Map<String, List<String>> upsData;

	public DeviceKpiPresenter(DcDeviceKPIFragment fragment, BaseRequest communicator) {
		this.fragment = fragment;
		this.communicator = communicator;
		initHandlers();
	}

	private void initHandlers() {

		Map<Integer, String> params = new HashMap<Integer, String>();

		params.put(1007, "requestDataFailed");

		params.put(1001, "requestNoData");

		params.put(1008, "updateRefreshTime");
        
		params.put(1005, "handleShowKpiUpsData");
		
		params.put(1006, "handleShowKpiData");
       
		tools = new MessageDispatcher(fragment, params);
		this.handler = tools.createHandler();
	}
	
	/**
	 * 开始获取KPI数据
	 */
	public void startKpiFetch() {
	    
        if (kpiFetchTask == null)
        {
            kpiFetchTask = new KpiFetchTask();
        }
        
        // A new single-thread executor is created on each call. Calling shutdown right after
        // submit lets the queued task finish and then ends the thread, so repeated calls can run
        // fetches at the same time.
        ExecutorService kpiExecutor = Executors.newSingleThreadExecutor();
        kpiExecutor.submit(kpiFetchTask);
        kpiExecutor.shutdown();
	}
	
	/**
	 * 开始与UPS相关的KPI数据
	 */
	public void startUpsFetch(){
	    if (upsFetchTask == null) {
	        upsFetchTask = new KpiUpsFetchTask();
	    }
	    
	    ExecutorService upsExecutor = Executors.newSingleThreadExecutor();
	    upsExecutor.submit(upsFetchTask);
	    upsExecutor.shutdown();
	}

	/**
	 * Chooses the code by outcome: a null response posts 1007, and a null bean or empty data posts
	 * 1001. Data with at least one entry posts 1005 for UPS or 1006 for the list. For example, an
	 * empty UPS map still replaces upsData before 1001 is sent.
	 */
	public void handleKpiResponse(Response request, boolean isUps) {
		if (request == null) {
			handler.sendEmptyMessage(1007);
		} else {
			if (isUps) {
				DcDeviceKpiUpsBean bean = (DcDeviceKpiUpsBean) request.getResponseData();

				if (bean == null) {
					handler.sendEmptyMessage(1001);
				} else {
					upsData = bean.getData();
					if (upsData == null || upsData.size() == 0) {
						handler.sendEmptyMessage(1001);
					} else {
						handler.sendEmptyMessage(1005);
					}
				}
			} else {
				DcDeviceKpiBean bean = (DcDeviceKpiBean) request.getResponseData();

				if (bean == null) {
					handler.sendEmptyMessage(1001);
				}else {
					kpiData = bean.getData();
					if (kpiData == null || kpiData.size() == 0) {
						handler.sendEmptyMessage(1001);
					}else {
						handler.sendEmptyMessage(1006);
					}
				}
			}
		}
	}

	/**
	 * 获取KPI列表
	 */
	public List<DcDeviceKpiDataBean> getKpiData() {
		return kpiData;
	}

	/**
	 * 返回UPS的KPI列表
	 */
	public Map<String, List<String>> getUpsData() {
		return upsData;
	}

	/**
	 * 用于获取KPI数据的线程
	 */
	private class KpiFetchTask implements Runnable {
		@Override
		public void run() {
			Map<String, String> params = new HashMap<String, String>();

			params.put("fdn", AppState.getDeviceFdn());

			// Runs on the executor thread, so handleKpiResponse and its handler post happen off
			// the caller's thread.
			Response request = communicator.sendRequest("2044", params);

			handleKpiResponse(request, false);
		}
	}

	/**
	 * 用于获取与UPS相关的KPI数据的线程
	 */
	private class KpiUpsFetchTask implements Runnable {

		private Response response;

		@Override
		public void run() {
			Map<String, String> params = new HashMap<String, String>();

			params.put("fdn", AppState.getDeviceFdn());

			response = communicator.sendRequest("2045", params);

			handleKpiResponse(response, true);
		}

	}
}
