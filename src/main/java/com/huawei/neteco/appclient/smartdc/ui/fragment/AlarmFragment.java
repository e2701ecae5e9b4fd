/*
 * Shows a paged list of current or history alarms, with sort and filter popups. Filter choices are
 * stored in preferences under mode-prefixed keys. updateFilterCache copies them into the filter
 * fields, and loadAlarmsAsync then queues loadTask on one background thread. That task calls
 * fetchAlarms, getAlarmArrybean and buildRequestParams to query the server, then posts a message
 * code to messageHandler. MessageDispatcher routes each code to the handler method registered for
 * it in initHandler, and handlerShowAlarmList updates the list on screen. After the first
 * non-empty result it starts a tree load, which the filter popup needs. pageNum, alarmList,
 * refreshing and the mode flags are shared by the UI callbacks and the background task.
 */
package com.huawei.neteco.appclient.smartdc.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.callback.CheckableTree;
import com.huawei.neteco.appclient.smartdc.callback.ClickListener;
import com.huawei.neteco.appclient.smartdc.callback.PullRefreshListener;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StatusBarHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.util.DateUtils;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;
import com.huawei.neteco.appclient.smartdc.util.DensityUtils;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.ComponentizationLoader;
import com.huawei.neteco.appclient.smartdc.domain.AlarmArrybean;
import com.huawei.neteco.appclient.smartdc.domain.AlarmGetInput;
import com.huawei.neteco.appclient.smartdc.domain.AlarmInfo;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.ContainView;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CurrentActivity;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CustomView;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.domain.RootListInfo;
import com.huawei.neteco.appclient.smartdc.domain.RootSiteInfo;
import com.huawei.neteco.appclient.smartdc.impl.NetEcoCommunicator;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.AlarmDetailActivity;
import com.huawei.neteco.appclient.smartdc.ui.adpter.AlarmListAdapter;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseFragment;
import com.huawei.neteco.appclient.smartdc.ui.dialog.MyPopupWindow;
import com.huawei.neteco.appclient.smartdc.ui.dialog.SitePopupWindow;
import com.huawei.neteco.appclient.smartdc.ui.entity.DefaultTreeNode;
import com.huawei.neteco.appclient.smartdc.ui.entity.TreeNodeList;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;
import com.huawei.neteco.appclient.smartdc.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 告警列表主页
 */
public class AlarmFragment extends BaseFragment implements PullRefreshListener, CheckableTree {
    /**
     * Text is switched between the current-alarm and history-alarm titles by updateTitles.
     */
    private TextView titleText;

    /**
     * Stays null until handlerShowAlarmList first has a non-empty list to show; after that the
     * same adapter is reused through updateList.
     */
    private AlarmListAdapter alarmAdapter = null;

    /**
     * Built in initHandler; it also supplies the cancel listener for the loading dialogs shown by
     * loadTask and refreashData.
     */
    private MessageDispatcher handlerHelper;

    /**
     * loadTask posts its result codes here from the executor thread.
     */
    private Handler messageHandler;

    /**
     * false selects current alarms (requestType 1 and the "current" preference prefix); true
     * selects history (requestType 2 and the "history" prefix).
     */
    private boolean historyMode = false;

    /**
     * Site hierarchy for the filter popup, filled by SiteTreeDataAsyncTask. While its child list
     * is null or empty, showFilterPop treats it as not yet loaded.
     */
    private DefaultTreeNode siteTreeRoot = new DefaultTreeNode();

    /**
     * Data-centre hierarchy for the filter popup, filled by DcTreeDataAsyncTask. An empty child
     * list makes showFilterPop start another load.
     */
    private RootSiteInfo dcTreeRoot = new RootSiteInfo();

    private BaseRequest serverCommunicator = new NetEcoCommunicator();

    /**
     * One-based page to request. Every filter, sort or mode change sets it back to 1,
     * onLoadMoreData increments it, and loadTask steps it back when a later page comes back empty.
     */
    private int pageNum = 1;

    /**
     * Sent as pageCount, so each request asks for at most 20 alarms.
     */
    private int pageSize = 20;

    private TextView historyTabText;

    private RadioGroup radioGroup;

    /**
     * Comma-separated severity levels from 1 to 4, for example "1,3". Both builders fall back to
     * "1,2,3,4" when no level is selected.
     */
    String severityFilter;

    /**
     * "true" or "false" becomes the cleared parameter; an empty value leaves that parameter out of
     * the request.
     */
    private String clearedFilter;

    /**
     * Read directly by buildRequestParams as isAck; it is not carried in AlarmGetInput.
     */
    private String ackFilter;

    private String siteNameFilter;

    private String startTimeFilter;

    private String endTimeFilter;

    /**
     * An empty value is still sent, as an empty fdn parameter.
     */
    private String fdnFilter = "";

    /**
     * The rows on screen. It is replaced by a page-1 fetch and extended by later pages.
     */
    private List<AlarmInfo> alarmList;

    /**
     * Holds the latest later page until handlerShowAlarmList appends it to alarmList on the UI
     * side.
     */
    private List<AlarmInfo> pendingAlarmList;

    private Context context;

    /**
     * Updated only from page-1 responses. loadTask compares it with alarmList.size() to decide
     * whether more pages exist.
     */
    private long totalCount = 0;

    PreferenceHelper prefs = PreferenceHelper.getInstance();

    private ScreenAdapter treeHelper = ScreenAdapter.getPortraitAdapter();

    /**
     * "time" asks for descending time order and "time%20asc" for ascending, where %20 is a
     * percent-encoded space. The value is sent as the flag parameter.
     */
    private String sortFlag = "time";

    /**
     * Guards pull-to-refresh and load-more so that two loads do not overlap. It is cleared by
     * finishRefresh, handlerNoMoreData and handlerGetFail.
     */
    boolean refreshing = false;

    private RelativeLayout mainLayout;

    private View headView;

    private RelativeLayout sortLayout;

    /**
     * Registered in initHandler against handlerSmsSendError.
     */
    public static final int SEND_MSG_ERROR = 1112;

    private LinearLayout sortFilterBar;

    private RelativeLayout listContainer;

    private RefreshListView alarmListView;

    private RelativeLayout filterLayout;

    private MyPopupWindow sortPopup;

