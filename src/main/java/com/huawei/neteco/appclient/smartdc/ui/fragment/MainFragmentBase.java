/*
 * Builds a home screen whose body is a vertical list of indicator views, each created by
 * reflection from a class name in the componentization config, inside a pull-to-refresh scroll
 * view; in the DC app the header also fades in as the user scrolls. On first creation a chain runs
 * across background threads and the handler. The root site load posts 1028, which fetches the
 * licence and posts 1026. That step shows or hides the task grid and fetches the operation list,
 * which posts 1024, which turns the operations into indicator codes and builds the views. Built
 * views are kept in customViews by code, and their data loads run on the single executor made in
 * onCreateView. Subclasses supply the non-DC default codes, a hook for each new view and the click
 * handling.
 */
package com.huawei.neteco.appclient.smartdc.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.RefreshListener;
import com.huawei.neteco.appclient.smartdc.callback.ScrollChangedListener;
import com.huawei.neteco.appclient.smartdc.callback.ZoneDataView;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.util.ComponentizationLoader;
import com.huawei.neteco.appclient.smartdc.util.DensityUtils;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StatusBarHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.domain.AppOperationRef;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.ContainView;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CurrentActivity;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CustomView;
import com.huawei.neteco.appclient.smartdc.domain.ElectronicLicence;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.domain.RootSiteInfo;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseFragment;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;
import com.huawei.neteco.appclient.smartdc.ui.view.RefreshScrollView;
import com.huawei.neteco.appclient.smartdc.ui.view.TaskIconGridView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainFragmentBase extends BaseFragment implements RefreshListener {
    /**
     * Set from getActivity() in onCreateView; subclasses use it as the context for the intents
     * they start.
     */
    protected FragmentActivity activity;
    /**
     * 顶部区域
     */
    protected RelativeLayout searchLayout, kpiSettingLayout, headLayout;

    /**
     * 搜索框
     */
    protected TextView searchTextView;

    /**
     * Maps message codes to the handleMsg methods by name (see initHandler) and holds the
     * dismiss-progress flag that decides whether loadKpiData shows a loading dialog;
     * RootSiteLoader reads it too, so it must exist before that loader is submitted.
     */
    MessageDispatcher handlerHelper;

    /**
     * 可刷新的主视图
     */
    private RefreshScrollView refreshScrollView;

    /**
     * 指标容器
     */
    private LinearLayout containerLayout;

    /**
     * 根节点下子节点数据
     */
    RootSiteInfo rootSiteInfo = new RootSiteInfo();

    /**
     * 鉴权返回的单点操作
     */
    private List<String> operations;

    /**
     * 单点操作返回的指标字符串
     */
    private String kpiString;

    /**
     * 電子牌照
     */
    private ElectronicLicence electronicLicence;

    /**
     * 选择的指标数组
     */
    private String[] kpiArray;

    /**
     * Single worker created in onCreateView; it runs the root site loader and then each
     * loadKpiData task one at a time in submission order.
     */
    private ExecutorService executor;

    /**
     * 指标容器集合
     */
    protected Map<String, ZoneDataView> customViews = new HashMap<String, ZoneDataView>();
    /**
     * Holds the codes 100 to 106 after first creation; getKpiString removes the codes the user's
     * operations do not allow, and those removals persist on this field.
     */
    private ArrayList<String> kpiList = new ArrayList<String>();

    /**
     * 动态指标
     */
    protected CurrentActivity currentActivity;

    /**
     * 根视图
     */
    private View rootView;

    /**
     * Created by handlerHelper; the background runnables post the codes 1024, 1026 and 1028 to it,
     * and refreshTimeData posts a delayed runnable on it.
     */
    Handler handler;

    /**
     * Assigned only in the DC branch of initViews; handleMsgElectronicLicence sets its visibility.
     */
    private TaskIconGridView taskIconGridView;

    @Override
    public View onCreateView(LayoutInflater inflaterL, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: rootView must be inflated before initViews looks up its children, and the
        // handler must exist before RootSiteLoader runs and posts 1028.
        rootView = inflaterL.inflate(R.layout.main_fragment_layout_dc, container, false);
        activity = getActivity();
        initHandler();
        initViews(inflaterL, container);

        setClickListeners();
        executor = Executors.newSingleThreadExecutor();
        // When the home page is flagged for refresh, the load chain is skipped here and onStart
        // rebuilds the views from the stored selection instead.
        if (!AppState.isRefreshHomePage()) {
            for (int i = 0; i < 7; i++) {
                // 默认要显示7个指标,存到kpiList中。
                kpiList.add((i + 100) + "");
            }
            // Starts the chain: root sites and default zones (1028), then licence (1026), then
            // operations (1024), then the KPI views.
            RootSiteLoader rootSiteLoader = new RootSiteLoader();
            rootSiteLoader.fragment = this;
            executor.submit(rootSiteLoader);
            if (screenHelper != null) {
                screenHelper.adaptView(rootView);
            }
        }

        return rootView;
    }

    /**
     * Requests the operation list with request code 2008 on a fresh thread; a null response leaves
     * operations as it was, and 1024 is posted whether or not a response came back, so
     * handleMsgOperation follows.
     */
    private void loadOperations() {
        Runnable electronicLicenceRunnable = new Runnable() {
            @Override
            public void run() {


                Response electronicLicenceResponse =
                    communicator.sendRequest("2008", null);
                if (electronicLicenceResponse != null) {
                    AppOperationRef operationRef = (AppOperationRef) electronicLicenceResponse.getResponseData();
                    operations = operationRef.getData();
                }
                handler.sendEmptyMessage(1024);
            }
        };
        Executors.newSingleThreadExecutor().submit(electronicLicenceRunnable);
    }

    /**
     * Same pattern with request code 4074: a null response leaves electronicLicence unchanged, and
     * 1026 is posted in both cases so the chain continues.
     */
    private void loadElectronicLicence() {
        Runnable electronicLicenceRunnable = new Runnable() {
            @Override
            public void run() {
                Response electronicLicenceResponse =
                    communicator.sendRequest("4074", null);

                if (electronicLicenceResponse != null) {
                    electronicLicence = (ElectronicLicence) electronicLicenceResponse.getResponseData();
                }
                handler.sendEmptyMessage(1026);
            }
        };
        Executors.newSingleThreadExecutor().submit(electronicLicenceRunnable);
    }

    /**
     * Last step of the chain: clearing the dismiss flag makes the loadKpiData call inside
     * refreshKpiViews show the loading dialog, and kpiString must be computed first because
     * refreshKpiViews reads it as the DC default.
     */
    public void handleMsgOperation(Message msg) {
        handlerHelper.setDismissProgress(false);
        kpiString = getKpiString();
        refreshKpiViews();
    }

    /**
     * The task grid is shown only when a licence came back and isData() is true; a missing licence
     * hides it. The operations request started at the end leads to 1024.
     */
    public void handleMsgElectronicLicence(Message msg) {
        handlerHelper.setDismissProgress(false);
        if (electronicLicence != null) {
            if (electronicLicence.isData()) {
                taskIconGridView.setVisibility(View.VISIBLE);
            } else {
                taskIconGridView.setVisibility(View.GONE);
            }
        } else {
            taskIconGridView.setVisibility(View.GONE);
        }
        loadOperations();
    }

    /**
     * Sent by RootSiteLoader once the site list is stored; it starts the licence and operations
     * chain.
     */
    public void handleMsgToElectronic(Message msg) {
        handlerHelper.setDismissProgress(false);
        loadElectronicLicence();

    }

    /**
     * 根据单点操作解析需要显示的指标
     */
    public String getKpiString() {
        StringBuffer sb = new StringBuffer();
        // An absent or empty list yields an empty string and clears both stored flags, while the
        // saved selection and kpiList are left untouched.
        if (operations == null || operations.size() == 0) {
            AppState.setAlarmOperation(false);
            AppState.setEnergyOperation(false);
        } else {
            boolean isAlarmOperation = false; // "fm.currentAlarm.query" 当前告警
            // "fm.historyAlarm.query"历史告警
            boolean isEnergyOperation = false; // "ifos.energy.query.sm"
            boolean isManagementDomain = false;  //"site.maint.mgrConf" 管理域
            for (String operation : operations) {
                if (operation.equals("fm.currentAlarm.query") || operation.equals("fm.historyAlarm.query")) {
                    isAlarmOperation = true;
                }

                if (operation.equals("ifos.energy.query.sm")) {
                    isEnergyOperation = true;
                }

                if (operation.equals("site.maint.mgrConf")) {
                    isManagementDomain = true;
                }

            }
            // If the alarm or energy flag differs from the stored one, the user's saved selection
            // for the current app type is overwritten with null before the new flags are stored.
            if (isAlarmOperation != AppState.isAlarmOperation() || isEnergyOperation != AppState.isEnergyOperation()) {
                String userName = AppState.getUserName();
                if (AppState.isDcApp()) {
                    PreferenceHelper.getInstance().putString(userName + "DcKpiItem", null);
                } else {
                    PreferenceHelper.getInstance().putString(userName + "SiteKpiItem", null);
                }
            }
            AppState.setAlarmOperation(isAlarmOperation);
            AppState.setEnergyOperation(isEnergyOperation);
            AppState.setManagementDomain(isManagementDomain);

            //根据操作权限
            if (!isManagementDomain) {
                // remove(Object) drops the first matching string, and a code that is already gone
                // is simply not found, so repeated runs remove nothing more.
                kpiList.remove("100");
            }
            if (!isAlarmOperation) {
                kpiList.remove("101");
            }
            if (!isEnergyOperation) {
                kpiList.remove("102");
                kpiList.remove("103");
                kpiList.remove("104");
                kpiList.remove("105");
            }
            // Each kept code gets a trailing comma; with only fm.currentAlarm.query allowed, 100
            // and 102 to 105 are removed and the result is "101,106,", whose trailing empty piece
            // String.split drops later.
            for (String zoneName : kpiList) {
                sb = sb.append(zoneName + ",");
            }
        }
        return sb.toString();
    }


    /**
     * Looks up the header, search and container views in rootView. In the DC app it also shows the
     * image view, starts the header fully transparent, makes the status bar transparent and
     * installs the scroll fade. currentActivity is loaded last from the config, keyed by this
     * fragment's runtime class name, so each subclass gets its own entry.
     */
    protected void initViews(LayoutInflater inflaterL, ViewGroup container) {
        kpiSettingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_kpi_setting);
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.rl_search);
        searchTextView = (TextView) rootView.findViewById(R.id.editText1);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.main_container_layout);
        refreshScrollView = (RefreshScrollView) rootView.findViewById(R.id.all_chart_layout);
        headLayout = (RelativeLayout) rootView.findViewById(R.id.head_layouts);

        if (AppState.isDcApp()) {
            View iv = rootView.findViewById(R.id.image_view);
            iv.setVisibility(View.VISIBLE);

            taskIconGridView = (TaskIconGridView) rootView.findViewById(R.id.viewpager_gridview);
            // Alpha 0 matches scroll offset 0 in the listener installed by initScrollListener.
            headLayout.getBackground().setAlpha(0);
            setTransparentStatusBar();
            initScrollListener();
        }
        // 上下拉监听
        refreshScrollView.setEnableRefresh(true);
        refreshScrollView.setOnRefreshScrollViewListener(this);

        currentActivity = ComponentizationLoader.getInstance()
            .getCurrentActivity(getActivity().getApplicationContext(), this.getClass().getName());

    }

    /**
     * 设置点击事件监听器
     */
    private void setClickListeners() {
        // The fragment is the listener for all three views; onClick forwards to onViewClick, which
        // subclasses override.
        kpiSettingLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        searchTextView.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // At most one pending flag is handled per start, checked in this order: a full rebuild,
        // then only the key alarm view (code 101), then only the power type view (code 109); each
        // flag is cleared before acting so it is handled once.
        if (AppState.isRefreshHomePage()) {
            AppState.setRefreshHomePage(false);
            refreshKpiViews();
            screenHelper.adaptView(rootView);
        } else if (AppState.isRefreshKeyAlarmView()) {
            AppState.setRefreshKeyAlarmView(false);
            String[] kpiCodes = {"101"};
            loadKpiData(kpiCodes);
        } else if (AppState.isRefreshPowerType()) {
            /** 修改电源类型后刷新view。 **/
            AppState.setRefreshPowerType(false);
            customViews.get("109").refreshView();
        }
    }

    @Override
    public void refreashData() {
        if (AppState.isDcApp()) {
            setTransparentStatusBar();
        }
    }

    /**
     * 在选择完指标返回后,刷新指标视图
     */
    private void refreshKpiViews() {
        // The user's saved selection (DcKpiItem or SiteKpiItem) is read first, with kpiString in
        // the DC app or getDefaultKpi otherwise as the fallback; if zoneCode is null the container
        // stays empty and no data is loaded.
        containerLayout.removeAllViews();

        // 此处保存的是指标code,一开始所有指标均显示
        String defaultKpi;
        if (AppState.isDcApp()) {
            defaultKpi = kpiString;
        } else {
            defaultKpi = getDefaultKpi();
        }
        String userName = AppState.getUserName();
        String zoneCode;
        if (AppState.isDcApp()) {
            zoneCode = PreferenceHelper.getInstance().getString(userName + "DcKpiItem", defaultKpi);
        } else {
            zoneCode = PreferenceHelper.getInstance().getString(userName + "SiteKpiItem", defaultKpi);
        }

        if (zoneCode == null) {
            return;
        }

        // A code yields a view only when it is a key in the container's custom view map, and other
        // codes are skipped; for example "101,106," splits into 101 and 106.
        kpiArray = zoneCode.split(",");
        if (kpiArray.length > 0 && currentActivity != null) {
            ContainView containView = currentActivity.getContainView("main_container_layout");
            Map<String, CustomView> customViewList = containView.getCustomViewMap();

            // 分割线颜色为:#EDEDED
            for (int i = 0; i < kpiArray.length; i++) {

                String customCode = kpiArray[i];
                if (customViewList.containsKey(customCode)) {
                    // 增加分割线,仅用于App UI分割
                    ImageView iv = new ImageView(hostActivity);
                    iv.setBackgroundColor(Color.parseColor("#EDEDED"));
                    LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(6, hostActivity));
                    iv.setLayoutParams(layoutparams);

                    CustomView customView = customViewList.get(customCode);

                    String className = customView.getName();
                    // If reflection fails, createCustomView returns null and that code gets no
                    // view, no divider and no customViews entry.
                    ZoneDataView dataView = createCustomView(className);
                    if (dataView != null) {
                        onCustomViewCreated(dataView);

                        String typeName = customView.getTypeName();
                        dataView.setType(typeName);

                        containerLayout.addView((View) dataView);
                        if (i != customViewList.size() - 1) {
                            containerLayout.addView(iv);
                        }
                        // Keyed by code so that loadKpiData, requestData and onStart can find the
                        // view later; a rebuild replaces the entry for the same code.
                        customViews.put(customCode, dataView);
                    }
                }
            }
            // Data is requested for every code in the split selection; codes that produced no view
            // have no customViews entry and are skipped in the task.
            loadKpiData(kpiArray);
        }
    }

	/**
	 * Non-DC default selection for refreshKpiViews; the base returns an empty string, which splits
	 * into a single empty code.
	 */
	protected String getDefaultKpi() {
		return "";
	}


    /**
     * 指标视图创建后的回调，子类可重写
     */
    protected void onCustomViewCreated(ZoneDataView dataView) {
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    /**
     * Empty by default; subclasses decide what each clicked view does.
     */
    protected void onViewClick(View v) {

    }

    /**
     * 动态创建View
     */
    private ZoneDataView createCustomView(String className) {
        // Loads the class named in the config and calls its one-argument Context constructor with
        // the host activity; the class must implement ZoneDataView for the cast to succeed, and
        // each reflective exception listed below returns null.
        if (StringUtils.isEmpty(className)) {
            return null;
        }

        ZoneDataView customView = null;
        try {
            Class<?> kpiViewClass = Class.forName(className);
            Constructor<?> constructor = kpiViewClass.getDeclaredConstructor(Context.class);
            customView = (ZoneDataView) constructor.newInstance(getActivity());
        } catch (ClassNotFoundException | NoSuchMethodException | java.lang.InstantiationException | IllegalAccessException |
                 IllegalArgumentException | InvocationTargetException e) {
            return null;
        }
        return customView;
    }

    /**
     * 加载所有需要显示指标的监控数据
     */
    private void loadKpiData(final String[] kpiArr) {
        // The dialog shows only while the dismiss flag is false; the chain clears it, and the task
        // sets it to true after all views have fetched, so a later pull-to-refresh runs without
        // the dialog.
        if (!handlerHelper.isDismissProgress()) {
            LoadingDialogHelper.showLoading(getActivity().getResources().getString(R.string.loading), true,
                handlerHelper.createDialogCancelListener());
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // getData is called for one view after another on the executor's thread, so each
                // fetch waits for the one before it.
                for (int i = 0; i < kpiArr.length; i++) {
                    ZoneDataView kpiView = customViews.get(kpiArr[i]);
                    if (kpiView != null) {
                        kpiView.getData();
                    }
                }

                handlerHelper.setDismissProgress(true);
                LoadingDialogHelper.dismissLoading();
            }
        };
        executor.submit(task);
    }

    private void initHandler() {
        // MessageDispatcher is given method names, so these strings must match the public
        // handleMsg methods exactly; the codes are the ones posted by RootSiteLoader and the two
        // load methods.
        Map<Integer, String> mapping = new HashMap<Integer, String>();
        mapping.put(1024, "handleMsgOperation");
        mapping.put(1026, "handleMsgElectronicLicence");
        mapping.put(1028, "handleMsgToElectronic");
        this.handlerHelper = new MessageDispatcher(this, mapping);
        handler = handlerHelper.createHandler();
    }

    /**
     * 上下拉刷新的回调函数
     */
    @Override
    public void onRefresh() {
        // Reloads data for the current selection; refreshTimeData ends the pull state after a
        // short delay.
        loadKpiData(kpiArray);
        if (AppState.isDcApp()) {
            setTransparentStatusBar();
        }
        refreshTimeData();
    }

    @SuppressLint("NewApi")
    private void setTransparentStatusBar() {
        // API 19 and 20 get a translucent status bar painted black by StatusBarHelper; on 21 and
        // later the translucent flags are cleared again and the window draws under a status bar
        // with color 0, which is fully transparent.
        if (Build.VERSION.SDK_INT >= 19) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarHelper.setStatusBarColor(getActivity(), Color.parseColor("#000000"));

        }

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getActivity().getWindow();
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content extend under the status bar,
            // so the fading header shows through it.
            int option =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);

        }
    }

    public void refreshTimeData() {
        // Waits 600 ms, then stops the refresh indicator and shows the time stored under "reftime"
        // as formatted by PreferenceHelper; the delay is fixed and not tied to the data loads.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshScrollView.stopRefresh();
                String time = PreferenceHelper.getInstance().getFormattedDateTime("reftime");
                refreshScrollView.setRefreshTime(time);
            }
        }, 600);
    }

    /**
     * 设置顶部布局监听器
     */
    private void initScrollListener() {
        refreshScrollView.setScrollViewListener(new ScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // Alpha follows the scroll offset linearly over the first 300 pixels: y = 150
                // gives 150 / 300 = 0.5 and alpha 127. Beyond 300 the header stays opaque, and a
                // negative y leaves the alpha unchanged.
                if (y <= 300 && y >= 0) {
                    float percentage = ((float) (y)) / 300;
                    int alphaNum = (int) (255 * percentage);
                    headLayout.getBackground().setAlpha(alphaNum);
                } else if (y > 300) {
                    headLayout.getBackground().setAlpha(255);
                }
            }
        });
    }

    /**
     * 拉取ZoneDataView的数据
     *
     * @param key ：指标key也即custom的key
     */
    public void requestData(final String key) {
        // Refetches one view on a separate single-thread executor, so it does not queue behind the
        // shared executor's tasks; shutdown lets that thread end once the task finishes.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                ZoneDataView kpiView = customViews.get(key);
                kpiView.getData();
            }
        };
        ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
        taskExecutor.submit(task);
        taskExecutor.shutdown();
    }

    /**
     * 存储默认值
     */
    protected void saveDefaultZone(String defaultValue) {
        // Fills four per-user keys, the IP user name plus 102 to 105, only where the stored value
        // is empty, so a zone already saved under a key is kept.
        for (int i = 0; i < 4; i++) {
            String zoneStr = PreferenceHelper.getInstance()
                .getString(AppState.getIpUserName() + (i + 102), "");
            if ("".equals(zoneStr)) {
                PreferenceHelper.getInstance()
                    .putString(AppState.getIpUserName() + (i + 102), defaultValue);
            }
        }
    }
}
