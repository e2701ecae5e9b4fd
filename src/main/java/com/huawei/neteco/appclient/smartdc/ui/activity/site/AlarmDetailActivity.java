/*
 * Shows the details of a single alarm and lets the user open the device screen for the alarm's
 * source. setStatusBarColor creates the presenter and keeps the launching intent's extras, and
 * each load reads both, so it has to run before the first load. onResume starts a background load
 * that stores the result in alarmDetail and hands it to the presenter. The display step,
 * handlerShowViewDetail, fills every view from that field. The failure step,
 * handlerRequestMessageFailed, retries once against historical alarms before giving up.
 * isFirstLoad and the "isCurrent" extra are the shared state that limits this fallback to a single
 * retry.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.site;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.util.DateUtil;
import com.huawei.neteco.appclient.smartdc.util.LanguageUtils;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;
import com.huawei.neteco.appclient.smartdc.domain.AlarmDetail;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.alarm.detail.AlarmDetailPresenter;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.DcDevicesFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单个告警信息的详情界面
 */
@SuppressLint("DefaultLocale")
public class AlarmDetailActivity extends BaseActivity {
    
    /**
     * 返回按钮
     */
    private ImageView backIcon = null;
    
    /**
     * 界面标题
     */
    private TextView titleText = null;
    
    /**
     * 确认 按钮
     */
    private TextView confirmButton;
    
    /**
     * 级别图标
     */
    private ImageView severityIcon = null;
    
    /**
     * 级别文字
     */
    private TextView severityText = null;
    
    /**
     * 告警名称
     */
    private TextView alarmNameText = null;
    
    /**
     * 告警实例名称
     */
    private TextView objectInstanceText = null;
    
    /**
     * 清除时间
     */
    private TextView clearedTimeText = null;
    
    /**
     * 清除状态
     */
    private TextView clearedText = null;
    
    /**
     * Threshold information of the alarm; empty when the alarm has none.
     */
    private TextView threshInfoText;
    
    /**
     * 最后发生时间
     */
    private TextView lastOccurTimeText = null;
    
    /**
     * 首次发生时间
     */
    private TextView firstOccurTimeText = null;
    
    /**
     * 清除用户
     */
    private TextView clearedByText = null;
    
    /**
     * 清除方法
     */
    private TextView clearMethodText = null;
    
    /**
     * 清除类型
     */
    private TextView clearTypeText = null;
    
    /**
     * 确认状态
     */
    private TextView acknowledgedStatusText = null;
    
    /**
     * 确认时间
     */
    private TextView acknowledgedTimeText = null;
    
    /**
     * 确认人
     */
    private TextView acknowledgedByText;
    
    /**
     * 流水号
     */
    private TextView alarmSerialText;
    
    /**
     * 设备流水号
     */
    private TextView equipmentSerialText;
    
    /**
     * 设备型号
     */
    private TextView neTypeText;
    
    /**
     * 告警类型
     */
    private TextView eventTypeText;
    
    /**
     * Probable cause code; shown as a number, or left empty when it is 0.
     */
    private TextView probableCauseText;
    
    /**
     * Receives the alarm's additional-information string, not a fixed label text.
     */
    private TextView additionalInfoLabel;
    
    /**
     * Additional text of the alarm; empty when the alarm has none.
     */
    private TextView additionalText;
    
    /**
     * Notification ID; its row is made visible only when the ID is positive.
     */
    private TextView notificationIdText = null;
    
    /**
     * ID
     */
    private TextView alarmIdText = null;
    
    /**
     * 告警源
     */
    private TextView alarmSourceText = null;
    
    /**
     * Clickable row around the alarm source; onClick uses it to open the device screen.
     */
    private RelativeLayout alarmSourceLayout;
    
    /**
     * Created in setStatusBarColor with this activity and the inherited communicator; it performs
     * the load and decides how the result is reported back.
     */
    private AlarmDetailPresenter presenter;
    
    /**
     * Extras of the launching intent, passed to every load. The failure step writes
     * "isCurrent"="false" into them, so every later load, including those from later onResume
     * calls, queries history.
     */
    private Bundle intentExtras;
    
    /**
     * Written on the loader's worker thread and read by handlerShowViewDetail and onClick; it
     * stays null until the first load returns.
     */
    private AlarmDetail alarmDetail;

    /**
     * Cleared after the first failure and never set back, so the fallback to history happens at
     * most once while this activity lives.
     */
    private boolean isFirstLoad = true; // 第一次进入，用于判断是查询实时还是历史


