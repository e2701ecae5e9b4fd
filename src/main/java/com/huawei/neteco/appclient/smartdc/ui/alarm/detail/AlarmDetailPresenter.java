/*
 * Fetches the detail of one alarm and reports the result to AlarmDetailActivity through message
 * codes. The constructor builds a MessageDispatcher on the activity that maps 1001, 1002 and 2 to
 * handler method names. loadAlarmDetail builds request "3008" from the bundle's alarm serial, fdn
 * and, for a non-current alarm, its time range, and returns the reply's AlarmDetail or null.
 * handleDetailResult then posts 1001 when the detail succeeded and 1002 otherwise.
 */
package com.huawei.neteco.appclient.smartdc.ui.alarm.detail;

import android.os.Bundle;
import android.os.Handler;

import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.domain.AlarmDetail;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.AlarmDetailActivity;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;
import com.huawei.neteco.appclient.smartdc.util.DateUtil;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class AlarmDetailPresenter {
	private MessageDispatcher messageHelper;

	private Handler handler;

	private AlarmDetailActivity activity;

	private BaseRequest communicator;

	public AlarmDetailPresenter(AlarmDetailActivity activity, BaseRequest communicator) {
		this.activity = activity;
		this.communicator = communicator;
		initHandler();
	}

	private void initHandler() {
		Map<Integer, String> params = new HashMap<Integer, String>();
		params.put(1001, "handlerShowViewDetail");
		params.put(1002, "handlerRequestMessageFailed");
		params.put(2, "handlerCancelMsg");
		messageHelper = new MessageDispatcher(activity, params);
		handler = messageHelper.createHandler();
	}

	public MessageDispatcher getMessageHelper() {
		return messageHelper;
	}

	/**
	 * 加载告警详情
	 */
	public AlarmDetail loadAlarmDetail(Bundle bundles) {
		// Stays null when the bundle lacks alarm_sn or fdn, or when the request returns no
		// response.
		AlarmDetail data = null;
		if (bundles != null && bundles.get("alarm_sn") != null
				&& bundles.get("fdn") != null) {
			Map<String, String> params = new HashMap<String, String>();
			String alarmSn = (String) bundles.get("alarm_sn");
			String fdn = (String) bundles.get("fdn");
			if (fdn != null && fdn.length() != 0) {
				params.put("fdn", fdn);
			}
			if (StringUtils.isEmpty(alarmSn)) {
				// An empty alarm serial is sent as "0".
				params.put("alarmSN", "0");
			} else {
				params.put("alarmSN", alarmSn);
			}
			String IsCurrent = bundles
					.getString("isCurrent");

			// The time range is sent only when isCurrent is exactly "false".
			if (IsCurrent != null && IsCurrent.equals("false")) {
				// Long.parseLong throws NumberFormatException when occured_time or clear_time is
				// missing or not numeric.
				long occuredTime = Long.parseLong(((String) bundles
						.get("occured_time")));
				long clearTime = Long.parseLong(((String) bundles
						.get("clear_time")));
				String startTime;
				String clearString;
				// Orders the two times so startTime is the earlier one; e.g. occured 2000 and
				// clear 1000 send start 1000 and end 2000.
				if (occuredTime < + clearTime) {
					startTime = DateUtil.formatTime(occuredTime);
					clearString = DateUtil.formatTime(clearTime);
				} else {
					clearString = DateUtil.formatTime(occuredTime);
					startTime = DateUtil.formatTime(clearTime);
				}
				params.put("startTime", startTime);
				params.put("endTime", clearString);
			}

			Response request = communicator.sendRequest("3008", params);

			if (request != null) {
				data = (AlarmDetail) request.getResponseData();
			}
		}
		return data;
	}

	/**
	 * 根据告警详情结果发送显示或失败消息
	 * 
	 * @param alarmDetail
	 *            告警详情
	 */
	public void handleDetailResult(AlarmDetail alarmDetail) {
		// A null detail, from a failed or skipped request, posts the failure message 1002.
		if (alarmDetail != null && alarmDetail.isSuccess()) {
			handler.sendEmptyMessage(1001);
		} else {
			handler.sendEmptyMessage(1002);
		}
	}

}
