/*
 * Queries one page of alarms with request "3007" and signals the owning activity through message
 * codes. The constructor registers 1001, 1003, 2 and 11112 with a MessageDispatcher on the
 * activity. queryAlarmList builds the request from a stored region filter plus the optional fields
 * of AlarmGetInput and returns the reply's AlarmArrybean, or null when there is no response. The
 * caller then uses showAlarmList or showNoMoreData to post 1001 or 1003, which the dispatcher
 * routes to the activity's handler methods.
 */
package com.huawei.neteco.appclient.smartdc.ui.alarm.detail;

import android.app.Activity;
import android.os.Handler;

import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.domain.AlarmArrybean;
import com.huawei.neteco.appclient.smartdc.domain.AlarmGetInput;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.impl.NetEcoCommunicator;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class AlarmListPresenter {
	/**
	 * The initializer is overwritten by the constructor argument, so queries use the caller's
	 * communicator.
	 */
	private BaseRequest communicator = new NetEcoCommunicator();

	private Activity activity;

	private MessageDispatcher messageHelper;

	private Handler handler;

	public AlarmListPresenter(Activity activity, BaseRequest communicator) {
		this.activity = activity;
		this.communicator = communicator;
		initHandler();
	}

	private void initHandler() {
		Map<Integer, String> siteParams = new HashMap<Integer, String>();
		siteParams.put(1001, "handlerShowAlarmList");
		siteParams.put(1003, "handlerNoMoreData");
		siteParams.put(2, "handlerCancelOperation");
		siteParams.put(11112, "handlerSmsSendError");
		messageHelper = new MessageDispatcher(activity, siteParams);
		handler = messageHelper.createHandler();
	}

	public MessageDispatcher getMessageHelper() {
		return messageHelper;
	}

	/**
	 * get alarm list includes history alarm and current alarm
	 * 
	 * @param siteInput
	 *            alarm input
	 * @return alarm list
	 */
	public AlarmArrybean queryAlarmList(AlarmGetInput siteInput) {
		// The preferred region: the DC app keeps it per server and user. A value of "/" means no
		// filter and becomes empty; otherwise the semicolon list turns into a comma list, e.g.
		// "a;b" becomes "a,b".
		String fdn = PreferenceHelper.getInstance().getString(AppState.isDcApp()
				? AppState.getIpUserName() + "DcFdnListParam" : "SubDnListParam", "");
		// Exact "/" only; any other value, including empty, goes through the semicolon
		// replacement.
		if ("/".equals(fdn)) {
			fdn = "";
		} else {
			fdn = fdn.replaceAll(";", ",");
		}
		Map<String, String> siteParamsFault = new HashMap<String, String>();
		siteParamsFault
				.put("pageCount", siteInput.getPageCount() + "");
		siteParamsFault.put("pageNum", siteInput.getPageNum() + "");
		siteParamsFault.put("requestType",
				siteInput.getRequestType() + "");
		siteParamsFault.put("fdn", fdn);
		// isAck is always sent, and always empty.
		siteParamsFault.put("isAck", "");

		String siteflag = siteInput.getFlag();
		String siteStartTime = siteInput.getStartTime();
		String siteEndTime = siteInput.getEndTime();
		String siteSeverity = siteInput.getSeverity();
		String siteName = siteInput.getSiteName();
		String siteDn = siteInput.getFdn();
		String isSiteCleared = siteInput.getIsCleared();
		// Each optional field is added only when non-empty, so the server never receives empty
		// values for them.
		if (!StringUtils.isEmpty(siteflag)) {
			siteParamsFault.put("flag", siteflag);
		}
		if (!StringUtils.isEmpty(siteStartTime)) {
			siteParamsFault.put("startTime", siteStartTime);
		}
		if (!StringUtils.isEmpty(siteEndTime)) {
			siteParamsFault.put("endTime", siteEndTime);
		}
		if (!StringUtils.isEmpty(siteSeverity)) {
			siteParamsFault.put("severity", siteSeverity);
		}
		if (!StringUtils.isEmpty(siteName)) {
			siteParamsFault.put("siteName", siteName);
		}
		if (!StringUtils.isEmpty(siteDn)) {
			// A non-empty fdn from the input overrides the stored region filter put in earlier.
			siteParamsFault.put("fdn", siteDn);
		}
		if (!StringUtils.isEmpty(isSiteCleared)) {
			siteParamsFault.put("cleared", isSiteCleared);
		}

		Response siteRequest = communicator.sendRequest("3007", siteParamsFault);
		// The cast assumes request "3007" always returns an AlarmArrybean as its response data.
		return siteRequest == null ? null : (AlarmArrybean) siteRequest.getResponseData();
	}

	public void showAlarmList() {
		handler.sendEmptyMessage(1001);
	}

	/**
	 * Posts 1003, routed to the activity's handlerNoMoreData.
	 */
	public void showNoMoreData() {
		handler.sendEmptyMessage(1003);
	}
}
