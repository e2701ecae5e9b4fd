/*
 * Shows one device's alarms as a paged list with pull-to-refresh, load-more and a detail panel.
 * Each load runs on a short-lived single-thread executor. AlarmThread clears pageAlarmList, and
 * fetchAlarmPage asks AlarmPresenter for page pageNum of pageSize rows for the device FDN held in
 * AppState. The presenter's showAlarmList is then called, and handlerShowAlarmList merges the page
 * into totalAlarmList and redraws. isLocked is set before each load and cleared when the list is
 * drawn or no more data is reported, so pull and load-more requests are ignored while it is set.
 * Tapping a row queries the detail on another executor; handlerShowAlarmDeatil swaps the list for
 * the detail layout, and onBackFromDetail swaps it back.
 */
package com.huawei.neteco.appclient.smartdc.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.BackListener;
import com.huawei.neteco.appclient.smartdc.callback.PullRefreshListener;
import com.huawei.neteco.appclient.smartdc.util.ComponentizationLoader;
import com.huawei.neteco.appclient.smartdc.util.DateUtil;
import com.huawei.neteco.appclient.smartdc.util.LanguageUtils;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;
import com.huawei.neteco.appclient.smartdc.domain.AlarmArrybean;
import com.huawei.neteco.appclient.smartdc.domain.AlarmDetail;
import com.huawei.neteco.appclient.smartdc.domain.AlarmGetInput;
import com.huawei.neteco.appclient.smartdc.domain.AlarmInfo;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.ContainView;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CurrentActivity;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CustomView;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.presenter.dc.AlarmPresenter;
import com.huawei.neteco.appclient.smartdc.ui.adpter.AlarmListAdapter;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseFragment;
import com.huawei.neteco.appclient.smartdc.ui.view.RefreshListView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as its own scroll listener, to toggle the go-to-top button, and as a back listener, to
 * leave the detail panel before leaving the screen.
 */
public class DcDeviceAlarmFragment extends BaseFragment implements AbsListView.OnScrollListener, BackListener{

    
    /**
     * 告警列表listView
     */
    private RefreshListView alarmListView;
    
    /**
     *设备告警的p对象 
     */
    private AlarmPresenter alarmPresenter;
    
    /**
     *fragment的公共activity 
     */
    private FragmentActivity activity;
    
    /**
     * 设备告警数据加载线程
     */
    private AlarmThread alarmThread;
    
    /**
     * Componentization config for this fragment class, looked up in onCreateView;
     * refreshAlarmListView reads its "lv_alarm" container to set the adapter's type name.
     */
    private CurrentActivity currentActivity;
    
    /**
     * 当前请求的页码
     */
    private int pageNum = 1;
    
    /**
     * alarm总数
     */
    private int totalCount = 0;
    
    /**
     * 告警当前的行数
     */
    private int currentCount = 0;
    
    /**
     * 告警每页行数
     */
    private int pageSize = 20;
    
    /**
     * 是否加锁
     */
    private boolean isLocked = false;
    
    /**
     * 界面是否已创建
     */
    private boolean isViewCreated = false;
    
    /**
     * 每页告警集合
     */
    private ArrayList<AlarmInfo> pageAlarmList = new ArrayList<AlarmInfo>();
    
    /**
     * 总告警集合
     */
    private ArrayList<AlarmInfo> totalAlarmList = new ArrayList<AlarmInfo>();
    
    /**
     * 告警适配器
     */
    private AlarmListAdapter alarmAdapter;
    
    /**
     * 无数据时显示
     */
    private RelativeLayout noDataLayout;
    
    
    /**
     * Severity icon; findViews looks it up twice and keeps the one found from contentView, and
     * updateSeverityView sets its background.
     */
    private ImageView severityImage = null;
    
    /**
     * 事件级别
     */
    private TextView severityText = null;
    
    /**
     * 告警名称
     */
    private TextView alarmNameText = null;
    
    /**
     * 目标实例
     */
    private TextView objectInstanceText = null;
    
    /**
     * 清除时间
     */
    private TextView clearedTimeText = null;
    
    /**
     * 是否清除
     */
    private TextView clearedText = null;
    
    /**
     * 最近发生时间
     */
    private TextView lastOccurTimeText = null;
    
    /**
     * 首次发生时间
     */
    private TextView firstOccurTimeText = null;
    
    /**
     * 清除者
     */
    private TextView clearedByText = null;
    
