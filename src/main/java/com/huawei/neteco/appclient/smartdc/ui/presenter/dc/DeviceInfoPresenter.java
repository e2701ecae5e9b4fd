/*
 * Fetches the attributes of the device whose FDN is held in AppState and keeps them for a
 * fragment. The fragment is told to redraw through handler messages 1002 and 1004. queryDeviceInfo
 * only fetches and stores. Callers then invoke showDeviceInfo or showDeviceConfigDetail so the
 * dispatcher-built handler delivers the matching code.
 */
package com.huawei.neteco.appclient.smartdc.ui.presenter.dc;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.domain.DcAppDeviceAttrInfo;
import com.huawei.neteco.appclient.smartdc.domain.DcDeviceDataBean;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;
import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取设备详情
 */
public class DeviceInfoPresenter
{
	private Handler handler;
	
	private MessageDispatcher tools;
	
	private BaseRequest communicator;
	
	private Fragment fragment;

	/**
	 * Set only by a query whose response and bean are both non-null. A failed query leaves the
	 * previous value, which is null at first.
	 */
	private DcAppDeviceAttrInfo deviceAttrInfo;
	
	public DeviceInfoPresenter(Fragment fragment)
	{
		this.communicator = MyApplication.getCommunicator();
		this.fragment = fragment;
		initHandlers();
	}

	public DcAppDeviceAttrInfo getDeviceAttrInfo() {
	    return deviceAttrInfo;
	}

	private void initHandlers()
	{
		Map<Integer, String> params = new HashMap<Integer, String>();
		
		params.put(1002, "handlerShowDeviceInfo");
		params.put(1004, "handlerShowDeviceConfigDetailInfo");

		tools = new MessageDispatcher(fragment, params);
		this.handler = tools.createHandler();
	}

	// 获取Handler
	public Handler getHandler()
	{
		return handler;
	}

	/**
	 * 显示设备信息
	 */
	public void showDeviceInfo()
	{
		handler.sendEmptyMessage(1002);
	}

	/**
	 * 显示设备配置信息
	 */
	public void showDeviceConfigDetail()
	{
		handler.sendEmptyMessage(1004);
	}

	/**
	 * 查询设备信息
	 */
	public void queryDeviceInfo() {
	    // Needs the fragment to be attached to an activity, because the loading text is read from
	    // that activity's resources. The cancel listener comes from the same dispatcher as the
	    // handler.
	    LoadingDialogHelper.showLoading(
	            fragment.getActivity().getResources().getString(R.string.loading_msg),
	            true, tools.createDialogCancelListener());
	    Map<String, String> param = new HashMap<String, String>();
	    param.put("fdn", AppState.getDeviceFdn()); // 查询设备FDN编号
	    // The request blocks the calling thread until sendRequest returns. No message is posted
	    // here, whatever the outcome.
	    Response response = this.communicator.sendRequest("2014", param);
	    if (null != response) {
	        DcDeviceDataBean dataBean = (DcDeviceDataBean) response.getResponseData();
	        if (null != dataBean) {
	            deviceAttrInfo = dataBean.getData(); // 获取设备详情
	        }
	    }
	}
}
