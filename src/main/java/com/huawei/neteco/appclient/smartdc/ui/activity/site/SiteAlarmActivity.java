/*
 * Shows a paged, pull-to-refresh list of alarms, either for one site (the "fdn" extra) or for one
 * severity across sites (the "AlarmLevel" extra). Setup in setStatusBarColor reads the extras,
 * creates the presenter and starts the first load. Each load runs SiteAlarmThread on a
 * single-thread executor: it builds an AlarmGetInput, queries the presenter synchronously, keeps
 * the page in tempAlarmInfoList and the server total in totalCount, then asks the presenter to
 * show the list. The public handler methods take a Message and merge that page into
 * totalAlarmInfoList, or report that no more data exists. isRequesting keeps requests from
 * overlapping, and pageNum, curTotal and totalCount drive the paging.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.site;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.PullRefreshListener;
import com.huawei.neteco.appclient.smartdc.util.ComponentizationLoader;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;
import com.huawei.neteco.appclient.smartdc.domain.AlarmArrybean;
import com.huawei.neteco.appclient.smartdc.domain.AlarmGetInput;
import com.huawei.neteco.appclient.smartdc.domain.AlarmInfo;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.ContainView;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CustomView;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.alarm.detail.AlarmListPresenter;
import com.huawei.neteco.appclient.smartdc.ui.adpter.AlarmListAdapter;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;
import com.huawei.neteco.appclient.smartdc.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SiteAlarmActivity extends BaseActivity
{
    
    private AlarmListPresenter alarmController;
    
    private RefreshListView refreshListView;
    
    private AlarmListAdapter alarmAdapter;
    
    /**
     * Severity filter taken from the "AlarmLevel" extra ("1" to "4" select a title). When it is
     * non-null, the query drops the site FDN and asks only for uncleared alarms.
     */
    private String alarmLevel = null;
    
    /**
     * 1-based page number sent in the next request. Page 1 makes updateAlarmList replace the list
     * instead of appending to it.
     */
    private int pageNum = 1;
    
    /**
     * Total alarm count reported by the server, set in requestAlarms. Load-more compares it with
     * curTotal to decide whether another page exists.
     */
    private int totalCount = 0;
    
    /**
     * Number of alarms now held in totalAlarmInfoList. It is recomputed after every merge.
     */
    private int curTotal = 0;
    
    private int pageSize = 20;
    
    /**
     * Set before every executor submit and cleared in finishRefresh or showAlarmList. While it is
     * true, pull gestures are ignored.
     */
    private boolean isRequesting = false;
    
    /**
     * Reset to false at the start of every run. fetchAlarmsIfNeeded hands the page to the
     * presenter only while it is false.
     */
    private boolean isComplete = false;
    
    /**
     * The page fetched by the most recent run, filled on the executor thread. It is cleared at the
     * start of each run.
     */
    private ArrayList<AlarmInfo> tempAlarmInfoList = new ArrayList<AlarmInfo>();
    
    /**
     * All alarms shown so far. This same list object is given to the adapter.
     */
    private ArrayList<AlarmInfo> totalAlarmInfoList = new ArrayList<AlarmInfo>();
    
    private String siteFdn;
    
    private ImageView backIcon;
    
    private TextView titleText;
    
    private RelativeLayout noDataLayout;

    /**
     * The runnable created by loadAlarms. The refresh listener resubmits this instance for both
     * pull-down and pull-up.
     */
    private SiteAlarmThread alarmThread;

    private String siteName;

    /**
     * One worker thread, so queued loads run one at a time in submission order.
     */
    private final ExecutorService alarmExecutor = Executors.newSingleThreadExecutor();
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.site_alarm;
    }
    
    @Override
    protected int getContentViewId()
    {
        return R.id.content_view;
    }
    
    @Override
    protected void initViews()
    {
        View siteTitleView = findViewById(R.id.head_layout);
        backIcon = (ImageView)siteTitleView.findViewById(R.id.iv_back);
        titleText = (TextView)siteTitleView.findViewById(R.id.tv_title);
        noDataLayout = (RelativeLayout)findViewById(R.id.rl_no_data);
        refreshListView = (RefreshListView)findViewById(R.id.refresh_listview);

    }
    
    @Override
    protected void initData()
    {
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);
        refreshListView.setPullLoadEnable();
        refreshListView.setPullRefreshEnable(true);
        refreshListView.setRefreshDataListener(new MyRefreshListener());
        
        
        refreshListView.setOnItemClickListener(this);
    }
    
    @Override
    protected void setStatusBarColor()
    {
        super.setStatusBarColor();
        // Reads the intent extras, creates the presenter and starts the first load, so titleText
        // must already be bound by initViews. The site name is set first; an AlarmLevel of "1" to
        // "4" then replaces it with a severity title, and any other level keeps the site name.
        siteName = getIntent().getStringExtra("siteName");
        alarmLevel = getIntent().getStringExtra("AlarmLevel");
        String currentFdn = getIntent().getStringExtra("fdn");
        if (siteName != null)
        {
            titleText.setText(siteName);
        }
        
        if (alarmLevel != null)
        {
            if (alarmLevel.equals("1"))
            {
                titleText.setText(getString(R.string.home_critical_alarms));
            }
            else if (alarmLevel.equals("2"))
            {
                titleText.setText(getString(R.string.home_major_alarms));
            }
            else if (alarmLevel.equals("3"))
            {
                titleText.setText(getString(R.string.home_minor_alarms));
            }
            else if (alarmLevel.equals("4"))
            {
                titleText.setText(getString(R.string.home_warning_alarms));
            }
        }
        
        // siteFdn changes only when the extra is present; otherwise it stays null and is sent as
        // the FDN of a site query.
        if (currentFdn != null)
        {
            siteFdn = currentFdn;
        }
        // Created before loadAlarms because the worker thread calls queryAlarmList and
        // showAlarmList on it.
        alarmController = new AlarmListPresenter(this, communicator);
        totalCount = 0;
        curTotal = 0;
        loadAlarms();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        super.onItemClick(parent, view, position, id);
        // Before the detail screen opens, the alarm's siteDn is stored as both the device FDN and
        // the current FDN in AppState. A null item still opens AlarmDetailActivity, but with no
        // extras.
        AlarmInfo alarmListInfo = (AlarmInfo)refreshListView.getItemAtPosition(position);
        Intent intent = new Intent(this, AlarmDetailActivity.class);
        if (alarmListInfo != null)
        {
            String siteDn = alarmListInfo.getSiteDn();
            AppState.setDeviceFdn(siteDn);
            AppState.setCurrentFdn(siteDn);
            intent.putExtra("alarm_sn", alarmListInfo.getAlarmSN());
            intent.putExtra("fdn", siteDn);
            intent.putExtra("isCurrent", "true");
            intent.putExtra("occured_time", alarmListInfo.getTime());
            intent.putExtra("clear_time", alarmListInfo.getClearedTime());
        }
        startActivity(intent);
    }

    /**
     * The new runnable is kept in alarmThread so the refresh listener can resubmit it. All
     * submissions share one single-thread executor.
     */
    private void loadAlarms()
    {
        if(alarmThread != null)
        {
            alarmThread = null;
        }
        alarmThread = new SiteAlarmThread();
        // Set before submitting, so a pull that arrives while the first load is still queued is
        // ignored.
        isRequesting = true;
        alarmExecutor.submit(alarmThread);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // After shutdown, the queued task still finishes, but any further submit is rejected with
        // RejectedExecutionException.
        alarmExecutor.shutdown();
    }
    
    /**
     * Stops both refresh indicators and clears isRequesting through finishRefresh, then tells the
     * user that the end of the list was reached.
     */
    public void handlerNoMoreData(Message msg)
    {
        finishRefresh();
        ToastUtils.showLongToast(getString(R.string.no_more_date));
    }
    
    private void finishRefresh()
    {
        refreshListView.stopRefresh();
        refreshListView.stopLoadMore();
        // Uses the preference key "reftime", while saveSiteRefreshTime builds its key as
        // "remoteCurrentAlarmreftime".
        String reftime = PreferenceHelper.getInstance().getCurrentDateTime("reftime");
        refreshListView.setRefreshTime(reftime);
        isRequesting = false;
    }
    
    /**
     * Merges before displaying, because showAlarmList reads the merged totalAlarmInfoList.
     */
    public void handlerShowAlarmList(Message msg)
    {
        updateAlarmList();
        showAlarmList();
    }
    
    /**
     * Page 1 replaces the accumulated list and later pages append to it. curTotal then becomes the
     * merged size, which onLoadMoreData compares with totalCount.
     */
    private void updateAlarmList()
    {
        int count = tempAlarmInfoList.size();
        
        if (pageNum == 1)
        {
            totalAlarmInfoList.clear();
        }
        
        for (int i = 0; i < count; i++)
        {
            totalAlarmInfoList.add(tempAlarmInfoList.get(i));
        }
        // An empty result forces totalCount to 0, so the next load-more sees 0 == 0 and reports
        // that no more data exists.
        if (totalAlarmInfoList.isEmpty())
        {
            totalCount = 0;
        }
        
        curTotal = totalAlarmInfoList.size();
    }
    
    /**
     * Switches between the list and the no-data layout. The first call creates the adapter on
     * totalAlarmInfoList and takes its type name from custom view "1" of the "lv_alarm" container
     * for this activity class; later calls pass the list to updateList.
     */
    private void showAlarmList()
    {
        if (totalAlarmInfoList.isEmpty())
        {
            refreshListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            refreshListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        if (alarmAdapter == null)
        {
            alarmAdapter = new AlarmListAdapter(this, totalAlarmInfoList);
            ContainView containView =
                ComponentizationLoader.getInstance()
                    .getCurrentActivity(getApplicationContext(), this.getClass().getName())
                    .getContainView("lv_alarm");
            CustomView customView = containView.getCustomViewMap().get("1");
            alarmAdapter.setTypeName(customView.getName());
            
            refreshListView.setAdapter(alarmAdapter);
            refreshListView.setDividerHeight(0);
        }
        else
        {
            alarmAdapter.updateList(totalAlarmInfoList);
        }
        // Clears the request guard and stops both indicators through saveSiteRefreshTime.
        isRequesting = false;
        saveSiteRefreshTime(refreshListView, "remoteCurrentAlarm");
    }
    
    /**
     * The preference key is the given string with "reftime" appended, for example
     * "remoteCurrentAlarm" becomes "remoteCurrentAlarmreftime".
     */
    public void saveSiteRefreshTime(RefreshListView refreshListView, String refreshtimeStr)
    {
        refreshListView.stopRefresh();
        refreshListView.stopLoadMore();
        String refreshtime = PreferenceHelper.getInstance().getCurrentDateTime(refreshtimeStr + "reftime");
        refreshListView.setRefreshTime(refreshtime);
    }
    
    /**
     * Pull-down resets paging to page 1 and reruns the same alarmThread. Pull-up either requests
     * the next page or reports the end of the list. Both rely on alarmThread having been created
     * by loadAlarms during setup.
     */
    class MyRefreshListener implements PullRefreshListener
    {
        
        @Override
        public void onRefreshData()
        {
            if (!isRequesting)
            {
                isRequesting = true;
                pageNum = 1;
                alarmExecutor.submit(alarmThread);
            }
        }
        
        @Override
        public void onLoadMoreData()
        {
            if (false == isRequesting)
            {
                isRequesting = true;
                // Example: with totalCount 45 and curTotal 20, pageNum becomes 20 / 20 + 1 = 2.
                // After that page curTotal is 40, and the next pull sends page 3, which adds 5
                // alarms. curTotal then equals 45, so further pulls take this branch.
                if (totalCount == curTotal)
                {
                    // isRequesting stays true here; finishRefresh clears it again when
                    // handlerNoMoreData runs.
                    alarmController.showNoMoreData();
                }
                else
                {
                    // next page after the alarms already loaded
                    pageNum = curTotal / pageSize + 1;
                    alarmExecutor.submit(alarmThread);
                }
            }
        }
    }

    private void fetchAlarmsIfNeeded()
    {
        if (!isComplete)
        {
            alarmController.showAlarmList();
        }
    }

    private class SiteAlarmThread implements Runnable
    {

        /**
         * Runs on the executor thread, in this order: show the loading dialog, reset the page
         * buffer, fetch synchronously, then hand the result to the presenter.
         */
        @Override
        public void run()
        {
            showLoadingDialog();
            isComplete = false;
            tempAlarmInfoList.clear();
            fetchAlarms();
            fetchAlarmsIfNeeded();
        }

    }
    
    /**
     * Every request carries page size 20, the current pageNum, request type 1 and flag "search". A
     * severity query sends only that severity with isCleared "false". A site query sends siteFdn
     * with severities "1,2,3,4". A null or empty result leaves tempAlarmInfoList empty, so on page
     * 1 the no-data view is shown.
     */
    private void fetchAlarms()
    {
        AlarmGetInput siteAlarmGetInput = new AlarmGetInput();
        siteAlarmGetInput.setPageCount(pageSize);
        siteAlarmGetInput.setPageNum(pageNum);
        siteAlarmGetInput.setRequestType(1);
        
        if (alarmLevel != null)
        {
            siteAlarmGetInput.setSeverity(alarmLevel);
            siteAlarmGetInput.setIsCleared("false");
        }
        else
        {
            siteAlarmGetInput.setFdn(siteFdn);
            siteAlarmGetInput.setSeverity("1,2,3,4");
        }
        siteAlarmGetInput.setFlag("search");
        
        List<AlarmInfo> siteAlarmInfoList = requestAlarms(siteAlarmGetInput);

        if (siteAlarmInfoList != null && !siteAlarmInfoList.isEmpty())
        {
            tempAlarmInfoList.addAll(siteAlarmInfoList);
        }
    }
    
    /**
     * Blocking presenter call. totalCount is updated only when a bean comes back; a null bean
     * returns null and keeps the previous total.
     */
    private List<AlarmInfo> requestAlarms(AlarmGetInput siteAlarmGetInput)
    {
        List<AlarmInfo> siteAlarmList = null;
        AlarmArrybean siteAlarmArrybean = alarmController.queryAlarmList(siteAlarmGetInput);
        if (siteAlarmArrybean != null)
        {
            siteAlarmList = siteAlarmArrybean.getAlarms();
            totalCount = siteAlarmArrybean.getTotalCount();
        }
        return siteAlarmList;
    }
    private void showLoadingDialog()
    {
        // The cancel listener for the dialog comes from the presenter's message helper.
        LoadingDialogHelper.showLoading(getResources().getString(R.string.loading_msg), true, alarmController.getMessageHelper().createDialogCancelListener());
    }
}