    /**
     * 告警清除方法
     */
    private TextView clearMethodText = null;
    
    /**
     * 告警清除类型
     */
    private TextView clearTypeText = null;
    
    /**
     * 是否确认
     */
    private TextView acknowledgedStatusText = null;
    
    /**
     * 确认时间
     */
    private TextView acknowledgedTimeText = null;
    
    /**
     * 通知ID
     */
    private TextView notificationIdText = null;
    
    /**
     * 告警ID
     */
    private TextView alarmIdText = null;
    
    /**
     * 阈值信息
     */
    private TextView threshInfoText = null;
    
    /**
     * 序列号
     */
    private TextView serialNumberText = null;
    
    /**
     * 设备告警序列号
     */
    private TextView eqAlarmSerialNumberText = null;
    
    /**
     * 网元类型
     */
    private TextView neTypeText = null;
    
    /**
     * 告警类型
     */
    private TextView eventTypeText = null;
    
    /**
     * 可能原因
     */
    private TextView probableCauseText = null;
    
    /**
     * 附加信息
     */
    private TextView additionalInfoText = null;
    
    /**
     * 附加文本
     */
    private TextView additionalText = null;
    
    /**
     * 确认者
     */
    private TextView acknowledgedByText = null;
    
    /**
     * 告警来源
     */
    private TextView alarmSourceText = null;
	
	/**
	 * Detail panel; it and alarmListView are shown one at a time: handlerShowAlarmDeatil shows it
	 * and onBackFromDetail hides it.
	 */
	private LinearLayout alarmDetailLayout;
	
	/**
	 * Last detail taken from the presenter; updateSeverityView reads it, so it must be assigned
	 * before that call.
	 */
	private AlarmDetail alarmDetail;
	
	/**
	 * 主布局
	 */
	private RelativeLayout mainLayout;
	
	/**
	 * Go-to-top button, shown by onScroll once the list has scrolled past its first rows and
	 * hidden when a row is tapped.
	 */
	private ImageView goToTopButton;
	
