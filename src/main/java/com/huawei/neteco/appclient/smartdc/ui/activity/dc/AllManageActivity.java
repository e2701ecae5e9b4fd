/*
 * Shows a management hierarchy as a paged list, lets the user drill into levels, switch a level to
 * its paged device list, sort, filter and step back. Each load runs a Runnable on its own
 * single-thread executor that sends a blocking request through communicator ("4064" for hierarchy
 * pages, "4003" for device pages, "4060" for filter types) and posts an integer code to
 * messageHandler; initMessageNames pairs each code with the Message-taking method here that acts
 * on the result. The worker Runnables and those methods share pageNum, resetPage, loadedCount,
 * rootDeviceList, deviceList and the two request maps, so every caller sets page and parameters
 * before starting a load. Three parallel LinkedLists record each visited level, and previous pops
 * them to step back or finish.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.dc;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.CheckableTree;
import com.huawei.neteco.appclient.smartdc.callback.PullRefreshListener;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;
import com.huawei.neteco.appclient.smartdc.util.ComponentizationLoader;
import com.huawei.neteco.appclient.smartdc.util.DensityUtils;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.ContainView;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CurrentActivity;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CustomView;
import com.huawei.neteco.appclient.smartdc.domain.DeviceInfoRef;
import com.huawei.neteco.appclient.smartdc.domain.ManageGridInfo;
import com.huawei.neteco.appclient.smartdc.domain.MapDataBean;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.ui.adpter.AllDeviceAdapter;
import com.huawei.neteco.appclient.smartdc.ui.adpter.DeviceListAdapter;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;
import com.huawei.neteco.appclient.smartdc.ui.dialog.ManagePopupWindow;
import com.huawei.neteco.appclient.smartdc.ui.dialog.MyPopupWindow;
import com.huawei.neteco.appclient.smartdc.ui.entity.DefaultTreeNode;
import com.huawei.neteco.appclient.smartdc.ui.entity.DeviceInfo;
import com.huawei.neteco.appclient.smartdc.ui.entity.ManageList;
import com.huawei.neteco.appclient.smartdc.ui.entity.manageinfo.ManageData;
import com.huawei.neteco.appclient.smartdc.ui.entity.manageinfo.RootDeviceInfo;
import com.huawei.neteco.appclient.smartdc.ui.view.DcFilterListenner;
import com.huawei.neteco.appclient.smartdc.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * all manage activity
 *
 */
public class AllManageActivity extends BaseActivity implements PullRefreshListener, CheckableTree, DcFilterListenner {

    // defines layout items
    private RelativeLayout filterBarLayout;

    /**
     * Root of the screen; the filter popup is anchored to it and sized from its measured height,
     * and the sort popup takes its width.
     */
    private LinearLayout mainLayout;

    /**
     * Shows either rootAdapter or deviceAdapter; onItemClick subtracts one from its tap positions
     * to reach the adapter index.
     */
    private RefreshListView listView;

    private RelativeLayout sortLayout;

    private TextView titleText;

    /**
     * Created on the first non-empty hierarchy page and reused afterwards; loadRootList and
     * previous replace or extend its items.
     */
    private DeviceListAdapter rootAdapter;

    /**
     * Created on the first non-empty device result and reused; its type label comes from entry "2"
     * of the lv_device component config.
     */
    private AllDeviceAdapter deviceAdapter;
    /**
     * Latest hierarchy response page; totalCount and rootDeviceList are read from it when page 1
     * arrives.
     */
    public ManageList manageList;
    /*
     * request root params
     */
    public HashMap<String, String> param = new HashMap<String, String>();
    /**
     * request root params
     */
    public HashMap<String, String> firstParam = new HashMap<String, String>();
    /**
     * Makes the first fillRequestParams call fix pageCountText to pageSize and pageFdn to "/",
     * replacing the fdn parseIntent stored in pageFdn; later calls reuse both values.
     */
    private Boolean firstLoad = true;
    private String pageCountText;
    private String pageFdn = "/";
    // room filter
    private String roomTypeFilter = "";
    // device filter
    private String deviceTypeFilter = "";
    // filter device name
    private String deviceNameFilter = "";
    /**
     * Row count used to keep the scroll position after a page is added; for hierarchy pages it is
     * taken before nextRootInfos is appended, for device pages after the append, and
     * onLoadMoreData derives the next device page from it.
     */
    private int loadedCount = 0;
    /**
     * Sent as pageCount in both request maps and used as the divisor when computing the next
     * device page.
     */
    private int pageSize = 20;
    /**
     * Device rows of the current node; stays null when device page 1 gets no response.
     */
    private List<DeviceInfo> deviceList;
    /**
     * Rows of the hierarchy level on screen; page 1 replaces the list and later pages are appended
     * to it in loadRootList.
     */
    private List<RootDeviceInfo> rootDeviceList;
    private TextView filterTagText;
    private TextView sortTagText;
    private ImageView sortTagIcon;
    private ImageView filterTagIcon;
    /**
     * Code-to-method-name table handed to MessageDispatcher, filled in initMessageNames.
     */
    private Map<Integer, String> messageNames = new HashMap<Integer, String>();

    /**
     * Both are built in initMessageNames; every worker Runnable posts through messageHandler and
     * opens a dialog with messageHelper, so initMessageNames must run before the first load.
     */
    private MessageDispatcher messageHelper;
    private Handler messageHandler;

    /**
     * Title of the level being opened; addMemoryList stores it with each pushed level and compares
     * it with the fixed top-level string to recognise the first level.
     */
    private String title;

    /**
     * Node name from the intent: the title in device and search mode, and the deviceName request
     * value while fromSearch is set.
     */
    private String nodeName;

    /**
     * Node whose children or devices are requested; "/" is the top level.
     */
    private String fdn = "/";
    private String parentFdn = "/";

    /**
     * Non-null only while the sort popup is open, because its dismiss listener clears it;
     * sortByAscButton and its siblings call dismiss on it and so expect it open.
     */
    private PopupWindow sortPopupWindow;
    /**
     * Sort popup content, inflated once and reused by every new popup, so label colours set by
     * updateSortLabels carry over to the next opening.
     */
    private View popupView;

    // 获取查找完毕后的节点
    List<DefaultTreeNode> matchedNodes = new ArrayList<DefaultTreeNode>();
    /**
     * One-based page of the next request; onLoadMoreData advances it and handlerNoMoreData steps
     * it back by one.
     */
    private int pageNum = 1;
    /**
     * True while a load should replace the list from page 1; finishRefresh and the failure
     * handlers clear it, and onRefreshData ignores a hierarchy pull while it is still set.
     */
    boolean resetPage = true;
    /**
     * Set by loadRootListAsync for page 1 so loadRootList replaces the adapter items instead of
     * appending nextRootInfos.
     */
    private boolean replaceFlag = false;
    /**
     * Total hierarchy rows reported with page 1; paging stops once rootDeviceList reaches this
     * size.
     */
    private int totalCount = 0;

    private TextView popupDescText;
    private TextView popupAscText;

    // check if in root view
    private boolean rootView = true;

    /**
     * Filter popup, built anew each time deviceData opens it.
     */
    private ManagePopupWindow managePopupWindow;
    private View filterView;

