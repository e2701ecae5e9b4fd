/*
 * Fetches the attribute record for the device FDN held in AppState and returns it to the caller,
 * for a fragment that shows room details. Display is signalled separately through showRoomInfo,
 * which posts code 1002 to a handler that the MessageDispatcher builds for that fragment.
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
 * 显示机房信息的代理类
 */
public class RoomInfoPresenter {

    private Handler handler;

    private MessageDispatcher tools;

    /**
     * Initialized before the constructor body runs, so it is ready for any query after
     * construction.
     */
    private BaseRequest communicator = MyApplication.getCommunicator();

    private Fragment fragment;

    public RoomInfoPresenter(Fragment fragment) {
        this.fragment = fragment;
        initHandlers();
    }

    /**
     * 初始化Handler
     */
    private void initHandlers() {
        Map<Integer, String> params = new HashMap<Integer, String>();

        params.put(1002, "handlerShowRoomInfo");

        tools = new MessageDispatcher(fragment, params);
        this.handler = tools.createHandler();
    }

    /**
     * 获取handler
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * 显示房间信息
     */
    public void showRoomInfo() {
        handler.sendEmptyMessage(1002);
    }

    /**
     * 查询机房信息
     */
    public DcAppDeviceAttrInfo queryRoomInfo() {
        // Requires the fragment to be attached, because the loading text comes from its activity's
        // resources.
        LoadingDialogHelper.showLoading(
                fragment.getActivity().getResources().getString(R.string.loading_msg), true,
                tools.createDialogCancelListener());
        Map<String, String> param = new HashMap<String, String>();
        param.put("fdn", AppState.getDeviceFdn()); // 查询设备FDN编号
        // Blocks until the request returns. The result is returned rather than stored, and null
        // covers both a null response and a null bean.
        Response response = communicator.sendRequest("2014", param);
        if (null != response) {
            DcDeviceDataBean dataBean = (DcDeviceDataBean) response.getResponseData();
            if (null != dataBean) {
                return dataBean.getData(); // 获取设备详情
            }
        }
        return null;
    }

}
