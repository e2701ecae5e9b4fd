/*
 * Builds alarm list and alarm detail requests for DcDeviceAlarmFragment and sends them through a
 * BaseRequest. It reports outcomes by posting numeric message codes to a Handler made by a
 * MessageDispatcher bound to that fragment. queryAlarms returns its parsed result straight to the
 * caller. queryAlarmDetail instead stores the parsed detail in alarmDetail and then signals
 * success or failure, so the fragment reads getAlarmDetail after the code arrives. The dispatcher
 * and handler are created in the constructor, so every method can use them at once.
 */
package com.huawei.neteco.appclient.smartdc.ui.presenter.dc;

import android.os.Handler;

import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.domain.AlarmArrybean;
import com.huawei.neteco.appclient.smartdc.domain.AlarmDetail;
import com.huawei.neteco.appclient.smartdc.domain.AlarmGetInput;
import com.huawei.neteco.appclient.smartdc.domain.AlarmInfo;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.ui.fragment.DcDeviceAlarmFragment;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询告警列表和告警详情
 */
public class AlarmPresenter {
    private DcDeviceAlarmFragment fragment;

    private MessageDispatcher tools;

    private Handler handler;

    /**
     * Holds the latest detail response, set by handleAlarmDetail. After a failure it can hold an
     * unsuccessful detail or null, so read it only after code 1006 has been posted.
     */
    private AlarmDetail alarmDetail = null;

    private BaseRequest communicator = null;

    public AlarmPresenter(DcDeviceAlarmFragment fragment, BaseRequest communicator) {
        this.fragment = fragment;
        this.communicator = communicator;
        initHandlers();
    }

    public AlarmDetail getAlarmDetail() {
        return this.alarmDetail;
    }

    private void initHandlers() {
        // Pairs each message code with a handler name for the dispatcher. Codes 1005 and 1006
        // share one name, and codes 1003, 1004, 1005 and 1008 are registered here but never posted
        // by this class.
        Map<Integer, String> params = new HashMap<Integer, String>();
        params.put(1001, "handlerShowAlarmList");
        params.put(1002, "handlerNoMoreData");
        params.put(1003, "handlerCancelOperation");
        params.put(1004, "handlerSmsSendError");
        params.put(1005, "handlerShowAlarmDeatil");
        params.put(1006, "handlerShowAlarmDeatil");
        params.put(1007, "handlerRequestMessageFailed");
        params.put(1008,
                "updateRefreshTime");
       
        this.tools = new MessageDispatcher(fragment, params);
        this.handler = tools.createHandler();

    }

    public MessageDispatcher getTools() {
        return tools;
    }

    /**
     * Sends the request on the calling thread and returns the response data cast to AlarmArrybean,
     * or null when sendRequest returns null. Page count, page number and request type are always
     * sent as decimal strings. The other filters are added only when non-empty, so a null
     * severity, for example, leaves the severity key out entirely.
     */
    public AlarmArrybean queryAlarms(AlarmGetInput input) {
        // 构造请求数据
        Map<String, String> paramsFault = new HashMap<String, String>();
        paramsFault.put("pageCount",
                new StringBuilder(String.valueOf(input.getPageCount())).toString());
        paramsFault.put("pageNum",
                new StringBuilder(String.valueOf(input.getPageNum())).toString());
        paramsFault.put("requestType",
                new StringBuilder(String.valueOf(input.getRequestType())).toString());
        String flag = input.getFlag();
        if (!StringUtils.isEmpty(flag)) {
            paramsFault.put("flag", flag);
        }
        String startTime = input.getStartTime();
        if (!StringUtils.isEmpty(startTime)) {
            paramsFault.put("startTime", startTime);
        }
        String endTime = input.getEndTime();
        if (!StringUtils.isEmpty(endTime)) {
            paramsFault.put("endTime", endTime);
        }
        String severity = input.getSeverity();
        if (!StringUtils.isEmpty(severity)) {
            paramsFault.put("severity", severity);
        }
        String keySiteName = input.getSiteName();
        if (!StringUtils.isEmpty(keySiteName)) {
            paramsFault.put("siteName", keySiteName);
        }
        String keySiteDn = input.getFdn();
        if (!StringUtils.isEmpty(keySiteDn)) {
            paramsFault.put("fdn", keySiteDn);
        }
        paramsFault.put("isAck", "");
        
        Response request = communicator.sendRequest("3007", paramsFault);
        if (request == null) {
            return null;
        }
        else {
            return (AlarmArrybean) request.getResponseData();
        }
    }
    
    /**
     *    显示告警
     */
    public void showAlarmList() {
        handler.sendEmptyMessage(1001);
    }
    /**
     *   显示无更多数据
     */
    public void showNoMoreData() {
        handler.sendEmptyMessage(1002);
    }

    /**
     * Looks up one alarm by its site FDN and its alarm serial number, then hands the response to
     * handleAlarmDetail, which signals the outcome.
     */
    public void queryAlarmDetail(AlarmInfo alarmListInfo) {
        Map<String, String> params = new HashMap<String, String>();
       
        // 设备FDN集合
        String deviceFDN = alarmListInfo.getSiteDn();
        // 告警序号
        String alarmSN = alarmListInfo.getAlarmSN();
        params.put("fdn", deviceFDN);
        params.put("alarmSN", alarmSN);
        Response request = communicator.sendRequest("3008", params);
        handleAlarmDetail(request);
    }

    /**
     * A null response and a detail whose isSuccess is false both post 1007. Only a non-null
     * successful detail posts 1006.
     */
    public void handleAlarmDetail(Response request) {
        if (request == null) {
            handler.sendEmptyMessage(1007);
        }
        else {
            alarmDetail = (AlarmDetail) request.getResponseData();
            if (alarmDetail != null && alarmDetail.isSuccess()) {
                alarmDetail = (AlarmDetail) request.getResponseData();
                handler.sendEmptyMessage(1006);
            }
            else {
                handler.sendEmptyMessage(1007);
            }
        }
    }
}