    /**
     * Parameters of device requests ("4003"), kept apart from param, which carries hierarchy
     * requests ("4064"); entries persist between requests, so sort and fdn set by the sort methods
     * stay until overwritten.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();

    // if in last floor
    private boolean lastFloorShown = false;
    /**
     * Set by onItemClick before a level is opened so the next addMemoryList pushes that level;
     * addMemoryList and noMoreSubnet clear it.
     */
    private boolean pushPending = false;
    /**
     * Row copies of each visited level, index-aligned with historyTitles and historyFdns; previous
     * pops and restores from the end.
     */
    private LinkedList<List<RootDeviceInfo>> historyStack = new LinkedList<List<RootDeviceInfo>>();
    private LinkedList<String> historyTitles = new LinkedList<String>();
    private LinkedList<String> historyFdns = new LinkedList<String>();
    /**
     * Component layout config looked up for this class; supplies the type labels for both
     * adapters.
     */
    private CurrentActivity componentActivity;
    private ImageView sortAscIcon;
    private ImageView sortDescIcon;
    private ImageView sortNullIcon;

    private RelativeLayout sortAscLayout;

    private RelativeLayout sortDescLayout;

    private RelativeLayout sortNullLayout;

    private TextView popupAscLabel;

    private TextView popupDescLabel;

    private TextView popupNullLabel;
    // is view search
    private boolean fromSearch = false;

    /**
     * Rows of the latest later hierarchy page, appended to rootDeviceList by loadRootList.
     */
    private List<RootDeviceInfo> nextRootInfos;

    private RelativeLayout filterIconLayout;

    private ImageView filterSwitchIcon;

    private ImageView backIcon;

    private RelativeLayout noDataLayout;

    private RelativeLayout contentLayout;

    /**
     * Device types offered by the filter; accumulated across loadTypeGridAsync calls and published
     * through AppState.setManageGridList.
     */
    private ArrayList<ManageGridInfo> gridInfos = new ArrayList<ManageGridInfo>();
    /**
     * Comma-joined type keys already seen, checked by substring so repeated loads do not add a
     * type twice.
     */
    private StringBuffer typeKeys = new StringBuffer("");

    @Override
    protected int getLayoutId() {
        return R.layout.layout_manage_common;
    }

    @Override
    protected int getContentViewId() {
        return R.id.main_layout_activity_allmanage;
    }