    /** 取消消息后调用 */
    public void handlerCancelMsg(Message msg) {
        // Only reports the cancellation to the user; no state is reset.
        ToastUtils.showLongToast(getString(R.string.operation_cancle_msg));
    }

    /**
     * 获取告警详情失败时的处理。先尝试从历史告警中获取
     */
    public void handlerRequestMessageFailed(Message msg) {
        // On the first failure the query is switched to history and reloaded. Any failure after
        // that, including one from the history query, only shows the error toast.
        if (isFirstLoad) {
            // 从历史告警中查询
            intentExtras.putString("isCurrent", "false");
            isFirstLoad = false;
            loadAlarmDetail();
        }
        else {
            ToastUtils.showLongToast(getString(R.string.get_alarm_detail_err_msg));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutId() {
        return R.layout.site_alarm_detail;
        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected int getContentViewId() {
        return R.id.main_layout;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void initViews() {
        View titleView = findViewById(R.id.head_layout);
        backIcon = (ImageView)titleView.findViewById(R.id.iv_back);
        titleText = (TextView)titleView.findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.alarm_detail));
        
        confirmButton = (TextView)findViewById(R.id.tv_confirm);
        // In DC app mode the confirm button is hidden; otherwise it is shown with the site-details
        // label.
        if (AppState.isDcApp()) {
            confirmButton.setVisibility(View.GONE);
        }
        else {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(getResources().getString(R.string.details_site));
        }
        
        alarmNameText = (TextView)findViewById(R.id.alarm_name);
        objectInstanceText = (TextView)findViewById(R.id.object_instance);
        severityIcon = (ImageView)findViewById(R.id.severity_img);
        severityText = (TextView)findViewById(R.id.severity);
        threshInfoText = (TextView)findViewById(R.id.threshInfo);
        lastOccurTimeText = (TextView)findViewById(R.id.last_occur_time);
        firstOccurTimeText = (TextView)findViewById(R.id.first_occur_time);
        clearedTimeText = (TextView)findViewById(R.id.cleared_time);
        clearedText = (TextView)findViewById(R.id.cleared);
        clearedByText = (TextView)findViewById(R.id.cleared_by);
        acknowledgedStatusText = (TextView)findViewById(R.id.acknowledged_status);
        acknowledgedTimeText = (TextView)findViewById(R.id.acknowledged_time);
        acknowledgedByText = (TextView)findViewById(R.id.tv_acknowledged_by);
        alarmSerialText = (TextView)findViewById(R.id.alarm_serial_number);
        equipmentSerialText = (TextView)findViewById(R.id.equipment_alarm_serial_number);
        neTypeText = (TextView)findViewById(R.id.ne_type);
        eventTypeText = (TextView)findViewById(R.id.event_type);
        probableCauseText = (TextView)findViewById(R.id.probable_cause);
        additionalInfoLabel = (TextView)findViewById(R.id.additional_information);
        additionalText = (TextView)findViewById(R.id.additional_text);
        notificationIdText = (TextView)findViewById(R.id.notification_id);
        clearMethodText = (TextView)findViewById(R.id.clear_method);
        clearTypeText = (TextView)findViewById(R.id.clear_type);
        alarmIdText = (TextView)findViewById(R.id.alarm_id);
        severityIcon = (ImageView)findViewById(R.id.severity_img);
        alarmSourceText = (TextView)findViewById(R.id.alarm_source);
        
        alarmSourceLayout = (RelativeLayout)findViewById(R.id.alarm_source_layout);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void initData() {
        // All three views report to this activity, and onClick tells them apart by view ID.
        backIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        alarmSourceLayout.setOnClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read on every click; when it is null a tap on the source row does nothing at all.
        String siteDn = AppState.getCurrentFdn();

        switch (v.getId()) {
            case R.id.tv_confirm:
                break;
            case R.id.alarm_source_layout:
                // 跳转
                if (siteDn != null) {
                    // OS=1===========网管
                    if (!siteDn.equals("OS=1")) {
                        // This reads the alarmDetail set by the last load, so nothing opens before
                        // a load has finished.
                        if (alarmDetail != null) {
                            // Opens the device screen for the alarm's source within the current
                            // site DN, using the application context.
                            DcDevicesFragmentActivity.startActivityToDcDviceFragmentActivity(getApplicationContext(), alarmDetail.getSource(),
                                    siteDn);
                        }
                    }
                    else {
                        // A current FDN of exactly "OS=1" shows the network-management toast
                        // instead of opening a device screen.
                        ToastUtils.showToast(getResources().getString(R.string.network_management));
                    }

                }
                break;
        }
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
        // Must exist before loadAlarmDetail runs, because the background task calls it without a
        // null check.
        presenter = new AlarmDetailPresenter(this, communicator);

        Intent intent = getIntent();
        // Without an intent, intentExtras stays null and that null is what gets passed to the
        // presenter.
        if (intent != null) {
            intentExtras = intent.getExtras();
        }
    }

    /**
     * @see Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes to the front, for example when returning from the
        // device screen, using the current intentExtras.
        loadAlarmDetail();
    }
    
    /**
     *加载告警详情
     */
    private void loadAlarmDetail() {
        // The task first shows a cancelable loading dialog whose cancel listener comes from the
        // presenter's message helper. It then loads the detail, stores it, and passes it to the
        // presenter.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 加载loading信息
                LoadingDialogHelper.showLoading(getString(R.string.loading_msg), true,
                        presenter.getMessageHelper().createDialogCancelListener());
                // 加载详情
                alarmDetail = presenter.loadAlarmDetail(intentExtras);
                // The result is handed over as returned; the presenter decides whether the display
                // step or the failure step follows.
                presenter.handleDetailResult(alarmDetail);
            }
        };
        // 告警详情也使用线程池来请求
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(runnable);
        executorService.shutdown();
    }
    
    /**
     * 展示告警详情
     * @param msg
     */
    public void handlerShowViewDetail(Message msg) {
        // 告警名称
        setTextOrEmpty(alarmDetail.getAlarmName(), alarmNameText);
        
        // 告警实例名称
        if (!TextUtils.isEmpty(alarmDetail.getObjectInstance())) {
            // An empty object instance hides its whole row instead of showing blank text.
            objectInstanceText.setText(alarmDetail.getObjectInstance() + "");
        }
        else {
            findViewById(R.id.object_instance_layout).setVisibility(View.GONE);
        }
        
        // 阈值信息
        setTextOrEmpty(alarmDetail.getThreshInfo(), threshInfoText);
        
        // 最后发生时间
        setTextOrEmpty(DateUtil.formatTime(alarmDetail.getLastOccurTime()), lastOccurTimeText);
        
        // 首次发生时间
        setTextOrEmpty(DateUtil.formatTime(alarmDetail.getFirstOccurTime()), firstOccurTimeText);
        
        // 清楚时间
        setTextByCondition("", DateUtil.formatTime(alarmDetail.getClearedTime()), clearedTimeText,
                (alarmDetail.getClearedTime() == 0));
        
        // 状态
        setTextByCondition(getResources().getString(R.string.cleared_state),
                getResources().getString(R.string.uncleared_state), clearedText, alarmDetail.isCleared());
        
        // 清楚人
        setTextByCondition("", alarmDetail.getClearedBy(), clearedByText, StringUtils.isEmpty(alarmDetail
                .getClearedBy()));
        
        // 确认状态
        setTextByCondition(getResources().getString(R.string.acknowledged),
                getResources().getString(R.string.unacknowledged), acknowledgedStatusText,
                alarmDetail.isAcknowledgeStatus());
        
        // 确认人
        setTextOrEmpty(alarmDetail.getAcknowledgeBy(), acknowledgedByText);
        
        // 确认时间
        setTextByCondition("", DateUtil.formatTime(alarmDetail.getAcknowledgeTime()), acknowledgedTimeText,
                (alarmDetail.getAcknowledgeTime() == 0));
        
        // 流水号
        setTextByCondition("", alarmDetail.getSerialNum() + "", alarmSerialText, (alarmDetail.getSerialNum() == 0));
        
        // 设备流水号
        setTextByCondition("", alarmDetail.getEqAlarmSerialNum() + "", equipmentSerialText,
                (alarmDetail.getEqAlarmSerialNum() == 0));
        
        // 设备型号
        setTextByCondition("", alarmDetail.getNeType() + "", neTypeText, StringUtils.isEmpty(alarmDetail.getNeType()));
        
        // 告警类型
        String eventType = alarmDetail.getEventType();
        // Translates the event type into a localized label read from the bundled properties files.
        String alarmType = getAlarmTypeText(eventType);
        setTextByCondition("", alarmType, eventTypeText, StringUtils.isEmpty(alarmType));
        
        // 可能原因
        setTextByCondition("", alarmDetail.getProbableCause() + "", probableCauseText,
                (alarmDetail.getProbableCause() == 0));
        
        // 附加信息
        setTextByCondition("", alarmDetail.getAddiInfo(), additionalInfoLabel, StringUtils.isEmpty(alarmDetail
                .getAddiInfo()));
        
        // 附加文本
        setTextByCondition("", alarmDetail.getAddiText(), additionalText, StringUtils.isEmpty(alarmDetail.getAddiText()));
        
        // 清除方式
        setTextByCondition(getString(R.string.yes), "", clearMethodText,
                !StringUtils.isEmpty(getString(R.string.yes)));
        
        // 清除类型
        String clearType = "";
        // The clear type text is filled in only for cleared alarms; uncleared alarms show "".
        if (alarmDetail.isCleared()) {
            clearType = getString(R.string.clean_type);
        }
        setTextByCondition(clearType, "", clearTypeText, !StringUtils.isEmpty(clearType));
        
        // 告警ID
        setTextByCondition(alarmDetail.getId() + "", "", alarmIdText, (alarmDetail.getId() != 0));
        
        // 源
        setTextByCondition(alarmDetail.getSource(), "", alarmSourceText, !TextUtils.isEmpty(alarmDetail.getSource()));
        
        // 通知id
        if (alarmDetail.getNotifId() > 0) {
            // Only a positive ID makes the row visible; for 0 or less the text is cleared and the
            // row keeps its layout visibility.
            findViewById(R.id.notification_id_layout).setVisibility(View.VISIBLE);
            notificationIdText.setText(alarmDetail.getNotifId() + "");
        }
        else {
            notificationIdText.setText("");
        }
        // 展示级别
        showSeverity();
    }
    
    private String getAlarmTypeText(String eventType) {
        
        // The key is the fixed prefix plus the lower-cased event type. For example,
        // "Communication" gives "oms.fm.alarm.current.condition.communication".
        String key = "oms.fm.alarm.current.condition." + eventType.toLowerCase();
        Properties p = new Properties();
        InputStream is = null;
        String alarmType = "";
        try {
            // A return of 1 from isChineseLocale selects the zh_CN file; any other value selects
            // en_US.
            if (LanguageUtils.isChineseLocale() == 1) {
                is = getResources().getAssets().open("fm.ui_zh_CN.properties");
            }
            else {
                is = getResources().getAssets().open("fm.ui_en_US.properties");
            }
            p.load(is);
            // getProperty returns null when the key is absent, so callers can get null as well as
            // "".
            alarmType = p.getProperty(key);
        }
        catch (IOException e) {
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                }
            }
        }
        // Stays "" when opening or reading the asset throws an IOException; the stream is closed
        // in finally either way.
        return alarmType;
    }
    

    /**
     * 针对无数据情况，特殊处理
     * @param valueStr 字符串
     * @param tv 文本
     */
    private void setTextOrEmpty(String valueStr, TextView tv) {
        // Null and empty values both become an empty text, so no "null" is shown.
        if (!TextUtils.isEmpty(valueStr)) {
            tv.setText(valueStr);
        }
        else {
            tv.setText("");
        }
        
    }
    
    // 根据条件进行处理
    private void setTextByCondition(String valueStr1, String valueStr2, TextView tv, boolean isTrue) {
        if (isTrue) {
            tv.setText(valueStr1);
        }
        else {
            tv.setText(valueStr2);
        }
    }
    
    /**
     * 展示告警级别
     */
    private void showSeverity() {
        // Values 1 to 4 map to critical, major, minor and prompt. Any other value leaves the icon
        // and text as they were. The strings are taken through AppState.getCurrentActivity()
        // rather than this activity.
        int alarmLevel = alarmDetail.getSeverity();
        switch (alarmLevel) {
            // 紧急告警
            case 1:
                severityIcon.setBackgroundResource(R.drawable.icon_72_critical);
                severityText.setText(AppState.getCurrentActivity().getResources()
                        .getString(R.string.remote_critical));
                break;
            // 主要告警
            case 2:
                severityIcon.setBackgroundResource(R.drawable.icon_72_major);
                severityText.setText(AppState.getCurrentActivity().getResources()
                        .getString(R.string.remote_major));
                break;
            // 次要告警
            case 3:
                severityIcon.setBackgroundResource(R.drawable.icon_72_minor);
                severityText
                        .setText(AppState.getCurrentActivity().getResources().getString(R.string.remote_minor));
                break;
            // 提示告警
            case 4:
                severityIcon.setBackgroundResource(R.drawable.icon_72_warning);
                severityText
                        .setText(AppState.getCurrentActivity().getResources().getString(R.string.remote_prompt));
                break;
        }
        
    }

}