	/**
	 * 初始化界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppState.setCurrentFragment(this);
        // The presenter is built before initViews, because the first load started there calls it.
        alarmPresenter = new AlarmPresenter(this, communicator);
        // Must be loaded before the first list draw, which reads its "lv_alarm" container.
        currentActivity=ComponentizationLoader.getInstance().getCurrentActivity(getActivity().getApplicationContext(), getClass().getName());
		contentView = inflater.inflate(R.layout.dc_fragment_device_group_alarm, container, false);
		mainLayout=(RelativeLayout) contentView.findViewById(R.id.main_layout);
		screenHelper.adaptView(mainLayout);
		initViews(inflater, container);
		// Set only after initViews has found the views, so setUserVisibleHint never redraws into
		// null views.
		isViewCreated=true;
		return contentView;
	}
	
	/**
	 * 初始化组件
	 * @param inflater
	 * @param container
	 */
	protected void initViews(LayoutInflater inflater, ViewGroup container) {
		findViews();
		alarmListView.setPullLoadEnable();
		alarmListView.setPullRefreshEnable(true);
		//设置刷新监听事件
		alarmListView.setRefreshDataListener(new MyRefreshListener());
		// Row taps go to onItemClick, which opens the detail panel.
		alarmListView.setOnItemClickListener(this);
		alarmListView.setOnScrollListener(this);
		noDataLayout=(RelativeLayout)contentView.findViewById(R.id.rl_no_data);
		goToTopButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Nothing to scroll to when no alarms are held.
                if(null == alarmListView ||null == totalAlarmList || totalAlarmList.size() == 0){
                    return;
                }
            	alarmListView.smoothScrollToPosition(0); 
            }
        });
		// First load, with pageNum still at its initial value of 1.
		refreashData();
	}
	
	/**
	 * Detail fields are looked up inside alarmDetailLayout, so that layout must be found first;
	 * the list and the go-to-top button come from contentView.
	 */
	private void findViews(){
	    alarmDetailLayout=(LinearLayout)contentView.findViewById(R.id.alarm_detail_ll);
        alarmListView = (RefreshListView)contentView.findViewById(R.id.refresh_listview);
        alarmNameText = (TextView)alarmDetailLayout.findViewById(R.id.alarm_name);
        objectInstanceText = (TextView)alarmDetailLayout.findViewById(R.id.object_instance);
        severityText = (TextView)alarmDetailLayout.findViewById(R.id.severity);
        severityImage = (ImageView)alarmDetailLayout.findViewById(R.id.severity_img);
        threshInfoText = (TextView)alarmDetailLayout.findViewById(R.id.threshInfo);
        lastOccurTimeText = (TextView)alarmDetailLayout.findViewById(R.id.last_occur_time);
        firstOccurTimeText = (TextView)alarmDetailLayout.findViewById(R.id.first_occur_time);
        clearedTimeText = (TextView)alarmDetailLayout.findViewById(R.id.cleared_time);
        clearedText = (TextView)alarmDetailLayout.findViewById(R.id.cleared);
        clearedByText = (TextView)alarmDetailLayout.findViewById(R.id.cleared_by);
        acknowledgedStatusText = (TextView)alarmDetailLayout.findViewById(R.id.acknowledged_status);
        acknowledgedTimeText = (TextView)alarmDetailLayout.findViewById(R.id.acknowledged_time);
        acknowledgedByText = (TextView)alarmDetailLayout.findViewById(R.id.tv_acknowledged_by);
        serialNumberText = (TextView)alarmDetailLayout.findViewById(R.id.alarm_serial_number);
        eqAlarmSerialNumberText = (TextView)alarmDetailLayout.findViewById(R.id.equipment_alarm_serial_number);
        neTypeText = (TextView)alarmDetailLayout.findViewById(R.id.ne_type);
        eventTypeText = (TextView)alarmDetailLayout.findViewById(R.id.event_type);
        probableCauseText = (TextView)alarmDetailLayout.findViewById(R.id.probable_cause);
        additionalInfoText = (TextView)alarmDetailLayout.findViewById(R.id.additional_information);
        additionalText = (TextView)alarmDetailLayout.findViewById(R.id.additional_text);
        notificationIdText = (TextView)alarmDetailLayout.findViewById(R.id.notification_id);
        clearMethodText = (TextView)alarmDetailLayout.findViewById(R.id.clear_method);
        clearTypeText = (TextView)alarmDetailLayout.findViewById(R.id.clear_type);
        alarmIdText = (TextView)alarmDetailLayout.findViewById(R.id.alarm_id);
        // This second lookup of severity_img, from the whole content view, replaces the one made
        // just above.
        severityImage = (ImageView) contentView.findViewById(R.id.severity_img);
        alarmSourceText = (TextView)alarmDetailLayout.findViewById(R.id.alarm_source);
        goToTopButton=(ImageView) contentView.findViewById(R.id.go_to_top);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    // Redraws from alarms already held when the tab becomes visible; no request is sent. The
	    // flag prevents this before onCreateView has found the views.
	    if(isVisibleToUser&&isViewCreated){
	        refreshAlarmListView();
	    }
	    super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * 刷新数据
	 */
	@Override
	public void refreashData() {
		// Keeps the host activity for building the adapter in refreshAlarmListView.
		activity = getActivity();
		// Locks before the load so pull and load-more callbacks are ignored until the list is
		// drawn.
		isLocked = true;
		startAlarmThread();
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    super.onItemClick(parent, view, position, id);
	    // Hidden because the list is about to be replaced by the detail panel; onScroll only shows
	    // it again while the list is visible.
	    goToTopButton.setVisibility(View.GONE);
	    AlarmInfo alarmListInfo = (AlarmInfo)alarmListView.getItemAtPosition(position);
	    loadAlarmDetail(alarmListInfo);
	}
    
	/**
	 * Runs the detail query off the UI thread on a one-shot executor; shutdown lets the single
	 * task finish and then ends the thread.
	 */
	private void loadAlarmDetail(AlarmInfo alarmListInfo){
	    Runnable runnable = new Runnable() {
            
            @Override
            public void run() {
                // The loading dialog is requested from the worker thread before the blocking
                // query.
                showLoadingDialog();
                alarmPresenter.queryAlarmDetail(alarmListInfo);
            }
        };
        
        ExecutorService detailExecutor = Executors.newSingleThreadExecutor();
        detailExecutor.submit(runnable);
        detailExecutor.shutdown();
	}
	

	public void handlerRequestMessageFailed(Message msg) {
		// Only a toast is shown; the list and the detail panel keep their current visibility.
		ToastUtils.showLongToast(getString(R.string.get_alarm_detail_err_msg));
	}

    public void handlerShowAlarmDeatil(Message msg) {
        // Takes the detail the presenter stored after queryAlarmDetail; the list is hidden and the
        // panel shown before the fields are filled.
        alarmDetail = alarmPresenter.getAlarmDetail();
        alarmListView.setVisibility(View.GONE);
		alarmDetailLayout.setVisibility(View.VISIBLE);
	    setTextOrEmpty(alarmDetail.getAlarmName(), alarmNameText);
	    // The whole object-instance row is hidden when there is no value, unlike most fields,
	    // which are only blanked.
	    if(!TextUtils.isEmpty(alarmDetail.getObjectInstance())){
	        alarmDetailLayout.findViewById(R.id.object_instance_layout).setVisibility(View.VISIBLE);
	        objectInstanceText.setText(new StringBuilder().append(alarmDetail.getObjectInstance()).toString());
	    }else{
	        alarmDetailLayout.findViewById(R.id.object_instance_layout).setVisibility(View.GONE);
	    }
	    setTextOrEmpty(alarmDetail.getThreshInfo(), threshInfoText);
	    setTextOrEmpty(DateUtil.formatTime(alarmDetail.getLastOccurTime()), lastOccurTimeText);
	    setTextOrEmpty(DateUtil.formatTime(alarmDetail.getFirstOccurTime()), firstOccurTimeText);
	    // A time of 0 means unset and shows blank; any other value shows the formatted time.
	    // setTextByCondition writes its first string when the condition is true.
	    setTextByCondition("", DateUtil.formatTime(alarmDetail.getClearedTime()), clearedTimeText,alarmDetail.getClearedTime() == 0);
	    
	    // Shows the cleared or the uncleared label, depending on isCleared.
	    setTextByCondition(getResources().getString(R.string.cleared_state), 
	                       getResources().getString(R.string.uncleared_state), clearedText, alarmDetail.isCleared());
	    setTextByCondition("", alarmDetail.getClearedBy(), clearedByText, StringUtils.isEmpty(alarmDetail.getClearedBy()));
	    
	    setTextByCondition(getResources().getString(R.string.acknowledged), getResources().getString(R.string.unacknowledged),
        		acknowledgedStatusText, alarmDetail.isAcknowledgeStatus());
	    setTextOrEmpty(alarmDetail.getAcknowledgeBy(), acknowledgedByText);
	    setTextByCondition("", DateUtil.formatTime(alarmDetail.getAcknowledgeTime()), acknowledgedTimeText, alarmDetail.getAcknowledgeTime() == 0);
	    
	    // Numeric fields treat 0 as none: a serial number of 0 shows blank, and 57 shows "57".
	    setTextByCondition("", new StringBuilder().append(alarmDetail.getSerialNum()).toString(), serialNumberText, alarmDetail.getSerialNum() == 0);
	    
	    setTextByCondition("", new StringBuilder().append(alarmDetail.getEqAlarmSerialNum()).toString(), eqAlarmSerialNumberText, alarmDetail.getEqAlarmSerialNum() == 0);
	    
	    setTextByCondition("", new StringBuilder().append(alarmDetail.getNeType()).toString(), neTypeText, StringUtils.isEmpty(alarmDetail.getNeType()));
	    // The event type is turned into a display name through the properties file for the current
	    // locale.
	    String eventType = alarmDetail.getEventType();
        String alarmType = getAlarmTypeName(eventType);
	    setTextByCondition("", alarmType, eventTypeText, StringUtils.isEmpty(alarmType));
	    
	    setTextByCondition("", new StringBuilder().append(alarmDetail.getProbableCause()).toString(), probableCauseText,  alarmDetail.getProbableCause() == 0);
	    
	    setTextByCondition("", alarmDetail.getAddiInfo(), additionalInfoText, StringUtils.isEmpty(alarmDetail.getAddiInfo()));
	    
	    setTextByCondition("", alarmDetail.getAddiText(), additionalText, StringUtils.isEmpty(alarmDetail.getAddiText()));
	    
	    setTextByCondition(getString(R.string.yes), "", clearMethodText, !StringUtils.isEmpty(getString(R.string.yes)));
	    String clearType = "";
	    if (alarmDetail.isCleared())
	    {
	        clearType = getString(R.string.clean_type);
	    }
	    // The clear type shows the clean_type string only for cleared alarms; uncleared ones get
	    // blank.
	    setTextByCondition(clearType, "", clearTypeText, !StringUtils.isEmpty(clearType));
	    
	    // Here the condition is inverted: the id shows when it is non-zero, and blank when it is
	    // 0.
	    setTextByCondition(new StringBuilder().append(alarmDetail.getId()).toString(), "", alarmIdText, alarmDetail.getId() != 0);
	    
	    setTextByCondition(alarmDetail.getSource(), "", alarmSourceText, !TextUtils.isEmpty(alarmDetail.getSource()));
	    
	    // As with the object instance, the notification-id row is hidden when the id is not
	    // positive, and its text is cleared.
	    if (alarmDetail.getNotifId() > 0)
	    {
	        alarmDetailLayout.findViewById(R.id.notification_id_layout).setVisibility(View.VISIBLE);
	        notificationIdText.setText(new StringBuilder().append(alarmDetail.getNotifId()).toString());
	    }
	    else
	    {
	        alarmDetailLayout.findViewById(R.id.notification_id_layout).setVisibility(View.GONE);
	        notificationIdText.setText("");
	    }
	    
	    // Severity is drawn last, from the alarmDetail field assigned at the top.
	    updateSeverityView();
	}

	/**
	 * Builds the key from a fixed prefix plus the lowercased event type, e.g. "Power" becomes
	 * oms.fm.alarm.current.condition.power. It reads the bundled zh_CN file when LanguageUtils
	 * reports 1 and the en_US file otherwise. A missing key gives null from getProperty, and a
	 * read failure gives "". The file is opened and parsed again on each call.
	 */
	private String getAlarmTypeName(String eventType) {
	    String alarmType = "oms.fm.alarm.current.condition."+eventType.toLowerCase();
	    InputStream inStream = null;
	    Properties properties = new Properties();
	    try {
	        if(LanguageUtils.isChineseLocale() == 1){
	            inStream = getResources().getAssets().open("fm.ui_zh_CN.properties");
	        }else{
	            inStream = getResources().getAssets().open("fm.ui_en_US.properties");
	        }
	        
            properties.load(inStream);
            return properties.getProperty(alarmType);
        } catch (IOException e) {
            return "";
        }finally{
            // The stream is closed on every path; a failure while closing is ignored, so the
            // looked-up result is still returned.
            if(inStream != null){
                try {
                    inStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
	   
    /**
     * Null and empty both clear the view, so a value from a previously shown detail never stays on
     * screen.
     */
    private void setTextOrEmpty(String valueStr, TextView tv) {
    	if (!TextUtils.isEmpty(valueStr))
    	{
    	    tv.setText(valueStr);
    	}
    	else
    	{
    	    tv.setText("");
    	}
    	
    }
    

    /**
     * Writes valueStr1 when isTrue holds, else valueStr2; callers pass "" as valueStr1 to blank a
     * field when its unset test is true.
     */
    private void setTextByCondition(String valueStr1, String valueStr2, TextView tv, boolean isTrue) {
    	if (isTrue)
    	{
    	    tv.setText(valueStr1);
    	}
    	else
    	{
    	    tv.setText(valueStr2);
    	}
    }
    
    /**
     * Maps severities 1 to 4 to four icon and label pairs, resolving strings through AppState's
     * current activity. Any other value leaves the icon and text from the previous detail
     * unchanged.
     */
    private void updateSeverityView()
    {
        int alarmLevel = alarmDetail.getSeverity();

    	switch (alarmLevel) {
			case 1:
				severityImage.setBackgroundResource(R.drawable.icon_72_critical);
				severityText.setText(AppState.getCurrentActivity().getResources().getString(R.string.remote_critical));
				break;
			case 2:
				severityImage.setBackgroundResource(R.drawable.icon_72_major);
				severityText.setText(AppState.getCurrentActivity().getResources().getString(R.string.remote_major));
				break;
			case 3:
				severityImage.setBackgroundResource(R.drawable.icon_72_minor);
				severityText.setText(AppState.getCurrentActivity().getResources().getString(R.string.remote_minor));
				break;
			case 4:
				severityImage.setBackgroundResource(R.drawable.icon_72_warning);
				severityText.setText(AppState.getCurrentActivity().getResources().getString(R.string.remote_prompt));
				break;
    	}
    }
	
	/**
	 * 启动线程下载告警数据
	 */
	private void startAlarmThread(){
		// One AlarmThread is reused for every load; it holds no state of its own and reads pageNum
		// and the lists from the fragment.
		if (null == alarmThread){
			alarmThread = new AlarmThread();
		}
		// Each call submits to a new single-thread executor, so two calls can run at the same
		// time. Only the isLocked flag keeps loads from overlapping.
		ExecutorService alarmExecutor = Executors.newSingleThreadExecutor();
		alarmExecutor.submit(alarmThread);       // 启动线程执行数据加载
		alarmExecutor.shutdown();
	}

	/**
	 * Reached when load-more finds every alarm already held; stopRefreshing also releases the lock
	 * taken in onLoadMoreData.
	 */
	public void handlerNoMoreData(Message msg)
	{
		stopRefreshing();
		ToastUtils.showLongToast(getString(R.string.no_more_date));
	}
	
	/**
	 * 停止刷新并更新刷新时间
	 */
    private void stopRefreshing(){
    	// Ends both the pull and load-more indicators, stamps the current time, and clears
    	// isLocked so new requests are accepted.
    	alarmListView.stopRefresh();
    	alarmListView.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String reftime = df.format(new Date());
		alarmListView.setRefreshTime(reftime);
		isLocked = false;
    }
    
	/**
	 * 展示告警列表
	 * @param msg
	 */
	public void handlerShowAlarmList(Message msg){
		// The merge must come first, since refreshAlarmListView shows the no-data layout whenever
		// totalAlarmList is empty.
		mergeAlarmList(); // 合并数据
		refreshAlarmListView();
	}
	
	/**
	 * 合并数据
	 */
	private void mergeAlarmList(){
		int count = pageAlarmList.size();
		// Page 1, from the initial load or a pull refresh, replaces the list, and later pages
		// append. For example, 20 held plus a page of 20 on pageNum 2 gives 40.
		if (pageNum == 1) totalAlarmList.clear();
		// 循环取new page的元素放置到total Page中
		for (int i = 0; i < count; i ++){
			totalAlarmList.add(pageAlarmList.get(i));
		}
		// An empty list resets totalCount, which otherwise keeps the server figure set in
		// requestAlarms.
		if (totalAlarmList.isEmpty()){
			totalCount = 0; // alarm总数
		}
		// currentCount drives load-more: it is compared with totalCount and used to compute the
		// next page number.
		currentCount = totalAlarmList.size(); // 当前的行数
	}
	
	/**
	 * 告警绘制界面
	 */
	private void refreshAlarmListView(){
		// With no alarms, the no-data layout replaces the list.
		if (totalAlarmList.isEmpty()){
			noDataLayout.setVisibility(View.VISIBLE);
			alarmListView.setVisibility(View.GONE);
		}
		else{
			alarmListView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			// The adapter is built once over totalAlarmList, and later draws pass the list to
			// updateList. Its type name comes from the custom view keyed "1" in this fragment's
			// "lv_alarm" container.
			if(alarmAdapter == null){
				alarmAdapter = new AlarmListAdapter(activity, totalAlarmList);
				ContainView containView =currentActivity.getContainView("lv_alarm");
				CustomView customView = (CustomView) containView.getCustomViewMap().get("1");
				alarmAdapter.setTypeName(customView.getName());
				alarmListView.setAdapter(alarmAdapter);
				alarmListView.setDividerHeight(0);
			}
			else{
				alarmAdapter.updateList(totalAlarmList);
			}
		}
		
		// Clearing the lock here ends a load begun by refreashData, onRefreshData or
		// onLoadMoreData; a redraw from setUserVisibleHint clears it as well.
		isLocked = false;
	}
	
	/**
	 * 保存刷新时间
	 * @param refreshListView
	 * @param refreshtimeStr
	 */
	public void saveRefreshTime(RefreshListView refreshListView, String refreshtimeStr){
		// Same indicator reset and timestamp as stopRefreshing, but isLocked is left alone;
		// onRefreshData calls it right after starting a load, so the pull indicator stops at once.
		refreshListView.stopRefresh();
        refreshListView.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String reftime = df.format(new Date());
		refreshListView.setRefreshTime(reftime);
	}
	
	/**
	 * 获取一页告警数据
	 */
	private void fetchAlarmPage(){
		// Asks for pageSize rows of page pageNum for the device FDN held in AppState, limited to
		// severities 1 to 4, the ones updateSeverityView draws.
		AlarmGetInput rAlarmGetInput = new AlarmGetInput(); // 获取告警对象
		rAlarmGetInput.setPageCount(pageSize); // 设置每页告警数
		rAlarmGetInput.setPageNum(pageNum); // 告警获取页码
		rAlarmGetInput.setRequestType(1); // 设置请求类型
		rAlarmGetInput.setFdn(AppState.getDeviceFdn());		
		rAlarmGetInput.setSeverity("1,2,3,4");
		rAlarmGetInput.setFlag("search");
		List<AlarmInfo> remoteAlarmInfoList = requestAlarms(rAlarmGetInput); // 获取告警数据
		// A null or empty result adds nothing, so pageAlarmList stays empty after AlarmThread
		// cleared it; on page 1 the merge then leaves the total list empty.
		if (null != remoteAlarmInfoList && (!remoteAlarmInfoList.isEmpty())){
			pageAlarmList.addAll(remoteAlarmInfoList); // 获取告警数据成功，并更新告警集合
		}
	}
	
	/**
	 * 告警加载线程
	 */
	private class AlarmThread implements Runnable{
		
		@Override
		public void run() {
		    // Runs on the executor thread: the page buffer is cleared, one page is fetched
		    // synchronously, and then the presenter is told to show the list.
		    showLoadingDialog();
			pageAlarmList.clear();
			fetchAlarmPage(); // 填充数据
			alarmPresenter.showAlarmList();
		}
		
	}

	/**
	 * 请求告警数据
	 * @param rAlarmGetInput
	 * @return
	 */
	private List<AlarmInfo> requestAlarms(AlarmGetInput rAlarmGetInput) {
		// Blocking presenter call on the loader thread; a null bean leaves totalCount unchanged
		// and returns null.
		AlarmArrybean alarmArrybean = alarmPresenter.queryAlarms(rAlarmGetInput);
		List<AlarmInfo> alarmList = null;
		if (null != alarmArrybean)
		{
			alarmList = alarmArrybean.getAlarms(); // 获取当前页告警数据
			totalCount = alarmArrybean.getTotalCount();
		}
		return alarmList;
	}

	
	private void showLoadingDialog(){
	    // The cancel listener comes from the presenter's tools, so cancelling the dialog is
	    // handled there.
	    LoadingDialogHelper.showLoading(getResources().getString(R.string.loading_msg),true, alarmPresenter.getTools().createDialogCancelListener());
	}
	
	@Override
	public void onBackFromDetail() {
	    // Back first closes the detail panel and restores the list; only when the list is showing
	    // does it finish the current activity.
	    if(contentView.findViewById(R.id.alarm_detail_ll).getVisibility() == View.VISIBLE){
            alarmListView.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.alarm_detail_ll).setVisibility(View.GONE);
        }else{
            AppState.getCurrentActivity().finish();
        }
    
	}
	
	/**
	 * 下拉刷新监听器
	 *
	 */
	class MyRefreshListener implements PullRefreshListener {
		
		/**
		 * 下拉刷新监听器刷新方法
		 */
		@Override
		public void onRefreshData() {
			// Ignored while a load holds the lock; otherwise page 1 is reloaded, and it replaces
			// the list in mergeAlarmList.
			if (!isLocked){ // 增加循环锁
				isLocked = true;
				pageNum = 1; // 下拉刷新时，页码重新为1
				startAlarmThread(); // 加载数据
			}
			// Runs even when the lock skipped the reload.
			saveRefreshTime(alarmListView, "remoteCurrentAlarm");
		}
		
		/**
		 * ListView加载更多监听器加载方法
		 */
		@Override
		public void onLoadMoreData() {
			if (!isLocked){ // 增加循环锁
				isLocked = true;
				// When every alarm the server counted is held, the presenter reports no more data
				// instead of sending a request; the lock stays set until stopRefreshing clears it.
				if(totalCount == currentCount){
					alarmPresenter.showNoMoreData();
				}else{
					// Next page from the rows held: 40 rows at 20 per page gives page 3, and
					// integer division makes 45 give page 3 as well.
					pageNum = currentCount/pageSize+1;
					startAlarmThread();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Acts only while the list is shown, so the button stays hidden over the detail panel.
		if(alarmListView.getVisibility()==View.VISIBLE){
			// The button appears once the first visible row index is 3 or more.
			if (firstVisibleItem > 2) {
				if(goToTopButton.getVisibility()!=View.VISIBLE){
					goToTopButton.setVisibility(View.VISIBLE);
				}
			} else {
				if(goToTopButton.getVisibility()!=View.GONE){
					goToTopButton.setVisibility(View.GONE);
				}
			}
		}
	}
	
}