    @Override
    protected void initViews() {

        // componentActivity has to be set before any adapter is built, since both adapters read
        // their type label from it. The sort popup views are looked up once here and wired to
        // onClick in initData.
        componentActivity =
                ComponentizationLoader.getInstance().getCurrentActivity(getApplicationContext(), getClass().getName());
        popupView = View.inflate(this, R.layout.popup_manage_sort, null);
        titleText = (TextView) findViewById(R.id.title_views_activity_allmanage);
        listView = (RefreshListView) findViewById(R.id.lv_activity_allmanage);
        sortLayout = (RelativeLayout) findViewById(R.id.rl_sort_activity_allmanage);
        filterBarLayout = (RelativeLayout) findViewById(R.id.rl_filter_activity_allmanage);
        backIcon = (ImageView) findViewById(R.id.iv_back_activity_manage);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout_activity_allmanage);
        sortTagText = (TextView) findViewById(R.id.tv_sort_tag_activity_allmanage);
        sortTagIcon = (ImageView) findViewById(R.id.iv_sort_tag_activity_allmanage);
        filterTagText = (TextView) findViewById(R.id.tv_filter_tag_activity_allmanage);
        filterTagIcon = (ImageView) findViewById(R.id.iv_filter_tag_activity_manage);
        // A tap on the gray area around the sort menu reaches onClick, which dismisses the sort
        // popup.
        popupView.findViewById(R.id.popuwindow_gray_view).setOnClickListener(this);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_activity_allmanage);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data01_activity_manage);
        filterSwitchIcon = (ImageView) findViewById(R.id.iv_filter_activity_allmanage);
        filterIconLayout = (RelativeLayout) findViewById(R.id.iv_filter_activity_rl);

        popupAscLabel = (TextView) popupView.findViewById(R.id.tv_select02);
        popupDescLabel = (TextView) popupView.findViewById(R.id.tv_select03);
        popupNullLabel = (TextView) popupView.findViewById(R.id.tv_select04);
        sortAscIcon = (ImageView) popupView.findViewById(R.id.iv_select02);
        sortDescIcon = (ImageView) popupView.findViewById(R.id.iv_select03);
        sortNullIcon = (ImageView) popupView.findViewById(R.id.iv_select04);

        sortDescLayout = (RelativeLayout) popupView.findViewById(R.id.rl_sort_by_desc);
        sortAscLayout = (RelativeLayout) popupView.findViewById(R.id.rl_sort_by_asc);
        sortNullLayout = (RelativeLayout) popupView.findViewById(R.id.rl_sort_by_null);

        // All three sort labels start gray until updateSortLabels marks one green.
        popupAscLabel.setTextColor(getResources().getColor(R.color.color_gray));
        popupDescLabel.setTextColor(getResources().getColor(R.color.color_gray));
        popupNullLabel.setTextColor(getResources().getColor(R.color.color_gray));

    }

    @Override
    protected void setStatusBarColor() {
        // parseIntent must run first because refreshTitle and the mode check read rootView and
        // fromSearch; initMessageNames must precede both loads because their Runnables post
        // through messageHandler.
        super.setStatusBarColor();
        parseIntent();
        refreshTitle();
        initMessageNames();

        // Hierarchy mode builds param and loads page pageNum; device mode loads the devices under
        // the intent fdn.
        if (rootView) {
            fillRequestParams();
            loadRootListAsync();
        } else {
            loadDevicesAsync();
        }

    }

    /**
     * change switch view
     */
    public void setSwitchView(View v) {

        // change to grid view
        if (spreadMode) {
            // True shows the hierarchy list of the current fdn from page 1, with the spread icon;
            // the other branch reloads the current node's devices from page 1.
            filterSwitchIcon.setImageResource(R.drawable.icon_view_switch_spread);
            pageNum = 1;
            fillRequestParams();
            param.put("fdn", StringUtils.normalizeFdn(fdn));
            loadRootListAsync();
            rootView = true;

        } else {

            filterSwitchIcon.setImageResource(R.drawable.icon_view_switch);
            resetPage = true;
            loadDevicesAsync();

        }

    }

    /** root view */
    private boolean spreadMode;// root view spread

    /**
     * refresh title
     */
    private void refreshTitle() {
        // Hierarchy mode shows nodeName only when opened from search, else the fixed top-level
        // title that addMemoryList later matches; device mode shows nodeName. The switch icon
        // always follows the mode.
        if (rootView) {
            // from search
            if (fromSearch) {
                title = nodeName;

            } else {
                title = getResources().getString(R.string.title_activity_allmanage);
            }

            titleText.setText(title);
            filterSwitchIcon.setImageResource(R.drawable.icon_view_switch_spread);

        } else {
            titleText.setText(nodeName);
            filterSwitchIcon.setImageResource(R.drawable.icon_view_switch);
        }
    }

    /**
     * parse intent
     */
    private void parseIntent() {
        Intent intent = getIntent();

        // An fdn extra opens the device list of that node; without it the hierarchy starts at "/".
        // A fromPage of "searchPage" then forces hierarchy mode even when an fdn was given, and
        // requests filter by nodeName.
        fdn = intent.getStringExtra(getString(R.string.fdn_into_manage));
        pageFdn = fdn;
        if (fdn != null) {
            rootView = false;
            nodeName = intent.getStringExtra(getResources().getString(R.string.name_into_manage));

        } else {
            rootView = true;
            fdn = "/";
        }

        String fromPage = intent.getStringExtra("fromPage");
        // jump from search view
        if (fromPage != null) {

            if (fromPage.equals("searchPage")) {

                fromSearch = true;
                // search result call equipment list
                rootView = true;
            }
        }

        // spreadMode starts equal to rootView; onClick flips both together.
        spreadMode = rootView;

    }

    /**
     * 加载设备信息，异步
     */
    private void loadDevicesAsync() {

        // The worker runs on a new single-thread executor that ends after this task. A zero count
        // in AppState, which onDeviceSuccess sets to the list size, or a set resetPage means a
        // fresh list from page 1; otherwise the page in pageNum is appended.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // show loading dialog
                LoadingDialogHelper.showLoading(getResources().getString(R.string.loading), true,
                        messageHelper.createDialogCancelListener());

                if (AppState.getNowAllRoomCount() <= 0 || resetPage) {
                    // to get deviceList
                    pageNum = 1;
                    deviceList = requestDevices();

                } else {

                    List<DeviceInfo> tempList = requestDevices();

                    if (null != tempList && tempList.size() > 0) {

                        deviceList.addAll(tempList);

                    } else {
                        // An empty or failed extra page posts handlerNoMoreData, which steps
                        // pageNum back so the same page is asked for next time; the rows already
                        // loaded are kept.
                        messageHandler.sendEmptyMessage(1004);

                    }

                }
                // A page 1 without a response leaves deviceList null; onDeviceFailed has been sent.
                loadedCount = null == deviceList ? 0 : deviceList.size();

                // onDeviceSuccess is posted in every case and shows the no-data layout when
                // deviceList is null or empty.
                messageHandler.sendEmptyMessage(1006);

            }
        };
        // shutdown lets the submitted task finish and then ends the executor's thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(runnable);
        executor.shutdown();
    }

    /**
     * request device data
     *
     * @return List<DeviceInfo>
     */
    private List<DeviceInfo> requestDevices() {

        // Fills requestParams and blocks on the "4003" request; returns the response's device
        // list, or null after posting onDeviceFailed when no response arrives.
        List<DeviceInfo> data = null;
        // Search mode queries from "/"; fdn itself is rewritten, so it stays "/" afterwards.
        if (null == fdn || fromSearch) {
            fdn = "/";
        }
        // pageNum is read when the worker runs, so callers set it before starting
        // loadDevicesAsync.
        requestParams.put("pageCount", String.valueOf(pageSize));
        requestParams.put("pageNum", String.valueOf(pageNum));
        requestParams.put("fdn", StringUtils.normalizeFdn(fdn));
        // if not null , means 有过滤设备类型
        if (null != deviceTypeFilter && !deviceTypeFilter.equals("")) {
            // Empty filters are written as empty strings so a value from an earlier request does
            // not linger in the reused map.
            requestParams.put("unResCategoryName", deviceTypeFilter);
        } else {
            requestParams.put("unResCategoryName", "");
        }
        // filter by device name
        if (!StringUtils.isEmpty(deviceNameFilter)) {
            requestParams.put("deviceName", deviceNameFilter);
        } else {
            requestParams.put("deviceName", "");
        }
        // In search mode the searched node name replaces it, as in fillRequestParams.
        if (fromSearch) {
            requestParams.put("deviceName", nodeName);

        }

        Response deviceResponse = communicator.sendRequest("4003", requestParams);
        if (null != deviceResponse) {

            // The payload is cast to DeviceInfoRef; an empty list from it counts as no more data
            // when appending.
            DeviceInfoRef responseData = (DeviceInfoRef) deviceResponse.getResponseData();

            data = responseData.getData();

        } else {
            messageHandler.sendEmptyMessage(1005);
        }

        return data;
    }

    /**
     * Pairs each code posted to messageHandler with the Message-taking method here meant for it,
     * for example 1003 with getAllManageSuccess and 1006 with onDeviceSuccess, then builds the
     * handler from that table.
     */
    private void initMessageNames() {
        messageNames.put(100, "addMemoryList");
        messageNames.put(1001, "noMoreSubnet");
        messageNames.put(1004, "handlerNoMoreData");
        messageNames.put(1002, "handlerRequestMessageFailed");
        messageNames.put(1010, "handlerRequestMessageNoData");
        messageNames.put(1003, "getAllManageSuccess");
        messageNames.put(1005, "onDeviceFailed");
        messageNames.put(1006, "onDeviceSuccess");
        messageNames.put(100106, "deviceData");
        messageHelper = new MessageDispatcher(this, messageNames);
        messageHandler = messageHelper.createHandler();

    }

    /**
     * get device data fail
     */
    public void onDeviceFailed(Message msg) {

        // Posted when hierarchy page 1 or a device request gets no response; hides the list and
        // shows the no-data layout without touching the loaded data.
        contentLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * add message to memory
     */
    public void addMemoryList(Message msg) {

        // remember the top level once
        if (title != null && title.equals(getResources().getString(R.string.title_activity_allmanage))
                && historyStack.size() == 0) {
            // Posted after each non-empty hierarchy page 1. The top level is stored only on the
            // first load, recognised by the fixed title and an empty stack; a copy of
            // rootDeviceList is stored because later pages append to that list.
            historyFdns.add(fdn);
            List<RootDeviceInfo> data = new ArrayList<RootDeviceInfo>();
            data.addAll(rootDeviceList);
            historyStack.add(data);
            historyTitles.add(title);

        }

        // if push into list set title
        if (pushPending) {

            // In search mode the title chosen by refreshTitle stays on screen.
            if (!fromSearch) {
                titleText.setText(title);
            }

            // The opened level's rows, fdn and title are pushed at the same index. Example: after
            // the top level and one tapped site, each stack holds two entries and the site is
            // last.
            List<RootDeviceInfo> data = new ArrayList<RootDeviceInfo>();
            data.addAll(rootDeviceList);
            historyStack.add(data);
            historyFdns.add(fdn);
            historyTitles.add(title);

        }
        // Cleared in every case so a later page-1 reload, such as a pull refresh, does not push
        // the level again.
        pushPending = false;

    }

    /**
     * no more subnet
     */
    public void noMoreSubnet(Message msg) {

        // Moves back to the parent recorded in onItemClick: fdn becomes parentFdn, an entry with
        // an empty row list is pushed, and loadRootList renders whatever rootDeviceList still
        // holds.
        pushPending = false;

        fdn = parentFdn;

        // add parent list
        List<RootDeviceInfo> data = new ArrayList<RootDeviceInfo>();
        titleText.setText(title);

        // One entry goes onto each of the three stacks so they stay index-aligned.
        historyStack.add(data);
        historyFdns.add(fdn);
        historyTitles.add(title);
        loadRootList();
    }

    /**
     * device data success
     */
    public void onDeviceSuccess(Message msg) {
        // setting adapter
        if (deviceList != null && deviceList.size() != 0) {
            contentLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);

            // The adapter is built once; later results only replace its items.
            if (deviceAdapter == null) {

                deviceAdapter = new AllDeviceAdapter(this);

                ContainView containView = componentActivity.getContainView("lv_device");
                CustomView customView = (CustomView) containView.getCustomViewMap().get("2");

                deviceAdapter.setDeviceType(customView.getName());

            }

            // The whole list is set each time, so after an append the adapter receives the grown
            // list.
            deviceAdapter.setItems(deviceList);
            listView.setAdapter(deviceAdapter);

            // A fresh load scrolls to the top; an appended load scrolls to loadedCount, the list
            // size after the append.
            if (resetPage) {
                listView.setSelection(0);

            } else {
                listView.setSelection(loadedCount);

            }

            finishRefresh();
            // Storing the size makes the next loadDevicesAsync append rather than restart, unless
            // resetPage is set.
            AppState.setNowAllRoomCount(deviceList.size());

        } else {

            contentLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * get all manage success
     */
    public void getAllManageSuccess(Message msg) {
        // Posted after each hierarchy page that produced rows; the rendering happens in
        // loadRootList.
        loadRootList();
    }

    /**
     * load root view
     */
    private void loadRootList() {

        // Page 1 (replaceFlag set) replaces the adapter items; later pages append nextRootInfos to
        // rootDeviceList and notify the adapter.
        if (rootDeviceList != null && rootDeviceList.size() != 0) {
            contentLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            // The first adapter takes rootDeviceList and its type label from entry "1" of the
            // lv_alarm config; replaceFlag is cleared because that list already holds page 1.
            if (rootAdapter == null) {

                rootAdapter = new DeviceListAdapter(this, rootDeviceList);
                ContainView containView = componentActivity.getContainView("lv_alarm");
                CustomView customView = (CustomView) containView.getCustomViewMap().get("1");

                rootAdapter.setTypeName(customView.getName());

                listView.setAdapter(rootAdapter);
                replaceFlag = false;

            } else {

                listView.setAdapter(rootAdapter);
                if (replaceFlag) {
                    rootAdapter.setItems(rootDeviceList);
                    replaceFlag = false;

                } else {
                    // Example: 20 rows shown and page 2 brings 20 more; loadedCount was set to 20
                    // before this append, so setSelection(20) lands where the new rows begin.
                    rootDeviceList.addAll(nextRootInfos);
                    rootAdapter.notifyDataSetChanged();

                }

            }

            if (pageNum == 1) {
                listView.setSelection(0);

            } else {
                listView.setSelection(loadedCount);

            }
        } else {
            contentLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

        }

        // The loading dialog opened by loadRootListAsync is closed in both branches; the refresh
        // header is reset only for reloads from page 1.
        LoadingDialogHelper.dismissLoading();

        if (resetPage) {
            finishRefresh();
        }

    }

    /**
     * refresh list view
     */
    private void finishRefresh() {

        // Stops both pull indicators, stamps the refresh time from PreferenceHelper and clears
        // resetPage, which lets onRefreshData accept the next hierarchy pull. Nothing happens
        // while listView is null.
        if (listView != null) {

            listView.stopRefresh();
            listView.stopLoadMore();

            // refresh time
            String reftime = PreferenceHelper.getInstance().getCurrentDateTime("reftime");

            listView.setRefreshTime(reftime);

            resetPage = false;

        }

    }

    /**
     * Rebuilds the shared param map for hierarchy requests ("4064") from pageNum and the mode
     * flags. Callers then overwrite fdn, filters or sort, so it must run before those puts; keys
     * from earlier calls, such as sort, stay in the map.
     */
    private void fillRequestParams() {

        if (firstLoad) {

            pageCountText = String.valueOf(pageSize);
            pageFdn = String.valueOf("/");

            firstLoad = false;
        }
        // pageFdn is "/" after the first call, so callers that need another node put fdn
        // themselves afterwards.
        param.put("pageCount", pageCountText);
        param.put("pageNum", String.valueOf(pageNum));
        param.put("fdn", StringUtils.normalizeFdn(pageFdn));

        // treeType is "0" in search mode and "1" otherwise.
        if (fromSearch) {
            param.put("treeType", "0");
        } else {
            param.put("treeType", "1");
        }
        param.put("deviceType", "");

        // Hierarchy mode applies the name filter and clears the category; device mode only drops
        // deviceType.
        if (rootView) {
            param.put("deviceName", deviceNameFilter);
            param.put("unResCategoryName", "");

        } else {
            param.remove("deviceType");
        }

        if (fromSearch) {

            param.put("deviceName", nodeName);
        }
    }

    /**
     * load root list
     */
    private void loadRootListAsync() {

        // Page 1 replaces the level and, when rows arrive, posts addMemoryList (100) before
        // getAllManageSuccess (1003), so the level is recorded before loadRootList draws it. Later
        // pages post handlerNoMoreData (1004) when the level is complete or nothing arrives.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                // show loading dialog
                LoadingDialogHelper.showLoading(getResources().getString(R.string.loading), true,
                        messageHelper.createDialogCancelListener());

                // Callers set pageNum and param before starting this; requestManageList reads
                // param on the worker thread.
                if (pageNum == 1) {

                    replaceFlag = true;

                    manageList = requestManageList();

                    // Without a response onDeviceFailed shows the no-data layout and nothing else
                    // changes.
                    if (manageList == null) {
                        messageHandler.sendEmptyMessage(1005);
                        return;
                    }

                    totalCount = manageList.getTotalCount();
                    rootDeviceList = manageList.getDomainInfos();

                    // An empty first page means this node has no sub-levels. The screen switches
                    // itself to the device view and loads devices from page 1 instead of showing
                    // the empty list; the view switch then says this is the last level.
                    if (rootDeviceList.size() == 0) {
                        lastFloorShown = true;
                        spreadMode = false;
                        resetPage = true;
                        rootView = false;
                        loadDevicesAsync();
                        return;
                    }

                    messageHandler.sendEmptyMessage(100);

                } else {

                    // Example: totalCount 45 with 40 rows loaded requests the next page; with 45
                    // rows loaded no request is sent.
                    if (rootDeviceList.size() >= totalCount) {
                        messageHandler.sendEmptyMessage(1004);
                        return;

                    }

                    manageList = requestManageList();

                    if (manageList != null) {
                        nextRootInfos = manageList.getDomainInfos();

                        if (null == nextRootInfos || nextRootInfos.size() == 0) {

                            messageHandler.sendEmptyMessage(1004);
                            return;

                        }
                    } else {
                        // No response: nothing is appended, and the next load-more asks for the
                        // same page again, as after an empty device page.
                        messageHandler.sendEmptyMessage(1004);
                        return;
                    }
                }

                // Taken before loadRootList appends nextRootInfos, so it marks where the new rows
                // start.
                loadedCount = rootDeviceList.size();
                messageHandler.sendEmptyMessage(1003);

            }
        };
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(runnable);
        executor.shutdown();
    }

    /**
     * 设备生成grid事件
     */
    public void deviceData(Message msg) {
        // if no type data ,no show gridView
        if (null == gridInfos || gridInfos.isEmpty()) {

            // Runs after loadTypeGridAsync finishes, even when its request failed; with no types a
            // toast is shown instead of the popup.
            ToastUtils.showLongToast(getResources().getString(R.string.data_is_readying));

            return;
        }

        updateSortTagColor(1);
        // The current mode is stored in AppState before the popup is built.
        AppState.setManageLayoutCheck(rootView);
        managePopupWindow = new ManagePopupWindow(this);

        managePopupWindow.setFilterListener(this);

        filterView = View.inflate(this, R.layout.layout_filter_checkbox, null);

        mst.adaptView(filterView);

        // The popup height is mainLayout's measured height, which is 0 before the first layout
        // pass.
        managePopupWindow.showPopup(filterView, mainLayout, measurePopupWindowHeight());
        // 蒙层
        dimWindow();

        // The window is dimmed just before and the activity is registered as the popup's dismiss
        // listener.
        managePopupWindow.setDismissListener(this);

    }

    /**
     * load type grid view data
     */
    private void loadTypeGridAsync() {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                // Sends "4060" without parameters; the response maps type keys to display names.
                Response response = communicator.sendRequest("4060", null);

                if (null != response) {

                    MapDataBean mapData = (MapDataBean) response.getResponseData();

                    Map<String, String> data = mapData.getData();

                    if (null != data) {

                        for (Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator(); iterator.hasNext();) {
                            Map.Entry<String, String> entry = iterator.next();
                            String key = entry.getKey();
                            String value = entry.getValue();

                            // Keys containing any of these four markers are left out of the filter
                            // grid.
                            if (!key.contains("BatCabinet")
                                    && !key.contains("IT Rack")
                                    && !key.contains("Global Cabinet")
                                    && !key.contains("System")) {

                                // A key already found in typeKeys is not added again; every
                                // accepted key is appended to typeKeys whether or not it was new.
                                if (!typeKeys.toString().contains(key)) {
                                    ManageGridInfo info = new ManageGridInfo();
                                    info.setName(value);
                                    info.setType(key);

                                    gridInfos.add(info);
                                }

                                typeKeys = typeKeys.append(key).append(",");
                            }
                        }

                        // gridInfos keeps growing across calls and is published whole.
                        AppState.setManageGridList(gridInfos);
                    }

                }

                // Posted even without a response so deviceData decides between popup and toast.
                messageHandler.sendEmptyMessage(100106);

            }
        };
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(runnable);
        executor.shutdown();
    }

    /**
     * onclick events
     */
    @Override
    public void onClick(View v) {

        super.onClick(v);

        // Most branches pass a key with v and componentActivity to fanshehouqufangfa; the switch,
        // sort and back branches change state around that call.
        switch (v.getId()) {

            case R.id.rl_sort_activity_allmanage:// 排序

                fanshehouqufangfa("rl_sort_activity_allmanage", v, componentActivity);
                break;
            case R.id.iv_filter_activity_rl:// change device view
            case R.id.iv_filter_activity_allmanage:

                // On a last level, reached when loadRootListAsync found no sub-levels and switched
                // to devices, the switch is refused.
                if (lastFloorShown) {

                    ToastUtils.showLongToast(getString(R.string.last_floor));

                    break;
                }

                // spreadMode and rootView flip together, keeping them equal.
                spreadMode = !spreadMode;
                rootView = !rootView ? true : false;

                fanshehouqufangfa("iv_filter_activity_rl", v, componentActivity);

                break;
            case R.id.rl_filter_activity_allmanage:// set up filter

                fanshehouqufangfa("rl_filter_activity_allmanage", v, componentActivity);

                break;
            case R.id.popuwindow_gray_view:// popupWindow shadow cancel menu

                if (sortPopupWindow != null) {

                    sortPopupWindow.dismiss();

                }

                break;

            case R.id.rl_sort_by_asc:// sort asc

                // Each sort choice restarts at page 1 and replaces the list.
                resetPage = true;
                pageNum = 1;
                fanshehouqufangfa("rl_sort_by_asc", v, componentActivity);
                break;

            case R.id.rl_sort_by_desc:// sort desc
                resetPage = true;
                pageNum = 1;

                fanshehouqufangfa("rl_sort_by_desc", v, componentActivity);
                break;

            case R.id.rl_sort_by_null:// reset sort
                resetPage = true;
                pageNum = 1;

                fanshehouqufangfa("rl_sort_by_null", v, componentActivity);
                break;
            case R.id.iv_back_activity_manage:// back
                fanshehouqufangfa("iv_back_activity_manage", v, componentActivity);
                // Cleared only after fanshehouqufangfa has run.
                lastFloorShown = false;
                break;

            default:
                break;
        }
    }

    /**
     * reset
     */
    public void sortByNullButton(View v) {

        // Expects the sort popup to be open; dismissing it nulls sortPopupWindow and greys the
        // tags through its listener.
        sortPopupWindow.dismiss();
        sortNullRequest();
        updateSortLabels(0);

    }

    /**
     * sort asc
     */
    public void sortByAscButton(View v) {

        sortPopupWindow.dismiss();
        sortAscRequest();
        updateSortLabels(1);

    }

    /**
     * sort desc
     */
    public void sortByDescButton(View v) {

        sortPopupWindow.dismiss();
        updateSortLabels(2);
        sortDescRequest();
    }

    /**
     * filter window in gridView
     */
    public void filterPopWindown(View v) {

        // Starts the type request; the filter popup itself opens in deviceData when the types
        // arrive.
        showFilterGrid(mainLayout);

    }

    /**
     * sort pullDown list
     */
    public void sortMeth(View v) {
        // Highlights the sort tag; the popup's dismiss listener greys it again.
        updateSortTagColor(0);

        showSortPopup(mainLayout);

    }

    /**
     * do asc sort request
     */
    private void sortAscRequest() {

        // Builds both request maps so the sort applies whichever list loads: param gets room and
        // device type filters, sort and fdn for the hierarchy, requestParams gets sort and fdn for
        // devices. onClick has already set pageNum to 1 for each sort choice.
        fillRequestParams();

        param.put("unResCategoryName", roomTypeFilter);
        param.put("deviceType", deviceTypeFilter);

        param.put("sort", "ASC");

        requestParams.put("sort", "ASC");
        requestParams.put("fdn", StringUtils.normalizeFdn(fdn));

        param.put("fdn", StringUtils.normalizeFdn(fdn));

        if (rootView) {

            loadRootListAsync();
        } else {

            loadDevicesAsync();

        }

    }

    /**
     * reset sort
     */
    private void sortNullRequest() {

        // An empty sort value replaces an earlier ASC or DESC in both maps, since the maps keep
        // their keys between requests.
        fillRequestParams();
        param.put("unResCategoryName", roomTypeFilter);
        param.put("deviceType", deviceTypeFilter);

        param.put("sort", "");

        requestParams.put("sort", "");
        requestParams.put("fdn", StringUtils.normalizeFdn(fdn));
        param.put("fdn", StringUtils.normalizeFdn(fdn));

        if (rootView) {

            loadRootListAsync();
        } else {
            loadDevicesAsync();
        }

    }

    /**
     * sort desc
     */
    private void sortDescRequest() {

        // Same steps as sortAscRequest with DESC as the sort value.
        fillRequestParams();
        param.put("sort", "DESC");
        param.put("unResCategoryName", roomTypeFilter);
        param.put("deviceType", deviceTypeFilter);
        param.put("fdn", StringUtils.normalizeFdn(fdn));

        requestParams.put("sort", "DESC");
        requestParams.put("fdn", StringUtils.normalizeFdn(fdn));

        if (rootView) {
            loadRootListAsync();
        } else {
            loadDevicesAsync();
        }

    }

    /**
     * init data
     */
    @Override
    protected void initData() {

        // Wires taps to onClick, pull gestures to onRefreshData and onLoadMoreData, and row taps
        // to onItemClick.
        filterIconLayout.setOnClickListener(this);
        // back icon
        backIcon.setOnClickListener(this);
        sortLayout.setOnClickListener(this);// sort event
        filterBarLayout.setOnClickListener(this);// filter event

        listView.setPullLoadEnable();// start load event
        listView.setPullRefreshEnable(true);// star refresh event
        listView.setRefreshDataListener(this);
        listView.setOnItemClickListener(this);

        sortAscLayout.setOnClickListener(this);// sort asc
        sortDescLayout.setOnClickListener(this);// sort desc

        sortNullLayout.setOnClickListener(this);// reset

        filterSwitchIcon.setOnClickListener(this);// switch view
    }

    /**
     * Shows the operation-cancelled toast.
     */
    public void handlerCancelMsg(Message msg) {
        ToastUtils.showLongToast(getString(R.string.operation_cancle_msg));
    }

    /**
     * request fail
     *
     * @param msg
     */
    public void handlerRequestMessageFailed(Message msg) {

        // Hides the list, shows no-data, clears resetPage so a pull refresh is accepted again, and
        // closes the loading dialog.
        resetPage = false;
        contentLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        LoadingDialogHelper.dismissLoading();

    }

    /**
     * no result
     *
     * @param msg
     */
    public void handlerRequestMessageNoData(Message msg) {

        // The rows on screen stay; only a toast reports the empty result.
        resetPage = false;
        ToastUtils.showLongToast(getResources().getString(R.string.have_no_data));
        LoadingDialogHelper.dismissLoading();

    }

    /**
     * no more data
     *
     * @param msg
     */
    public void handlerNoMoreData(Message msg) {

        // Undoes the step made by onLoadMoreData. Example: pageNum 3 finds nothing and becomes 2,
        // so the next load-more asks for page 3 again.
        pageNum = pageNum - 1;
        resetPage = false;
        ToastUtils.showLongToast(getResources().getString(R.string.already_last_page));
        LoadingDialogHelper.dismissLoading();

    }

    /**
     * request manage list
     *
     * @return
     */
    private ManageList requestManageList() {

        // Blocking "4064" request with the shared param map; null without a response, else the
        // list inside the ManageData payload.
        Response response = communicator.sendRequest("4064", param);

        if (null == response) {
            return null;

        } else {
            ManageData data = (ManageData) response.getResponseData();

            return data.getData();
        }
    }

    /**
     * highlight the sort or filter tag, or reset both
     *
     * @param i
     */
    private void updateSortTagColor(int i) {
        // 0 highlights the sort tag, 1 the filter tag, 2 greys both with down arrows; other values
        // change nothing.
        if (i == 0) {
            sortTagText.setTextColor(getResources().getColor(R.color.color_green));
            sortTagIcon.setBackgroundResource(R.drawable.icon_triangle_sle_up);
        } else if (i == 1) {
            filterTagText.setTextColor(getResources().getColor(R.color.color_green));
            filterTagIcon.setBackgroundResource(R.drawable.icon_triangle_sle_up);
        } else if (i == 2) {
            sortTagText.setTextColor(getResources().getColor(R.color.color_gray1));
            filterTagText.setTextColor(getResources().getColor(R.color.color_gray1));
            sortTagIcon.setBackgroundResource(R.drawable.icon_triangle_nor_down);
            filterTagIcon.setBackgroundResource(R.drawable.icon_triangle_nor_down);
        }
    }

    /**
     * mark the selected sort entry
     *
     * @param i
     */
    private void updateSortLabels(int i) {
        // 1 marks ascending, 2 descending, 0 no sort: the tag text changes, the chosen label turns
        // green and only its check icon is shown.
        if (i == 1) {
            sortTagText.setText(getString(R.string.sort_by_name_asc));

            popupAscLabel.setTextColor(getResources().getColor(R.color.color_green));
            popupDescLabel.setTextColor(getResources().getColor(R.color.color_gray));
            popupNullLabel.setTextColor(getResources().getColor(R.color.color_gray));

            sortAscIcon.setVisibility(View.VISIBLE);
            sortDescIcon.setVisibility(View.GONE);
            sortNullIcon.setVisibility(View.GONE);

        } else if (i == 2) {
            sortTagText.setText(getString(R.string.sort_by_name_desc));
            popupAscLabel.setTextColor(getResources().getColor(R.color.color_gray));
            popupNullLabel.setTextColor(getResources().getColor(R.color.color_gray));
            popupDescLabel.setTextColor(getResources().getColor(R.color.color_green));

            sortDescIcon.setVisibility(View.VISIBLE);
            sortAscIcon.setVisibility(View.GONE);
            sortNullIcon.setVisibility(View.GONE);
        } else if (i == 0) {

            sortTagText.setText(getString(R.string.sort_by_null));
            popupAscLabel.setTextColor(getResources().getColor(R.color.color_gray));
            popupNullLabel.setTextColor(getResources().getColor(R.color.color_green));
            popupDescLabel.setTextColor(getResources().getColor(R.color.color_gray));

            sortDescIcon.setVisibility(View.GONE);
            sortAscIcon.setVisibility(View.GONE);
            sortNullIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the window alpha to 0.6 and dims behind the window while the filter popup is up.
     */
    private void dimWindow() {
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();

        lp.alpha = 0.6f;

        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * @return Integer
     */
    public int measurePopupWindowHeight() {

        // The returned value is mainLayout's measured height only.
        DisplayMetrics metric = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metric);

        int height = mainLayout.getMeasuredHeight();

        return height;
    }

    /**
     * get status bar height
     *
     * @return
     */
    public int getStatusBarHeight() {

        int result = 0;
        // Reads the system status_bar_height dimension; 0 when the resource is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {

            result = getResources().getDimensionPixelSize(resourceId);

        }
        return result;
    }

    /**
     * get 导航 height
     *
     * @return
     */
    public int getDaoHangHeight() {

        // Reads navigation_bar_height when the system resource config_showNavigationBar is found;
        // 0 otherwise.
        int rid = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        int dimensionPixelSize;
        if (rid != 0) {
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            dimensionPixelSize = getResources().getDimensionPixelSize(resourceId);
        } else {
            dimensionPixelSize = 0;
        }
        return dimensionPixelSize;
    }

    /**
     * get tree data
     *
     * @param fdns
     * @param defaultTreeDode
     */
    public void dealWithChildListData(String fdns, DefaultTreeNode defaultTreeDode) {

        // Collects into matchedNodes the nodes under defaultTreeDode that fdns refers to;
        // matchedNodes is not cleared here, so successive calls add to it. Nothing happens for
        // "/", a null node or a node without children, and fdns must not be null.
        if (!fdns.equals("/") && null != defaultTreeDode && !defaultTreeDode.getChildList().isEmpty()) {

            // For Others fdns with a slash, the node's direct children are filtered; without a
            // slash the marked part names a node that is searched for first.
            if (fdns.contains("Others") || fdns.contains("\u5176\u4ed6")) {
                // site others
                if (fdns.contains("/")) {
                    collectMatchingRooms(fdns, defaultTreeDode);
                } else {

                    // fdns holds a marker and its ;-separated parts cannot split one, so fdnStrs
                    // is found and not null here.
                    String fdnStrs = extractOthersFdn(fdns);

                    // Direct children equal to fdnStrs contribute their rooms; the others are
                    // searched at every depth below.
                    for (DefaultTreeNode defau : defaultTreeDode.getChildList()) {

                        if (defau.getFdn().equals(fdnStrs)) {
                            collectSiteRooms(fdns, defau);

                        } else {

                            collectNestedRooms(fdns, fdnStrs, defau);
                        }
                    }
                }

            } else {

                if (!defaultTreeDode.getChildList().isEmpty()) {
                    collectMatchingChildren(fdns, defaultTreeDode);
                }
            }
        }
    }

    /**
     * 收集嵌套场景节点（site others 下的 site房间）
     */
    private void collectNestedRooms(String fdns, String fdnStrs, DefaultTreeNode defau) {
        // Depth-first search for nodes whose fdn equals fdnStrs; each match contributes its rooms
        // and its subtree is not searched further.
        for (DefaultTreeNode defa : defau.getChildList()) {

            if (defa.getFdn().equals(fdnStrs)) {
                collectSiteRooms(fdns, defa);
            } else {

                collectNestedRooms(fdns, fdnStrs, defa);
            }
        }

    }

    /**
     * 收集场景下site房间节点
     */
    private void collectSiteRooms(String fdns, DefaultTreeNode defaultTreeDode) {
        // Adds each direct child whose fdn occurs in fdns, and each other child whose meType is
        // neteco.siteRoom; grandchildren are not visited.
        for (DefaultTreeNode defaus : defaultTreeDode.getChildList()) {
            if (fdns.contains(defaus.getFdn())) {
                matchedNodes.add(defaus);
            } else {
                if (defaus.getMeType().equals("neteco.siteRoom")) {
                    matchedNodes.add(defaus);
                }

            }
        }

    }

    /**
     * 收集匹配房间节点（site others下的房间节点）
     */
    private void collectMatchingRooms(String fdns, DefaultTreeNode defaultTreeDode) {

        // Same result as calling collectSiteRooms on the node.
        collectSiteRooms(fdns, defaultTreeDode);

    }

    /**
     * 提取others的fdn
     */
    private String extractOthersFdn(String fdns) {
        // Example: "a;bOthers" splits into "a" and "bOthers" and gives "b". With several marked
        // parts the last wins; null if none carries a marker.
        String fdnStrs = null;

        String[] strArray = fdns.split(";");
        for (int i = 0; i < strArray.length; i++) {
            String fdnStr = strArray[i];
            if (fdnStr.contains("Others")) {
                fdnStrs = fdnStr.replace("Others", "");
            } else if (fdnStr.contains("\u5176\u4ed6")) {
                fdnStrs = fdnStr.replace("\u5176\u4ed6", "");
            }
        }

        return fdnStrs;
    }

    /**
     * 收集匹配的子节点
     */
    private void collectMatchingChildren(String fdns, DefaultTreeNode defaultTreeDode) {
        // A child matches when fdns contains its fdn as a substring; unmatched children are
        // searched recursively, matched ones are not. Example: fdns "/a/b" matches a child with
        // fdn "/a" and stops there.
        for (DefaultTreeNode defau : defaultTreeDode.getChildList()) {
            // 如果相等加载
            if (fdns.contains(defau.getFdn())) {

                matchedNodes.add(defau);

            } else {
                collectMatchingChildren(fdns, defau);

            }
        }
    }

    /**
     * refresh data
     */
    @Override
    public void onRefreshData() {

        // if to refresh device data
        if (!rootView) {

            // Device mode reloads page 1 on every pull.
            resetPage = true;
            loadDevicesAsync();

        } else {

            // A hierarchy pull is ignored while resetPage is still set, that is until the previous
            // reload has finished.
            if (!resetPage) {

                resetPage = true;
                pageNum = 1;
                fillRequestParams();

                // When no filter is null the refresh returns to the top fdn "/" with the current
                // filters; onFilter can leave some filters null when only some values are given.
                if (null != deviceNameFilter && null != roomTypeFilter && null != deviceTypeFilter) {

                    fdn = "/";
                    param.put("deviceName", deviceNameFilter);
                    param.put("unResCategoryName", roomTypeFilter);
                    param.put("deviceType", deviceTypeFilter);

                }

                param.put("fdn", StringUtils.normalizeFdn(fdn));
                loadRootListAsync();

            }
        }
    }

    /**
     * load more info
     */
    @Override
    public void onLoadMoreData() {

        // Load-more always appends, so resetPage is cleared first.
        resetPage = false;

        LoadingDialogHelper.showLoading(getResources().getString(R.string.mylistview_header_hint_loading), false, null);

        if (rootView) {
            // Hierarchy paging steps pageNum by one; handlerNoMoreData undoes the step when
            // nothing new comes.
            pageNum++;
            fillRequestParams();

            param.put("deviceName", deviceNameFilter);
            param.put("unResCategoryName", roomTypeFilter);
            param.put("deviceType", deviceTypeFilter);
            loadRootListAsync();

        } else {

            // Device paging derives the page from loadedCount: 40 loaded gives 40/20+1 = 3, and 45
            // loaded gives 45/20+2 = 4.
            if (loadedCount % pageSize > 0) {
                pageNum = (loadedCount / pageSize) + 2;

            } else {

                pageNum = (loadedCount / pageSize) + 1;

            }
            // 加载更多设备信息
            loadDevicesAsync();
        }

    }

    @Override
    public void setCheckStatus(DefaultTreeNode node, Map<String, String> level) {

    }

    @Override
    public void setCheckTrue() {
        // Greys both tags with down arrows.
        updateSortTagColor(2);
    }

    /**
     * list item click
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        super.onItemClick(parent, view, position, id);

        // Every tap resets paging to page 1 for whatever loads next.
        pageNum = 1;
        // root view has listview
        if (rootView) {

            pushPending = true;

            // Tap positions run one ahead of the adapter index, so position 1 is adapter item 0.
            RootDeviceInfo rootSiteInfo = rootAdapter.getItem(position - 1);

            if (null != rootSiteInfo && null != rootSiteInfo.getMeType()) {

                title = rootSiteInfo.getName();
                titleText.setText(title);

                // root device to child
                if (rootSiteInfo.getMeType().contains("{ifos}")) {

                    // Rows whose meType contains {ifos} open as a new hierarchy level here; other
                    // rows open DcDevicesFragmentActivity with the row title and fdn.
                    fdn = rootSiteInfo.getFdn();
                    // Kept so that noMoreSubnet can step back to this entry's parent.
                    parentFdn = rootSiteInfo.getParentDn();
                    // Leaving search mode makes fillRequestParams send treeType "1" and stop
                    // filtering by nodeName.
                    fromSearch = false;
                    fillRequestParams();

                    param.put("fdn", StringUtils.normalizeFdn(rootSiteInfo.getFdn()));

                    loadRootListAsync();

                } else {

                    // device to device type
                    DcDevicesFragmentActivity.startActivityToDcDviceFragmentActivity(getApplicationContext(), title,
                            rootSiteInfo.getFdn());

                }

            }

        } else {// device data has gridView and listView
            // Device rows open DcDevicesFragmentActivity with the device's name and fdn.
            spreadMode = false;

            DeviceInfo item = deviceAdapter.getItem(position - 1);

            if (null != item) {
                DcDevicesFragmentActivity.startActivityToDcDviceFragmentActivity(
                        getApplicationContext(), item.getName(),
                        item.getFdn());
            }

        }

    }

    /**
     * do filters
     */
    @Override
    public void onFilter(String name, String roomType, String deviceType) {

        // 没有过滤项
        if (null == name && null == roomType && null == deviceType) {

            // init request list filter params

            deviceNameFilter = "";// init device name
            // All three values null clears the filters and reloads the current mode from page 1
            // through setSwitchView.
            roomTypeFilter = "";
            deviceTypeFilter = "";
            // grid liter switch event
            setSwitchView(null);

        } else {

            // Otherwise the given values, possibly some null, become the filters and the list
            // restarts at page 1 in the current mode.
            deviceNameFilter = name;// init device name
            roomTypeFilter = roomType;
            deviceTypeFilter = deviceType;
            pageNum = 1;

            if (rootView) {

                fillRequestParams();

                param.put("deviceName", name);
                param.put("unResCategoryName", roomType);
                param.put("deviceType", deviceType);
                loadRootListAsync();

            } else {

                resetPage = true;
                loadDevicesAsync();

            }

        }

    }

    @Override
    public void onResetFilter() {

    }

    /**
     * @param v view whose width the popup takes
     */
    private void showSortPopup(View v) {
        // A new popup is built on each opening around the shared popupView; the empty
        // BitmapDrawable background together with outside touch lets a tap outside dismiss it.
        sortPopupWindow = new MyPopupWindow(this);
        sortPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // set popwindown touchable
        sortPopupWindow.setTouchable(true);
        // set popwindown outside touchable
        sortPopupWindow.setOutsideTouchable(true);
        sortPopupWindow.setFocusable(true);
        sortPopupWindow.setContentView(popupView);

        // Width follows v, height wraps the content, and the popup drops below sortLayout shifted
        // up by 15 dp.
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        int width = v.getWidth();
        sortPopupWindow.setWidth(width);
        sortPopupWindow.setHeight(height);

        // set up offset
        sortPopupWindow.showAsDropDown(sortLayout, 0, DensityUtils.dpToPx(-15, this));

        mst.adaptView((RelativeLayout) popupView.findViewById(R.id.main_layout));

        // select and asc button
        popupDescText = (TextView) popupView.findViewById(R.id.tv_select02);
        // tv_select02 carries the ascending text and tv_select03 the descending one, the same
        // views as popupAscLabel and popupDescLabel.
        popupDescText.setText(getString(R.string.sort_by_name_asc));
        // select and desc button
        popupAscText = (TextView) popupView.findViewById(R.id.tv_select03);
        popupAscText.setText(getString(R.string.sort_by_name_desc));

        sortPopupWindow.update();

        sortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                // Nulling the field marks the popup closed before both tags return to gray.
                if (sortPopupWindow != null) {
                    sortPopupWindow = null;

                    updateSortTagColor(2);

                }
            }
        });

    }

    /**
     * load grid data; the filter popup opens once it arrives
     */
    private void showFilterGrid(View v) {
        loadTypeGridAsync();

    }

    /**
     * back event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only back steps back one level; other keys keep their usual handling. Returning false
        // leaves the back event unconsumed.
        if (KeyEvent.KEYCODE_BACK != keyCode) {
            return super.onKeyDown(keyCode, event);
        }
        previous(null);
        // Cleared after previous has read it, so leaving a last level shows its parent entry
        // without popping it.
        lastFloorShown = false;

        return false;
    }

    /**
     * back event
     */
    public void previous(View v) {

        // if fdn is top level, finish current activity, jump back to main
        // activity
        contentLayout.setVisibility(View.VISIBLE);
        // historyStack, historyTitles and historyFdns are pushed and popped together, so the same
        // index always describes one level. The last entry is the level on screen, and is dropped
        // to show the one above it; the device list of a last level covers its parent's entry,
        // which is shown again.
        if (!lastFloorShown && historyStack.size() > 0) {
            // Example: stacks [top, site]; back pops site and shows top; a second back pops top,
            // the stacks are empty and the activity finishes.
            historyStack.removeLast();
            historyTitles.removeLast();
            historyFdns.removeLast();
        }
        if (historyStack.size() > 0) {

            // A copy, as in addMemoryList: paging appends to rootDeviceList.
            rootDeviceList = new ArrayList<RootDeviceInfo>(historyStack.getLast());
            fdn = historyFdns.getLast();

            // Without rootAdapter, as when the screen opened in device mode, a new adapter shows
            // the restored rows; it is not stored in rootAdapter.
            if (null == rootAdapter) {

                DeviceListAdapter allmanageAdapter = new DeviceListAdapter(this, rootDeviceList);
                ContainView containView = componentActivity.getContainView("lv_alarm");
                CustomView customView = (CustomView) containView.getCustomViewMap().get("1");

                allmanageAdapter.setTypeName(customView.getName());

                listView.setAdapter(allmanageAdapter);

                titleText.setText(historyTitles.getLast());

            } else {

                rootAdapter.setItems(rootDeviceList);
                rootAdapter.notifyDataSetChanged();
                listView.setAdapter(rootAdapter);
                titleText.setText(historyTitles.getLast());

            }

            // A restored level is always a hierarchy list, so both mode flags and the icon are
            // reset.
            rootView = true;
            spreadMode = true;
            filterSwitchIcon.setImageResource(R.drawable.icon_view_switch_spread);

        } else {

            finish();

        }

    }

    /**
     * onDestroy method
     */
    @Override
    protected void onDestroy() {

        // Resets shared AppState for the next instance: a zero room count makes its first device
        // load start from page 1, and all filter flags are cleared.
        AppState.setNowAllRoomCount(0);
        AppState.setDeviceOrSubnetName("");

        AppState.setFilterDistrict(false);
        AppState.setFilterSubnet(false);
        AppState.setFilterNetEcoSite(false);
        AppState.setFilterModule(false);
        AppState.setFilterBuilding(false);
        AppState.setFilterCluster(false);
        AppState.setFilterFusionModule500(false);
        AppState.setFilterRoom(false);

        super.onDestroy();
    }

}