    private View sortPopupView;

    private TextView sortTagText;

    private ImageView sortTagIcon;

    private TextView filterTagText;

    private ImageView filterTagIcon;

    /**
     * Chooses between the data-centre tree and fdn keys and the site tree and fdn keys.
     */
    private boolean dcMode;

    /**
     * Per-screen configuration. handlerShowAlarmList reads the adapter type name from its
     * "lv_alarm" entry, and onClick passes it along with each routed click.
     */
    private CurrentActivity currentActivity;

    private RelativeLayout noDataLayout;

    private RelativeLayout sortAscItem;

    private RelativeLayout sortDescItem;

    private TextView sortAscText;

    private TextView sortDescText;

    private ImageView sortAscIcon;

    private ImageView sortDescIcon;

    /**
     * Set on the executor thread when page 1 is fetched. It tells handlerShowAlarmList to replace
     * the list and scroll to the top instead of appending.
     */
    private boolean firstPageLoad = false;

    /**
     * Requests one tree load the next time a non-empty list is shown.
     */
    private boolean needTreeLoad = false;

    /**
     * Checked and set under the fragment's lock, so only one tree task fetches at a time. A task
     * that finds it set returns the current root unchanged.
     */
    private volatile boolean treeLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // fetchAlarms and showFilterPop read resources through this context, so it is assigned
        // before any load starts.
        context = getActivity();
        contentView = inflater.inflate(R.layout.alarm_fragment_layout, container, false);
        currentActivity = ComponentizationLoader.getInstance().getCurrentActivity(
                getActivity().getApplicationContext(),
                AlarmFragment.this.getClass().getName());
        // Read before initListView, whose updateFilterCache picks the DC or site filter keys by it.
        dcMode = AppState.isDcApp();
        // Views must be bound, and the sort popup views created, before updateTitles and
        // updateSortUi touch them.
        bindViews(inflater, container);
        updateTitles(historyMode);
        // initHandler runs before initListView, because initListView starts a load whose task uses
        // handlerHelper and messageHandler.
        initHandler();
        initListView();
        // Mode 2 matches the default sortFlag "time", so the sort tag first shows descending
        // order.
        updateSortUi(2);
        if (AppState.isDcApp()) {
            setStatusBarColor();
        }

        return contentView;
    }

    private void initListView() {
        alarmListView.setPullLoadEnable();
        alarmListView.setPullRefreshEnable(true);
        alarmListView.setRefreshDataListener(this);
        // Clearing first makes the first load use default filters. All four severity keys become
        // "false", buildSeverityPrefs finds none selected and falls back to "1,2,3,4", and fdn,
        // times and site name are empty.
        resetFilterCache();
        updateFilterCache();
        loadAlarmsAsync();
        // Set after the load is queued, so the tree is fetched once the first non-empty result has
        // been displayed.
        needTreeLoad = true;
    }

    /**
     * With a single worker thread, loads never run concurrently and they finish in the order they
     * were queued.
     */
    private final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    /**
     * All loads go through one single-thread executor, so they run one at a time, in the order
     * started.
     */
    private void loadAlarmsAsync() {
        singleExecutor.submit(loadTask);
    }

    Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            // Shows the cancellable loading dialog from the worker thread before any request is
            // sent.
            LoadingDialogHelper.showLoading(
                    AppState.getCurrentActivity().getResources()
                            .getString(R.string.loading),
                    true, handlerHelper.createDialogCancelListener());
            // Page 1 replaces the whole list; firstPageLoad tells the handler to reset the adapter
            // and scroll to the top.
            if (pageNum == 1) {
                firstPageLoad = true;
                alarmList = fetchAlarms();
            } else {
                // Stops without a request once every known alarm is loaded. For example, with
                // totalCount 45 and 20 per page, pages 1 to 3 hold 45 rows, so a request for page
                // 4 ends here with code 4832.
                if (alarmList.size() >= totalCount) {
                    messageHandler.sendEmptyMessage(4832);
                    return;
                }
                pendingAlarmList = fetchAlarms();
                // An empty or failed later page steps pageNum back, so the next load-more asks for
                // the same page again, and reports that there is no more data.
                if (pendingAlarmList == null || pendingAlarmList.size() == 0) {
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    messageHandler.sendEmptyMessage(4832);
                    return;
                }
            }
            // Code 5412 is posted for page 1 even when the fetch returned null; the handler then
            // shows the no-data layout.
            messageHandler.sendEmptyMessage(5412);
        }

    };

    private void initHandler() {
        // Maps each message code to the name of the handler method on this fragment that
        // MessageDispatcher calls for it.
        Map<Integer, String> params = new HashMap<Integer, String>();
        params.put(5412, "handlerShowAlarmList");
        params.put(4832, "handlerNoMoreData");
        params.put(4831, "handlerGetFail");
        params.put(2314, "handlerHistoryError");
        params.put(SEND_MSG_ERROR, "handlerSmsSendError");
        handlerHelper = new MessageDispatcher(this, params);
        messageHandler = handlerHelper.createHandler();
    }

    /**
     * 显示告警列表
     * 
     * @param msg
     */
    public void handlerShowAlarmList(Message msg) {
        LoadingDialogHelper.dismissLoading();

        // A null or empty list swaps the list area for the no-data layout. On load-more, alarmList
        // still holds the earlier pages, so this branch is not taken there.
        if (alarmList == null || alarmList.size() == 0) {
            listContainer.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        
        } else {
        	 listContainer.setVisibility(View.VISIBLE);
             noDataLayout.setVisibility(View.GONE);
            // The adapter is created only once. Its type name comes from the custom view keyed "1"
            // under the "lv_alarm" container in currentActivity.
            if (alarmAdapter == null) {
                alarmAdapter = new AlarmListAdapter(getActivity(), alarmList);
                ContainView containView = currentActivity.getContainView("lv_alarm");
                CustomView customView = containView.getCustomViewMap().get("1");
                alarmAdapter.setTypeName(customView.getName());
                alarmListView.setAdapter(alarmAdapter);
                
            } else if (firstPageLoad) {
                alarmAdapter.updateList(alarmList);
                alarmListView.setSelection(0);
            } else {
                // A later page is appended to alarmList, and the adapter is given the grown list.
                alarmList.addAll(pendingAlarmList);
                alarmAdapter.updateList(alarmList);
            }
            // Cleared here so that a following load-more appends instead of replacing.
            firstPageLoad = false;

            // Tree data loads only once per needTreeLoad, and only after a non-empty list has been
            // shown.
            if (needTreeLoad) {
                needTreeLoad = false;

                // The tree task matching the app type runs on a new cached thread pool, separate
                // from the alarm executor.
                if (dcMode) {
                	
                    new DcTreeDataAsyncTask().executeOnExecutor(Executors.newCachedThreadPool());
                } else {
                	
                    new SiteTreeDataAsyncTask().executeOnExecutor(Executors.newCachedThreadPool());
                }
            }

        }

        // Only pull and load-more operations set refreshing, so only they need their indicators
        // stopped.
        if (refreshing) {
            finishRefresh();
        }
    }

    /**
     * Stops both the header and footer indicators, because the same flag covers pull-to-refresh
     * and load-more.
     */
    private void finishRefresh() {
        alarmListView.stopRefresh();
        alarmListView.stopLoadMore();
        // 设置刷新时间
        String reftime = PreferenceHelper.getInstance().getCurrentDateTime(
                "reftime");
        alarmListView.setRefreshTime(reftime);
        refreshing = false;
    }

    /**
     * 没有更多数据了
     * 
     * @param msg
     */
    public void handlerNoMoreData(Message msg) {
        // Clearing the flag lets the next pull or load-more start a new request.
        refreshing = false;
        alarmListView.stopLoadMore();
        ToastUtils.showLongToast(getActivity().getResources()
                .getString(R.string.already_last_page));
        LoadingDialogHelper.dismissLoading();
    }

    /**
     * 没有数据
     * 
     * @param msg
     */
    public void handlerGetFail(Message msg) {
        // Like handlerNoMoreData, it frees the refreshing guard and dismisses the loading dialog.
        refreshing = false;
        ToastUtils.showLongToast(getActivity().getResources()
                .getString(R.string.has_no_data));
        LoadingDialogHelper.dismissLoading();
    }

    /**
     * The title names the mode being shown, while the tab text names the mode a tap would switch
     * to.
     */
    private void updateTitles(boolean isHistory) {
        if (isHistory) {
            titleText.setText(getActivity().getResources().getString(
                    R.string.history_alarm));
            historyTabText.setText(getActivity().getResources().getString(
                    R.string.alarm_current));
        } else {
            titleText.setText(getActivity().getResources().getString(
                    R.string.current_alarm));
            historyTabText.setText(getActivity().getResources().getString(
                    R.string.alarm_history));
        }
    }

	protected void bindViews(LayoutInflater inflater, ViewGroup container) {
		mainLayout = (RelativeLayout) contentView.findViewById(R.id.rl_main_view);
		headView = contentView.findViewById(R.id.include_head);
		titleText = (TextView) headView.findViewById(R.id.title_views);
		historyTabText = (TextView) contentView.findViewById(R.id.tv_his_alarm);
		listContainer = (RelativeLayout) contentView.findViewById(R.id.rl_lv);
		alarmListView = (RefreshListView) contentView.findViewById(R.id.lv_alarm);
		sortFilterBar = (LinearLayout) contentView.findViewById(R.id.ll_sort_and_filter);
		sortLayout = (RelativeLayout) contentView.findViewById(R.id.rl_sort);
		filterLayout = (RelativeLayout) contentView.findViewById(R.id.rl_filter);
		sortTagText = (TextView) contentView.findViewById(R.id.tv_sort_tag);
		sortTagIcon = (ImageView) contentView.findViewById(R.id.iv_sort_tag);
		filterTagText = (TextView) contentView.findViewById(R.id.tv_filter_tag);
		filterTagIcon = (ImageView) contentView.findViewById(R.id.iv_filter_tag);
		noDataLayout = (RelativeLayout) contentView.findViewById(R.id.rl_no_data01);
		// Creates the sort popup views that updateSortUi writes to, so it must run before
		// onCreateView calls updateSortUi.
		initSortPopup();
		bindListeners();
	}

	private void bindListeners() {
		// The fragment itself handles these clicks in onClick and the row taps in onItemClick.
		historyTabText.setOnClickListener(this);
		sortLayout.setOnClickListener(this);
		filterLayout.setOnClickListener(this);
		alarmListView.setOnItemClickListener(this);
	}


    @Override
    public void refreashData() {
        // A full reset: all stored filters are cleared and page 1 is reloaded with a new tree
        // load. historyMode and sortFlag are kept as they are.
        LoadingDialogHelper.showLoading(AppState.getCurrentActivity().getResources()
                .getString(R.string.loading), true, handlerHelper
                .createDialogCancelListener());
        resetFilterCache();
        updateFilterCache();
        pageNum = 1;
        loadAlarmsAsync();
        needTreeLoad = true;

        if (AppState.isDcApp()) {
            setStatusBarColor();
        }
    }

    /**
     * Clears the severity, time and site keys of both modes, together with the current-mode
     * Active, Ack and Cleared keys and all four fdn keys.
     */
    private void resetFilterCache() {
        clearFilterPrefs("history");
        clearFilterPrefs("current");
        prefs.putString("currentActive", "");
        prefs.putString("currentAck", "");
        prefs.putString("currentCleared", "");
        prefs.putString("dcHistoryFdn", "");
        prefs.putString("dcCurrentFdn", "");
        prefs.putString("siteHistoryFdn", "");
        prefs.putString("siteCurrentFdn", "");
    }

    /**
     * 清空过滤条件项目
     * 
     * @param string the history or current mode string
     */
    protected void clearFilterPrefs(String string) {
        // A stored "false" means not selected. When all four severity keys are "false",
        // buildSeverityPrefs falls back to every level.
        prefs.putString(string + "Critical", "false");
        prefs.putString(string + "Major", "false");
        prefs.putString(string + "Minor", "false");
        prefs.putString(string + "Warning", "false");
        prefs.putString(string + "StartTime", "");
        prefs.putString(string + "EndTime", "");
        prefs.putString(string + "SiteName", "");
    }

    /**
     * 1 marks ascending and 2 marks descending; any other value leaves the sort UI unchanged.
     */
    private void updateSortUi(int flag) {
        if (flag == 1) {
            sortTagText.setText(getString(R.string.sort_by_time_asc));
            sortAscText.setTextColor(getResources().getColor(R.color.color_green));
            sortDescText.setTextColor(getResources().getColor(R.color.color_gray));
            sortAscIcon.setVisibility(View.VISIBLE);
            sortDescIcon.setVisibility(View.GONE);
        } else if (flag == 2) {
            sortTagText.setText(getString(R.string.sort_by_time_desc));
            sortAscText.setTextColor(getResources().getColor(R.color.color_gray));
            sortDescText.setTextColor(getResources().getColor(R.color.color_green));
            sortAscIcon.setVisibility(View.GONE);
            sortDescIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Each known view id is then passed on as its
        // resource name together with currentActivity, and unknown ids are ignored.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_his_alarm:
                this.fanshehouqufangfa("tv_his_alarm", v, currentActivity);
                break;
            case R.id.rl_sort:
                this.fanshehouqufangfa("rl_sort", v, currentActivity);
                break;
            case R.id.rl_filter:
                this.fanshehouqufangfa("rl_filter", v, currentActivity);
                break;
            case R.id.popuwindow_gray_view:
                this.fanshehouqufangfa("popuwindow_gray_view", v, currentActivity);
                break;
            case R.id.rl_sort_by_asc:
                this.fanshehouqufangfa("rl_sort_by_asc", v, currentActivity);
                break;
            case R.id.rl_sort_by_desc:
                this.fanshehouqufangfa("rl_sort_by_desc", v, currentActivity);
                break;

            default:
                break;
        }
    }

    public void dismissSortPopup(View v) {
        if (sortPopup != null) {
            sortPopup.dismiss();
        }
    }

    public void changeCurrentOrHistory(View v) {
        // Switching mode reads the other mode's stored filters, because updateFilterCache picks
        // its key prefix from historyMode. The preferences themselves are not cleared.
        historyMode = !historyMode;
        pageNum = 1;
        updateTitles(historyMode);
        updateFilterCache();
        loadAlarmsAsync();
        needTreeLoad = true;
    }

    /**
     * Closes the popup, marks ascending order, and reloads from page 1 with the new flag.
     */
    public void sortByAsc(View v) {
        sortPopup.dismiss();
        updateSortUi(1);
        this.sortFlag = "time%20asc";
        pageNum = 1;
        updateFilterCache();
        loadAlarmsAsync();
    }

    /**
     * Restores the default descending flag "time" and reloads from page 1.
     */
    public void sortByDesc(View v) {
        sortPopup.dismiss();
        updateSortUi(2);
        this.sortFlag = "time";
        pageNum = 1;
        updateFilterCache();
        loadAlarmsAsync();
    }

    /**
     * 0 highlights the sort tag and 1 highlights the filter tag. 2 returns both to gray with
     * down-pointing icons, which is used when a popup closes.
     */
    private void updateFilterTagUi(int flag) {
        if (flag == 0) {
            sortTagText.setTextColor(getResources().getColor(R.color.color_green));
            sortTagIcon.setBackgroundResource(R.drawable.icon_triangle_sle_up);
        } else if (flag == 1) {
            filterTagText.setTextColor(getResources().getColor(R.color.color_green));
            filterTagIcon.setBackgroundResource(R.drawable.icon_triangle_sle_up);
        } else if (flag == 2) {
            sortTagText.setTextColor(getResources().getColor(R.color.color_gray1));
            filterTagText.setTextColor(getResources().getColor(R.color.color_gray1));
            sortTagIcon.setBackgroundResource(R.drawable.icon_triangle_nor_down);
            filterTagIcon.setBackgroundResource(R.drawable.icon_triangle_nor_down);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The alarm comes from the parent's own adapter at the tapped position, and a null item is
        // ignored.
        AlarmInfo alarmInfo = (AlarmInfo)parent.getAdapter().getItem(position);
        if (alarmInfo != null) {
            String dn = alarmInfo.getSiteDn();
            // The site DN is stored as both the device and the current fdn before the detail
            // screen opens.
            AppState.setDeviceFdn(dn);
            AppState.setCurrentFdn(dn);
            Intent toAlarmDetailPage = new Intent(getActivity(), AlarmDetailActivity.class);
            toAlarmDetailPage.putExtra("alarm_sn", alarmInfo.getAlarmSN());
            toAlarmDetailPage.putExtra("fdn", alarmInfo.getSiteDn());
            // isCurrent is sent as the string "true" or "false", not as a boolean.
            if (historyMode) {
                toAlarmDetailPage.putExtra("isCurrent", "false");
            } else {
                toAlarmDetailPage.putExtra("isCurrent", "true");
            }
            toAlarmDetailPage.putExtra("occured_time", alarmInfo.getTime());
            toAlarmDetailPage.putExtra("clear_time", alarmInfo.getClearedTime());
            startActivity(toAlarmDetailPage);
        }
    }

    /**
     * Highlights the sort tag, then shows the popup as a drop-down under the sort button. The
     * popup is as wide as the sort-and-filter bar and is shifted up by 15 dp.
     */
    public void showSortPop(View v) {
        updateFilterTagUi(0);
        int width;
        int height;
        if (sortPopup == null) {
            sortPopup = new MyPopupWindow(getActivity());
        }
        sortPopup.setBackgroundDrawable(new BitmapDrawable());
        sortPopup.setTouchable(true);
        sortPopup.setOutsideTouchable(true);// 点击外部消失
        sortPopup.setFocusable(true);
        sortPopup.setContentView(sortPopupView);
        width = sortFilterBar.getWidth();
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sortPopup.setWidth(width);
        sortPopup.setHeight(height);

        sortPopup.showAsDropDown(sortLayout, 0,
                        DensityUtils.dpToPx(-15, getActivity()));
        
		// Runs after showAsDropDown, and update() then applies the adapted layout to the popup
		// that is already showing.
		treeHelper.adaptView((RelativeLayout) sortPopupView
				.findViewById(R.id.main_layout));
        sortPopup.update();
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Dropping the reference means the next showSortPop builds a new popup; the tag UI
                // returns to gray.
                if (sortPopup != null) {
                    sortPopup = null;
                    updateFilterTagUi(2);
                }
            }
        });
    }

    private void initSortPopup() {
        // The popup view is inflated once per view creation and reused by every popup instance.
        sortPopupView = View.inflate(getActivity(), R.layout.popup_alarm_sort,
                null);
        sortDescItem = (RelativeLayout) sortPopupView
                .findViewById(R.id.rl_sort_by_desc);
        sortAscItem = (RelativeLayout) sortPopupView
                .findViewById(R.id.rl_sort_by_asc);
        sortDescItem.setOnClickListener(this);
        sortAscItem.setOnClickListener(this);

        View maskView = sortPopupView.findViewById(R.id.popuwindow_gray_view);
        maskView.setOnClickListener(this);

        // Ascending uses the "02" text and icon and descending uses the "03" pair, as updateSortUi
        // expects.
        sortAscText = (TextView) sortPopupView.findViewById(R.id.tv_select02);
        sortDescText = (TextView) sortPopupView.findViewById(R.id.tv_select03);
        sortAscIcon = (ImageView) sortPopupView.findViewById(R.id.iv_select02);
        sortDescIcon = (ImageView) sortPopupView.findViewById(R.id.iv_select03);
    }

    public void showFilterPop(View v) {
        // Moves focus to the main layout before the popup opens.
        mainLayout.setFocusable(true);
        mainLayout.setFocusableInTouchMode(true);
        mainLayout.requestFocus();
        mainLayout.requestFocusFromTouch();
        // The filter popup needs the tree. If it is still empty, the user gets a toast, a new load
        // starts, and the popup opens only on a later tap.
        if (dcMode) {
            if (dcTreeRoot.getChildNodeList() == null || dcTreeRoot.getChildNodeList().isEmpty()) {
                ToastUtils.showLongToast(context.getResources().getString(R.string.data_is_readying));
                new DcTreeDataAsyncTask().executeOnExecutor(Executors.newCachedThreadPool());
                return;
            }
        } else {
            if (siteTreeRoot.getChildList() == null || siteTreeRoot.getChildList().isEmpty()) {
                ToastUtils.showLongToast(context.getResources().getString(R.string.data_is_readying));
                new SiteTreeDataAsyncTask().executeOnExecutor(Executors.newCachedThreadPool());
                return;
            }
        }

        updateFilterTagUi(1);
        SitePopupWindow filterPopupWindow = new SitePopupWindow(getActivity());
        View filterView = View.inflate(getActivity(), R.layout.site_hie_layout, null);

        if (dcMode) {
            // Data-centre mode passes the whole loaded root; site mode passes the tree narrowed by
            // buildFilterTree, given as both arguments.
            filterPopupWindow.showWithRootInfo(filterView, radioGroup, dcTreeRoot, measurePopupWindowHeight(), historyMode);
        } else {
            DefaultTreeNode node = buildFilterTree();
            filterPopupWindow.showWithTree(filterView, radioGroup, node, node, measurePopupWindowHeight(), historyMode);
        }
        dimWindow();

        filterPopupWindow.setDismissListener(this);
        filterPopupWindow.setFilterListener(new ClickListener() {
            @Override
            public void onClick(int message) {
                // Copies the settings map held in AppState into the filter fields.
                applyFilterMap(AppState.getSettingsMap());
            }
        });
    }

    /**
     * Darkens the host window to alpha 0.6 while the filter popup is shown.
     */
    private void dimWindow() {
        Window window = hostActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.6f;// 0.0-1.0
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Narrows the site tree to the stored fdn list. "NextSubDnListParam" is used when it is set;
     * otherwise "SubDnListParam" is used, and the value "/" means the whole loaded tree is used as
     * it is.
     */
    private DefaultTreeNode buildFilterTree() {
        DefaultTreeNode siteFilterTree = new DefaultTreeNode();
        siteFilterTree.setName("");

        String str = PreferenceHelper.getInstance().getString("NextSubDnListParam", "");

        if (!StringUtils.isEmpty(str)) {
            // treeNodes is shared with the collect methods, so it is emptied before each build.
            treeNodes.clear();
            dealWithChildListData(str, siteTreeRoot);
            siteFilterTree.setChildList(treeNodes);

            
        } else {
        	
            String defaultFdn = PreferenceHelper.getInstance().getString("SubDnListParam", "");
            if ("/".equals(defaultFdn)) {
                siteFilterTree = siteTreeRoot;
            } else {
                treeNodes.clear();
                dealWithChildListData(defaultFdn, siteTreeRoot);
                siteFilterTree.setChildList(treeNodes);

               
            }
        }
        return siteFilterTree;
    }

    /**
     * Accumulator filled by the collect methods and handed to the filter tree as its child list.
     */
    List<DefaultTreeNode> treeNodes = new ArrayList<DefaultTreeNode>();

    /**
     * 筛选数据
     * 
     * @param str
     * @param defaultTreeDode
     */
    public void dealWithChildListData(String str, DefaultTreeNode defaultTreeDode) {
        // "/" selects everything, and a missing or empty tree gives nothing to collect; in all
        // these cases treeNodes is left as it is.
        if (str.equals("/")) {
            return;
        }
        if (defaultTreeDode == null) {
            return;
        }
        if (defaultTreeDode.getChildList().isEmpty()) {
            return;
        }

        // A list that names an "Others" group is handled apart from other lists. If it contains
        // "/", the group is looked for among the root's direct children. Otherwise the group's fdn
        // is found with the marker removed, and its children are collected wherever it sits.
        if (str.contains("Others") || str.contains("其他")) {
            if (str.contains("/")) {
                collectSiteRooms(str, defaultTreeDode);
                return;
            }
            String other = extractOthersFdn(str);
            for (DefaultTreeNode defau : defaultTreeDode.getChildList()) {
                if (defau.getFdn().equals(other)) {
                    collectSiteRooms(str, defau);
                } else {
                    collectNestedMatches(str, other, defau);
                }
            }
            return;
        }
        if (defaultTreeDode.getChildList().isEmpty()) {
            return;
        }
        // Ordinary lists collect every node whose fdn appears in the list string.
        collectMatchingNodes(str, defaultTreeDode);
    }

    /**
     * Depth-first search for the node whose fdn equals target, collecting the children of every
     * match found.
     */
    private void collectNestedMatches(String fdnList, String target,
            DefaultTreeNode node) {
        for (DefaultTreeNode defa : node.getChildList()) {
            if (defa.getFdn().equals(target)) {
                collectSiteRooms(fdnList, defa);
            } else {
                collectNestedMatches(fdnList, target, defa);
            }
        }
    }

    /**
     * Only direct children are checked. A child is kept when its fdn appears in the list string or
     * when its meType is "neteco.siteRoom".
     */
    private void collectSiteRooms(String fdnList, DefaultTreeNode defaultTreeDode) {
        for (DefaultTreeNode defaus : defaultTreeDode.getChildList()) {
            if (fdnList.contains(defaus.getFdn())) {
                treeNodes.add(defaus);
            } else {
                if (defaus.getMeType().equals("neteco.siteRoom")) {
                   
                    treeNodes.add(defaus);
                }
            }
        }
    }

    /**
     * Matching uses String.contains, so a node matches when its fdn appears anywhere in the list.
     * A matched node is added without searching below it; an unmatched node is searched
     * recursively. For example, with list "a;c", a node "a" is added, while a node "b" is
     * descended to find "c".
     */
    private void collectMatchingNodes(String fdnList, DefaultTreeNode node) {
        for (DefaultTreeNode defau : node.getChildList()) {
            if (fdnList.contains(defau.getFdn())) {
                treeNodes.add(defau);
            } else {
                collectMatchingNodes(fdnList, defau);
            }
        }
    }

    /**
     * Splits the list on ";" and returns the last entry carrying a marker, with the marker
     * removed. For example, "x;yOthers" gives "y". It returns null when no entry carries a marker.
     */
    private String extractOthersFdn(String str) {
        String other = null;
        String[] strArray = str.split(";");
        for (int i = 0; i < strArray.length; i++) {
            String fdnStr = strArray[i];
            if (fdnStr.contains("Others")) {
                other = fdnStr.replace("Others", "");
            } else if (fdnStr.contains("其他")) {
                other = fdnStr.replace("其他", "");
            }
        }
        return other;
    }

    /**
     * 应用过滤条件
     * 
     * @param filters
     */
    private void applyFilterMap(Map<String, String> filters) {
        // Starts from page 1 and an empty severity list, so buildSeverityFilter builds the list
        // from scratch; no load is started here.
        pageNum = 1;
        severityFilter = "";
        buildSeverityFilter(filters);
        clearedFilter = filters.get("Cleared");
        startTimeFilter = filters.get("StartTime");
        endTimeFilter = filters.get("EndTime");
        siteNameFilter = filters.get("SiteName");
    }

    /**
     * Appends "n," for each level set to "true", then removes the final comma. For example,
     * Critical and Minor give "1,3," and then "1,3". When no level is set, the result is every
     * level, "1,2,3,4".
     */
    private void buildSeverityFilter(Map<String, String> filters) {
        if (filters.get("Critical").equals("true")) {
            severityFilter += "1,";
        }
        if (filters.get("Major").equals("true")) {
            severityFilter += "2,";
        }
        if (filters.get("Minor").equals("true")) {
            severityFilter += "3,";
        }
        if (filters.get("Warning").equals("true")) {
            severityFilter += "4,";
        }
        if (!StringUtils.isEmpty(severityFilter)) {
            severityFilter = severityFilter.substring(0,
                    severityFilter.length() - 1);
        } else {
            severityFilter = "1,2,3,4";
        }
    }

    /**
     * Runs on the executor thread. It builds the request input from the current filter fields and
     * returns the page's alarms, or null when the server gives no response.
     */
    private List<AlarmInfo> fetchAlarms() {
        List<AlarmInfo> alarms = null;
        LoadingDialogHelper.showLoading(context.getResources().getString(
                R.string.mylistview_header_hint_loading), false, null);

        AlarmGetInput alarm = new AlarmGetInput();
        alarm.setPageCount(pageSize);
        alarm.setPageNum(pageNum);
        // requestType 2 asks for history alarms and 1 for current alarms, following historyMode.
        if (this.historyMode) {
            alarm.setRequestType(2);
        } else {
            alarm.setRequestType(1);
        }
        alarm.setFdn(fdnFilter);
        alarm.setSeverity(severityFilter);
        alarm.setStartTime(startTimeFilter);
        alarm.setEndTime(endTimeFilter);
        if (!StringUtils.isEmpty(siteNameFilter)) {
            alarm.setSiteName(siteNameFilter);
        }
        if (!StringUtils.isEmpty(clearedFilter)) {
            alarm.setIsCleared(clearedFilter);
        }
        alarm.setFlag(sortFlag);
        AlarmArrybean alarmData = getAlarmArrybean(alarm);
        if (alarmData != null) {
            // Only page 1 refreshes totalCount, so later pages are measured against the total from
            // the first query.
            if (pageNum == 1) {
                totalCount = alarmData.getTotalCount();
            }
            alarms = alarmData.getAlarms();
        }
        return alarms;
    }

    /**
     * 获取告警列表数据
     * 
     * @param alarm
     * @return
     */
    public AlarmArrybean getAlarmArrybean(AlarmGetInput alarm) {
        // Sends request code "3007" and casts the response data to AlarmArrybean. A null response
        // gives null, which callers treat as no data.
        AlarmArrybean alarmData = null;
        Response response = null;
        // 获取接口上传入参数
        Map<String, String> params = buildRequestParams(alarm);
        // 交互返回
        response = serverCommunicator.sendRequest("3007", params);
        if (response == null) {
            return null;
        }
        alarmData = (AlarmArrybean)response.getResponseData();
        return alarmData;
    }

    /**
     * 创建告警列表接口入参
     * 
     * @param alarm
     * @return Map
     */
    private Map<String, String> buildRequestParams(AlarmGetInput alarm) {
        // Converts the input to string parameters. Empty values are replaced with defaults, or
        // left out where the server needs nothing.
        Map<String, String> params = new HashMap<String, String>();
        // 每页条数
        params.put("pageCount",
                new StringBuilder(String.valueOf(alarm.getPageCount()))
                        .toString());
        // 页
        params.put("pageNum",
                new StringBuilder(String.valueOf(alarm.getPageNum())).toString());
        // 是否请求当前告警
        params.put("requestType",
                new StringBuilder(String.valueOf(alarm.getRequestType()))
                        .toString());
        // An empty sort flag is sent as "true".
        String flag = alarm.getFlag();
        if (!StringUtils.isEmpty(flag)) {
            params.put("flag", flag);
        } else {
            params.put("flag", "true");
        }
        // 开始时间
        String startTime = alarm.getStartTime();
        String endTime = alarm.getEndTime();
        // An empty start time defaults to 72 hours ago, which is 1000 × 60 × 60 × 72 = 259,200,000
        // ms before now. Both times use the "yyyy-MM-dd HH:mm:ss" format.
        if (!StringUtils.isEmpty(startTime)) {
            params.put("startTime", startTime);
        } else {
            params.put("startTime",
                    DateUtils.formatTime(System.currentTimeMillis() - 1000L * 60 * 60 * 72,
                            "yyyy-MM-dd HH:mm:ss"));
        }
        // 结束时间
        if (!StringUtils.isEmpty(endTime)) {
            params.put("endTime", endTime);
        } else {
            // An empty end time defaults to the current time, so the default window covers the
            // last three days.
            params.put("endTime",
                    DateUtils.formatTime(System.currentTimeMillis(),
                            "yyyy-MM-dd HH:mm:ss"));
        }
        // 告警级别 1-4
        String severity = alarm.getSeverity();
        // severity, siteName and cleared are sent only when they are non-empty, while fdn and
        // isAck are always sent, possibly as "".
        if (!StringUtils.isEmpty(severity)) {
            params.put("severity", severity);
        }
        // 站点名称
        String siteName = alarm.getSiteName();
        if (!StringUtils.isEmpty(siteName)) {
            params.put("siteName", siteName);
        }
        String siteDn = alarm.getFdn();
        if (!StringUtils.isEmpty(siteDn)) {
            params.put("fdn", siteDn);
        } else {
            params.put("fdn", "");
        }
        
        String isCleared = alarm.getIsCleared();
        if (!StringUtils.isEmpty(isCleared)) {
            params.put("cleared", isCleared);
        }
        
        if(!StringUtils.isEmpty(this.ackFilter)){
        	params.put("isAck", this.ackFilter);
        }else{
        	params.put("isAck", "");
        }

        return params;
    }

    // 过滤器回调
    @Override
    public void setCheckStatus(DefaultTreeNode selectedItem, Map<String, String> settings) {
    	// The selected node and settings arguments are not read here. The stored preferences are
    	// re-read and page 1 is reloaded.
    	updateFilterTagUi(2);
    	updateFilterCache();
        pageNum = 1;
        this.loadAlarmsAsync();
    }

    // 更新提交过滤条件结果
    private void updateFilterCache() {
        // Severity, status, time and site filters use the "history" or "current" prefix in both
        // app types; only the fdn key also depends on dcMode.
        if (dcMode) {
            if (historyMode) {
                applyStatusPrefs("history");
                applyFdnPrefs("dcHistory");
            } else {
                applyStatusPrefs("current");
                applyFdnPrefs("dcCurrent");
            }
        } else {
            if (historyMode) {
                applyStatusPrefs("history");
                applyFdnPrefs("siteHistory");
            } else {
                applyStatusPrefs("current");
                applyFdnPrefs("siteCurrent");
            }
        }
    }

    /**
     * Both Cleared and Active are read from preferences as "true" flags. Only Cleared gives "true"
     * (cleared alarms), only Active gives "false" (uncleared alarms), and both or neither give ""
     * (no filter).
     */
    private void applyStatusPrefs(String mode) {
        // 把过滤条件设置到上传变量
        buildSeverityPrefs(mode);

        // 告警是否是已恢复
        if (prefs.getString(mode + "Cleared", "").equals("true")) {
            this.clearedFilter = "true";
        } else {
            this.clearedFilter = "";
        }

        // 当显示未恢复的告警时，不再考虑 是否过滤已恢复的告警
        if (prefs.getString(mode + "Active", "").equals("true")) {
            this.clearedFilter = "false";
        }

        // 当显示所有告警时,以上两个均为选中，则不进行过滤
        if (prefs.getString(mode + "Active", "").equals("true")
                && prefs.getString(mode + "Cleared", "").equals("true")) {
            this.clearedFilter = "";
        }

        // 告警确认状态
        if (prefs.getString(mode + "Active", "").equals("true")
                && prefs.getString(mode + "Ack", "").equals("1")) {
            // When Active is set and Ack is "1", no acknowledgement filter is sent; otherwise the
            // stored Ack value is sent as it is.
            this.ackFilter = "";
        } else {
            this.ackFilter = prefs.getString(mode + "Ack", "");
        }

        // 站点名称
        this.siteNameFilter = prefs.getString(mode + "SiteName", "");
        // 开始时间
        this.startTimeFilter = prefs.getString(mode + "StartTime", "");

        // 结束时间
        this.endTimeFilter = prefs.getString(mode + "EndTime", "");

    }

    private void applyFdnPrefs(String basemode) {
        // An empty stored value gives an empty fdnFilter, so no site is selected.
        String fdn = prefs.getString(basemode + "Fdn", "");

        if (fdn != null && !fdn.equals("")) {
            this.fdnFilter = fdn;
        } else {
            this.fdnFilter = "";
        }
    }

    /**
     * Missing keys default to "true", so a mode with nothing stored selects all levels. Levels 1
     * to 3 append a comma and level 4 does not, and the regex removes a trailing comma. For
     * example, Critical and Major alone give "1,2," and then "1,2".
     */
    private void buildSeverityPrefs(String baseMode) {
        StringBuffer severity = new StringBuffer();

        if (prefs.getString(baseMode + "Critical", "true").equals("true")) {
            severity.append(1).append(",");
        }
        if (prefs.getString(baseMode + "Major", "true").equals("true")) {
            severity.append(2).append(",");
        }
        if (prefs.getString(baseMode + "Minor", "true").equals("true")) {
            severity.append(3).append(",");
        }
        if (prefs.getString(baseMode + "Warning", "true").equals("true")) {
            severity.append(4);
        }
        if (!severity.toString().equals("")&&severity.toString()!=null) {
            severityFilter = severity.toString().replaceAll(",$", "");
        } else {
            // Reached when no level is selected, for example after clearFilterPrefs has set all
            // four keys to "false".
            severityFilter = "1,2,3,4";
        }

    }
    
	@Override
	public void setCheckTrue() {
    	// Returns the sort and filter tags to their unselected look.
    	updateFilterTagUi(2);
	}

    /**
     * Height for the filter popup: the sum of the measured heights of the header, the
     * sort-and-filter bar and the list area. The value is 0 if the views have not been laid out
     * yet.
     */
    public int measurePopupWindowHeight() {
        int barheight = (int)(sortFilterBar.getMeasuredHeight());
        int listheight = (int)(listContainer.getMeasuredHeight());
        int main = (int)(headView.getMeasuredHeight());
        return listheight + barheight + main;
    }

    public class DcTreeDataAsyncTask extends AsyncTask {
        @Override
        protected RootSiteInfo doInBackground(Object... params) {
            // The lock makes the check and the set one step, so two tasks cannot both start a
            // fetch.
            synchronized (AlarmFragment.this) {
                if (treeLoading) {
                    return dcTreeRoot;
                }

                treeLoading = true;
            }
            Map<String, String> parameters = new HashMap<String, String>();

            // The preference key is prefixed with AppState.getIpUserName(). When nothing is
            // stored, "/" is sent.
            String str = PreferenceHelper.getInstance().getString(AppState.getIpUserName() + "DcFdnListParam", "/");
            // The fdn comes from a preference key prefixed with the user name, and the request
            // code is "2009".
            parameters.put("fdn", str);
            Response response = serverCommunicator.sendRequest(
                    "2009", parameters);
            // A missing response or missing data leaves an empty child list. showFilterPop then
            // sees no data yet and starts another load on the next tap.
            if (response != null) {
            	RootListInfo rootListInfo = (RootListInfo)response
                        .getResponseData();
                if (rootListInfo != null) {
                	List<RootSiteInfo> rootSiteInfoList = rootListInfo.getData();
                    dcTreeRoot.setChildNodeList(rootSiteInfoList);
                } else {
                	dcTreeRoot.setChildNodeList(new ArrayList<RootSiteInfo>());
                }
            }  else {
            	dcTreeRoot.setChildNodeList(new ArrayList<RootSiteInfo>());
            }
            // Released after dcTreeRoot is updated in place, which lets later tasks fetch again.
            treeLoading = false;
            return dcTreeRoot;
        }
    }

    public class SiteTreeDataAsyncTask extends AsyncTask<String, Integer, DefaultTreeNode> {
        @Override
        protected DefaultTreeNode doInBackground(String... params) {
            // Uses the same lock and flag as the data-centre task, so at most one tree fetch of
            // either kind runs at a time.
            synchronized (AlarmFragment.this) {
                if (treeLoading) {
                    return siteTreeRoot;
                }

                treeLoading = true;
            }
            Map<String, String> parameters = new HashMap<String, String>();
            // Fixed query for request code "20005": the first page of up to 1000 tree nodes, with
            // no name, fdn or dashboard filter.
            parameters.put("fdn", "");
            parameters.put("treeType", "0");
            parameters.put("pageCounts", "1000");
            parameters.put("pageNum", "1");
            parameters.put("sortType", "1");
            parameters.put("siteName", "");
            parameters.put("remainFuel", "");
            parameters.put("backupTime", "");
            parameters.put("dashboardId", "");
            parameters.put("queryType", "2");

            Response response = serverCommunicator.sendRequest("20005", parameters);

            if (response != null) {
            	TreeNodeList siteInfoList = (TreeNodeList)response.getResponseData();
                if (siteInfoList != null) {
                	List<DefaultTreeNode> data = siteInfoList.getTreeNodeList();
                    // The loaded list becomes the root's children, and deleteChildSite is then
                    // called on the root.
                    siteTreeRoot.setChildList(data);
                    siteTreeRoot.deleteChildSite();
                } else {
                    siteTreeRoot.setChildList( new ArrayList<DefaultTreeNode>());
                }
            } else {
                // Failures leave an empty list, so showFilterPop treats the tree as not ready.
                siteTreeRoot.setChildList(new ArrayList<DefaultTreeNode>());
            }

            treeLoading = false;
            return siteTreeRoot;
        }
    }

    /**
     * Held only to be passed to the filter popup; it stays null until this setter is called.
     */
    public void setRadioGroup(RadioGroup main) {
        radioGroup = main;
    }

    @Override
    public void onRefreshData() {
        // Pull-to-refresh reloads page 1 with the stored filters but, unlike refreashData, does
        // not clear them. A pull during another operation is ignored.
        if (!refreshing) {
            refreshing = true;
            pageNum = 1;
            updateFilterCache();
            loadAlarmsAsync();
        }
        // The DC status-bar color is reapplied on every pull on API 19 and above.
        if (AppState.isDcApp() && (Build.VERSION.SDK_INT >= 19)) {
            StatusBarHelper.setColor(getActivity(), Color.parseColor("#00C854"));
        }
    }

    @Override
    public void onLoadMoreData() {
        // Load-more requests the next page only when no other operation is running. loadTask steps
        // pageNum back if that page turns out empty.
        if (!refreshing) {
            refreshing = true;
            LoadingDialogHelper.showLoading(
                    context.getResources().getString(
                            R.string.mylistview_header_hint_loading), false,
                    null);
            pageNum++;
            loadAlarmsAsync();
        }

    }

    @SuppressLint("NewApi")
	private void setStatusBarColor() {
        // Makes the header background fully opaque (alpha 255).
        headView.getBackground().setAlpha(255);
        // On API 19 and 20, the status bar is made translucent and given a solid color through
        // StatusBarHelper.
        if (Build.VERSION.SDK_INT >= 19) {
            this.getActivity()
                    .getWindow()
                    .addFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarHelper.setColor(getActivity(), Color.parseColor("#00C854"));
        }
        // On API 21 and above, the translucent flags are cleared, the layout extends under a
        // transparent status bar, and the window draws the system bar background itself.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x00000000);
        }
    }

}
