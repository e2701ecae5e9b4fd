/*
 * Shows the user's room inspection tasks as a pull-to-refresh list that can be filtered by task
 * state and by inspection cycle. Page loads run as InnerTask on a one-thread executor. Each
 * request's JSON is read back from AppState and parsed with Gson into pageItems, and message 5412
 * is then posted. handleFormMsg merges the page into taskItems, sorts it by start date and state,
 * filters it, and scrolls to the task whose start date is nearest today. Each time the list is
 * shown, InTask fetches up to 1000 unfiltered tasks into a preferences cache, which fills the list
 * when nothing is loaded. Tapping a task opens ActivityRoomRoadDc unless the task is expired or
 * its start date is still ahead.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.dc;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.PullRefreshListener;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.adpter.TaskItemAdapter;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StatusBarHelper;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;
import com.huawei.neteco.appclient.smartdc.domain.ElecTaskInfo;
import com.huawei.neteco.appclient.smartdc.domain.ElecTaskItemInfo;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.domain.TaskListInfo;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;
import com.huawei.neteco.appclient.smartdc.ui.dialog.MyPopupWindow;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;
import com.huawei.neteco.appclient.smartdc.ui.view.RefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 机房巡检页面
 */
public class RoomInspectionActivity extends BaseActivity implements Comparator<ElecTaskItemInfo>
{
    private ImageView backButton;
    
    private TextView titleText;
    
    /**
     * Pull-to-refresh list whose positions run one ahead of the adapter's indices, as onItemClick
     * shows.
     */
    private RefreshListView roomListView;
    
    /**
     * Built by MessageDispatcher in initMessageHandler; the background tasks post message ids 5412
     * and 5413 to it.
     */
    private Handler handler;
    
    /**
     * Page that InnerTask requests next, starting at 1. Page 1 also makes handleFormMsg replace
     * the merged list instead of adding to it, and scroll to the nearest task.
     */
    private int pageNum = 1;
    
    /**
     * Total task count from the last page response; load-more stops once loadedCount reaches it.
     */
    private int totalSize = 0;
    
    /**
     * Size of taskItems after the last merge. Divided by pageSize it gives the next page: for
     * example, 40 loaded items with pageSize 20 ask for page 3.
     */
    private int loadedCount = 0;
    
    /**
     * Must agree with the pageCount of 20 that requestTaskPage sends, because load-more derives
     * the next page number from it.
     */
    private int pageSize = 20;
    
    /**
     * Set while a refresh, load-more or onRestart reload is under way, so pull gestures do not
     * queue another load; cleared by showTaskList and stopRefreshing.
     */
    private boolean refreshing = false;
    
    /**
     * Cleared at the start of each task run; InnerTask posts its result only while this is false.
     */
    private boolean loading = false;
    
    /**
     * Items collected during one InnerTask run; cleared when each run starts and read afterwards
     * by handleFormMsg.
     */
    private List<ElecTaskItemInfo> pageItems = new ArrayList<ElecTaskItemInfo>();
    
    /**
     * Merged, id-deduplicated and sorted tasks from every page loaded so far. Filters are applied
     * to a copy, so this list keeps tasks of every state and cycle.
     */
    private List<ElecTaskItemInfo> taskItems = new ArrayList<ElecTaskItemInfo>();
    
    /**
     * Last page parsed by requestTaskPage.
     */
    private List<ElecTaskItemInfo> pageResult = new ArrayList<ElecTaskItemInfo>();
    
    /**
     * Created once and resubmitted for every page load, so queued runs share one Runnable and read
     * the activity's fields when they start.
     */
    private InnerTask pageTask;
    
    /**
     * Created once and resubmitted each time the list is shown.
     */
    private InTask remoteTask;
    
    // Loads run one at a time, in the order started; the thread ends after a minute idle.
    private ExecutorService taskExecutor =
        new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    
    /**
     * Created on the first showTaskList and refreshed with the filtered list afterwards;
     * onItemClick reads tasks from it.
     */
    private TaskItemAdapter taskAdapter;
    
    /**
     * Shown in place of the list when no task is left to display.
     */
    private RelativeLayout noDataLayout;
    
    private RelativeLayout taskStyleLayout, taskCycleLayout;
    
    private TextView taskCycleText, taskStyleText;
    
    private ImageView taskStyleArrow, taskCycleArrow;
    
    /**
     * Open filter popup or null; its dismiss listener nulls it and resets both filter headers.
     */
    private MyPopupWindow filterPopup;
    
    /**
     * Matched locally against each task's getInspCycleEn in showTaskList; an empty value matches
     * every cycle.
     */
    private String cycleFilter = "";
    
    /**
     * Task state code, used both for local filtering and as taskInspState in page requests; an
     * empty value means all states.
     */
    private String stateFilter = "";
    
    /**
     * Numeric cycle code sent to the server as inspCycle; always set together with cycleFilter.
     */
    private String cycleCode = "";
    
    /**
     * Supplies both the handler and the loading dialog's cancel listener.
     */
    private MessageDispatcher messageHelper;
    
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_room_inspection;
    }
    
    @Override
    protected int getContentViewId()
    {
        return R.id.room_view;
    }
    
    @Override
    protected void initViews()
    {
        // Back button and title are looked up inside the included header layout; the other views
        // are found in the whole activity.
        View titleView = findViewById(R.id.elel_head_layout);
        backButton = (ImageView)titleView.findViewById(R.id.iv_back);
        titleText = (TextView)titleView.findViewById(R.id.tv_title);
        roomListView = (RefreshListView)findViewById(R.id.room_list_view);
        noDataLayout = (RelativeLayout)findViewById(R.id.rl_no_data);
        taskStyleLayout = (RelativeLayout)findViewById(R.id.task_style_layout);
        taskCycleLayout = (RelativeLayout)findViewById(R.id.task_cycle_layout);
        taskCycleText = (TextView)findViewById(R.id.tv_task_cycle);
        taskStyleText = (TextView)findViewById(R.id.tv_task_style);
        taskStyleArrow = (ImageView)findViewById(R.id.iv_task_style);
        taskCycleArrow = (ImageView)findViewById(R.id.iv_task_cycle);
        
        StatusBarHelper.setColor(this, getResources().getColor(R.color.color_dark_green));
        
        // 创建handler
        initMessageHandler();
    }
    
    @Override
    protected void initData()
    {
        
        // The activity itself handles back clicks and item clicks; MyRefreshListener starts the
        // refresh and load-more page loads.
        backButton.setOnClickListener(this);
        roomListView.setOnItemClickListener(this);
        roomListView.setPullLoadEnable();
        roomListView.setPullRefreshEnable(true);
        roomListView.setRefreshDataListener(new MyRefreshListener());
        // 点击类型，周期筛选
        taskStyleLayout.setOnClickListener(this);
        taskCycleLayout.setOnClickListener(this);
    }
    
    /**
     * 创建handler
     */
    private void initMessageHandler()
    {
        
        // 每一个请求执行的响应方法，请求的消息ID对应相应处理方法
        Map<Integer, String> params = new HashMap<Integer, String>();
        // The strings name the public handler methods below, so renaming either method means
        // updating this map.
        params.put(5412, "handleFormMsg");
        params.put(5413, "handlerNoMoreData");
        
        // 创建handler实例
        messageHelper = new MessageDispatcher(this, params);
        
        // 得到handler对象
        handler = messageHelper.createHandler();
    }
    
    /**
     * Posted when load-more finds every known task already loaded: ends the pull animations,
     * clears refreshing and shows a toast.
     */
    public void handlerNoMoreData(Message msg)
    {
        stopRefreshing();
        ToastUtils.showLongToast(getString(R.string.no_more_date));
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Reloads when the user comes back to this screen so task states are current; skipped if a
        // load is already running.
        if (!refreshing)
        {
            refreshing = true;
            runPageTask();
        }
    }
    
    /**
     * Runs after each InnerTask run: closes the loading dialog that task opened, merges the
     * collected items into taskItems and redraws the list.
     */
    public void handleFormMsg(Message msg)
    {
        LoadingDialogHelper.dismissLoading();
        refreshTaskList();
        showTaskList();
    }
    
    private void refreshTaskList()
    {
        // Page 1 starts a fresh list. After InnerTask's multi-page reload, pageNum holds the last
        // page, so those items are merged into the existing list.
        if (pageNum == 1)
        {
            taskItems.clear();
        }
        
        for (int i = 0; i < pageItems.size(); i++)
        {
            ElecTaskItemInfo elecTaskItemInfo = pageItems.get(i);
            
            // A known id is not added again; containsTask copies the newer state onto the existing
            // entry instead.
            boolean containItem = containsTask(elecTaskItemInfo);
            if (!containItem)
            {
                ElecTaskItemInfo taskItemInfo = pageItems.get(i);
                taskItems.add(taskItemInfo);
            }
        }
        // Sorted by compare: earlier start date first, ties broken by lower state number.
        Collections.sort(taskItems, this);
        
        // With nothing loaded the total is zeroed, so the next load-more sees 0 <= 0 and reports
        // no more data.
        if (taskItems.isEmpty())
        {
            totalSize = 0;
        }
        loadedCount = taskItems.size();
        // Shared count that lets a later InnerTask run reload enough pages to cover it while
        // loadedCount is still 0.
        AppState.setNowAllRoomCount(taskItems.size());
    }
    
    /**
     * Scans all of taskItems without stopping at the first hit, updating the state of every entry
     * with the same id; returns whether any entry matched.
     */
    private boolean containsTask(ElecTaskItemInfo elecTaskItemInfo)
    {
        boolean isContain = false;
        String id = elecTaskItemInfo.getId();
        for (ElecTaskItemInfo info : taskItems)
        {
            String id2 = info.getId();
            if (id2.equals(id))
            {
                isContain = true;
                info.setTaskInspState(elecTaskItemInfo.getTaskInspState());
            }
        }
        return isContain;
    }
    
    /**
     * listview界面更新
     */
    @SuppressWarnings("unchecked")
    private void showTaskList()
    {
        // Refreshes the offline cache on the shared executor every time the list is
        // shown.
        runRemoteTask();
        // An empty merged list falls back to the tasks InTask last cached for
        // AppState.getIpUserName(); these are added as stored, without sorting.
        if (taskItems.isEmpty())
        {
            // 读取缓存的任务列表
            Map<String, ?> dataMap =
                PreferenceHelper.getInstance().getListMap(
                    AppState.getIpUserName() + "task", ElecTaskItemInfo.class);
            List<ElecTaskItemInfo> outLineList = (List<ElecTaskItemInfo>)dataMap.get("objList");
            // No cache either, so the empty view is shown and the pull animation ends.
            if (outLineList == null || outLineList.isEmpty())
            {
                roomListView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                stopRefreshing();
                return;
            }
            taskItems.addAll(outLineList);
        }
        
        // 添加筛选结果
        List<ElecTaskItemInfo> dataList = new ArrayList<ElecTaskItemInfo>();
        // A task passes when each filter is empty or equal to its value. For example, stateFilter
        // "3" with cycleFilter "" keeps every expired task of any cycle.
        for (ElecTaskItemInfo elecTaskItemInfo : taskItems)
        {
            if (stateFilter.equals(elecTaskItemInfo.getTaskInspState()) || stateFilter.equals(""))
            {
                if (cycleFilter.equals(elecTaskItemInfo.getInspCycleEn()) || cycleFilter.equals(""))
                {
                    dataList.add(elecTaskItemInfo);
                }
            }
        }
        
        if (dataList.isEmpty())
        {
            roomListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            roomListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        if (taskAdapter == null)
        {
            taskAdapter = new TaskItemAdapter(this, dataList);
            
            roomListView.setAdapter(taskAdapter);
        }
        else
        {
            taskAdapter.refreshData(dataList);
        }
        // Ends the guard taken by refresh, load-more or onRestart.
        refreshing = false;
        // Scrolling only on page 1 keeps load-more from jumping away from the items just appended.
        if (pageNum == 1)
        {
            int currentPosition = findNearestTaskPosition();
            roomListView.setSelection(currentPosition);
        }
        // Stops the pull animations and shows the time that PreferenceHelper gives for the
        // remoteCurrentAlarm key.
        this.saveRefreshTime(roomListView, "remoteCurrentAlarm");
    }
    
    /**
     * 当前离现在时间最近的任务
     */
    private int findNearestTaskPosition()
    {
        // Returns the index in taskItems of the first task whose start date lies fewest days from
        // today, in either direction; returns 0 when there are no tasks or the first date fails to
        // parse.
        int position = 0;
        long currentTimeMillis = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String currentDate = dateFormat.format(curDate);
        List<Long> offsetList = new ArrayList<Long>();
        
        int len = 0;
        Long temp = 0L;
        Long[] array = null;
        
        try
        {
            // Today is formatted and parsed back to get its midnight, so offsets compare date
            // against date, like the date-only start times.
            currentTimeMillis = dateFormat.parse(currentDate).getTime();
            // 距离今天的毫秒数
            for (int i = 0; i < taskItems.size(); i++)
            {
                ElecTaskItemInfo elecTaskItemInfo = taskItems.get(i);
                
                // A start date that fails to parse ends this loop through the catch, leaving
                // offsets only for the tasks before it.
                long startMillis = dateFormat.parse(elecTaskItemInfo.getTaskInspStarttime()).getTime();// 毫秒
                long offsetMillis = (startMillis - currentTimeMillis);// 相差毫秒数
                offsetList.add(offsetMillis);
            }
        }
        catch (ParseException e1)
        {
            // do nothing
        }
        
        // The bubble sort below puts offsets in ascending order, which the binary search in
        // findMinAbsValue relies on.
        array = offsetList.toArray(new Long[offsetList.size()]);
        
        // 冒泡法排序
        for (int i = array.length - 1; i > 0; i--)
        {
            for (int j = 1; j <= i; j++)
            {
                if (array[j - 1] > array[j])
                {
                    temp = array[j - 1];
                    array[j - 1] = array[j];
                    array[j] = temp;
                }
            }
        }
        
        len = array.length;
        if (len == 0)
        {
            return position;
        }
        // For example, sorted offsets of -2, +1 and +3 days give 1 day, so the task starting
        // tomorrow wins over the one from two days ago.
        Long minAbs = findMinAbsValue(array, len);
        
        // Offsets are recomputed in list order to map the minimum back to an index. On a tie such
        // as -1 and +1 day, whichever comes first in taskItems wins, which after sorting is the
        // earlier date.
        for (int i = 0; i < taskItems.size(); i++)
        {
            ElecTaskItemInfo elecTaskItemInfo = taskItems.get(i);
            
            try
            {
                long startMillis = dateFormat.parse(elecTaskItemInfo.getTaskInspStarttime()).getTime();// 毫秒
                long offsetMillis = (startMillis - currentTimeMillis);// 相差毫秒数
                if (Math.abs(offsetMillis) == minAbs.longValue())
                {
                    position = i;
                    break;
                }
                
            }
            catch (ParseException e)
            {
                // do nothing
            }
            
        }
        
        return position;
    }
    
    private Long findMinAbsValue(Long[] arr, int len)
    {
        // Binary search over ascending offsets for the adjacent pair whose signs differ or include
        // zero; the smaller magnitude of that pair is nearest zero. Trace for -2, +1, +3 days: mid
        // 1 pairs +1 with +3, both positive, so high becomes 0. Then mid 0 pairs -2 with +1, signs
        // differ, giving 1 day.
        int low = 0;
        int high = len - 1;
        Long temp = 0L;
        int mid = (low + high) / 2;
        
        while (low <= high)
        {
            // At the last index mid has no right neighbour, so the search stops and the fallback
            // below decides.
            if (mid == len - 1)
            {
                break;
            }
            
            // 只比较符号，避免乘积溢出
            temp = Long.valueOf(Long.signum(arr[mid]) * Long.signum(arr[mid + 1]));
            if (temp <= 0)
            {
                return (Math.abs(arr[mid]) < Math.abs(arr[mid + 1])) ? Math.abs(arr[mid]) : Math.abs(arr[mid + 1]);
            }
            else
            {
                // Both positive means the sign change lies to the left; both negative means it
                // lies to the right.
                if (arr[mid] > 0)
                {
                    high = mid - 1;
                }
                else
                {
                    low = mid + 1;
                }
                
            }
            mid = (low + high) / 2;
        }
        
        // Reaching here means all offsets share one sign. The first is nearest zero when all are
        // positive, the last when all are negative; a single element also ends up here.
        return arr[0] > 0 ? Math.abs(arr[0]) : Math.abs(arr[len - 1]);
    }
    
    /**
     * 停止刷新
     */
    private void stopRefreshing()
    {
        // Ends both pull animations, shows the time for the reftime key and clears refreshing;
        // used where a load ends without redrawing the list.
        roomListView.stopRefresh();
        roomListView.stopLoadMore();
        String reftime = PreferenceHelper.getInstance().getCurrentDateTime("reftime");
        roomListView.setRefreshTime(reftime);
        refreshing = false;
    }
    
    /**
     * 保存记录更新时间
     */
    public void saveRefreshTime(RefreshListView refreshListView, String refreshtimeStr)
    {
        // Unlike stopRefreshing, leaves refreshing alone and prefixes the time key with
        // refreshtimeStr.
        refreshListView.stopRefresh();
        refreshListView.stopLoadMore();
        String reftime = PreferenceHelper.getInstance().getCurrentDateTime(refreshtimeStr + "reftime");
        refreshListView.setRefreshTime(reftime);
    }
    
    @Override
    protected void setStatusBarColor()
    {
        // Besides the colour, sets the title and starts a page load for the current pageNum.
        super.setStatusBarColor();
        
        titleText.setText(getResources().getString(R.string.task_list));
        
        runPageTask();
    }
    
    private void runRemoteTask()
    {
        if (remoteTask == null)
        {
            remoteTask = new InTask();
        }
        
        // On the one-thread executor this runs after any page load already queued.
        taskExecutor.submit(remoteTask);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id)
    {
        // List positions run one ahead of the adapter's indices, hence the minus one.
        ElecTaskItemInfo info = taskAdapter.getItem(Integer.valueOf(position) - 1);
        // 任务过期无法进行巡检
        if (info.getTaskInspState().equals("3"))
        {
            ToastUtils.showLongToast(getResources().getString(R.string.forbiddenoperation));
        }
        else
        {
            // 任务未到自动开始时间无法进行巡检
            String taskInspStarttime = info.getTaskInspStarttime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try
            {
                // 任务开始时间
                long startTime = simpleDateFormat.parse(taskInspStarttime).getTime();
                // 当前时间
                long currentTime = System.currentTimeMillis();
                
                // The start date parses to midnight, so a task opens from the start of its start
                // day; a start date that fails to parse does not block it.
                if (currentTime < startTime)
                {
                    ToastUtils.showLongToast(getResources().getString(R.string.unreach_start_time));
                    return;
                }
            }
            catch (ParseException e)
            {
                // do nothing
            }
            
            // 机房路径跳转
            Intent intent = new Intent(this, ActivityRoomRoadDc.class);
            // 对应的巡检状态
            intent.putExtra("inspState", info.getTaskInspState());
            // 巡检ID
            intent.putExtra("inspId", info.getInspId());
            // 任务ID
            intent.putExtra("taskId", info.getId());
            // 巡检的名称
            intent.putExtra("name", info.getInspName());
            
            // The name is kept in AppState as well as passed in the intent.
            AppState.setInspName(info.getInspName());
            
            startActivity(intent);
        }
    }
    
    private void runPageTask()
    {
        if (pageTask == null)
        {
            pageTask = new InnerTask();
        }
        
        // Queued behind any running load, so a filter change takes effect afterwards, using
        // pageNum and the filters as they are when the task starts.
        taskExecutor.submit(pageTask);
    }
    
    /**
     * Downloads up to 1000 of the user's tasks with one unfiltered request 4075 and stores them as
     * objList in preferences, in the cache showTaskList falls back on. A null response, null data
     * or null list leaves the old cache in place.
     */
    class InTask implements Runnable
    {
        @Override
        public void run()
        {
            loading = false;
            Map<String, String> p = new HashMap<String, String>();
            p.put("userName", AppState.getUserName());
            p.put("pageNum", "1");
            p.put("pageCount", "1000");
            p.put("inspName", "");// 条件筛选
            p.put("taskDutyPerson", "");// 负责人
            p.put("taskInspState", "");// 状态
            p.put("taskInspResult", "");// 结果
            p.put("taskInspStarttime", "");
            p.put("taskInspEndtime", "");
            Response response = communicator.sendRequest("4075", p);
            if (response == null)
            {
                return;
            }
            TaskListInfo taskListInfo = (TaskListInfo)response.getResponseData();
            if (taskListInfo != null)
            {
                List<ElecTaskItemInfo> objList = taskListInfo.getObjList();
                if (objList != null)
                {
                    // The list is put into the shared AppState map before that whole map is saved.
                    Map<String, List<? extends Object>> map = AppState.getDataMap();
                    map.put("objList", objList);
                    PreferenceHelper.getInstance().putMap(
                        AppState.getIpUserName() + "task",
                        map);
                }
            }
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Clears the shared task count and response JSON, so a later instance of this screen
        // starts without them.
        AppState.setNowAllRoomCount(0);
        AppState.setResponseJson("");
        super.onDestroy();
    }
    
    /**
     * Loads one page, or every page needed to cover a task count that AppState still holds while
     * nothing is loaded yet, then posts 5412 so handleFormMsg shows the result.
     */
    class InnerTask implements Runnable
    {
        @SuppressWarnings("unchecked")
        @Override
        public void run()
        {
            try
            {
                // The loading dialog stays up until handleFormMsg dismisses it; its cancel
                // listener comes from messageHelper.
                LoadingDialogHelper.showLoading(AppState.getCurrentActivity().getResources().getString(R.string.loading),
                    true, messageHelper.createDialogCancelListener());
                loading = false;
                int pageCount = 1;
                pageItems.clear();
                if (AppState.getNowAllRoomCount() > 0 && loadedCount == 0)
                {
                    // Pages needed for the shared count, rounded up: 45 tasks with pageSize 20
                    // give 45/20 = 2 with remainder 5, so 3 pages, requested as 1, 2 and 3.
                    pageCount = AppState.getNowAllRoomCount() / pageSize;
                    if (AppState.getNowAllRoomCount() % pageSize > 0)
                    {
                        pageCount +=1;
                    }
                    for (int i = 0; i < pageCount; i++)
                    {
                        pageNum = i + 1;
                        requestTaskPage();
                    }
                }
                else
                {
                    requestTaskPage();
                }
            }
            catch (Exception e)
            {
                // do nothing
            }
            // Also reached after an exception ends the page loop early, so the dialog still closes
            // and the items already collected are shown.
            if (!loading)
            {
                handler.sendEmptyMessage(5412);
            }
        }
        
        private void requestTaskPage()
        {
            // Sends request 4069 for one page of 20 with the current state and cycle filters. The
            // reply is read from the JSON left in AppState, not from the return value. That JSON
            // is then cleared so the next page cannot parse it again; with no JSON, Gson returns
            // null and the page adds nothing.
            Gson gson = new Gson();
            
            Map<String, String> p = new HashMap<String, String>();
            p.put("userName", AppState.getUserName());
            p.put("pageNum", pageNum + "");
            p.put("pageCount", "20");
            p.put("inspName", "");// 条件筛选
            p.put("taskDutyPerson", "");// 负责人
            p.put("taskInspState", stateFilter);// 状态
            p.put("taskInspResult", "");// 结果
            p.put("taskInspStarttime", "");
            p.put("taskInspEndtime", "");
            p.put("inspCycle", cycleCode);// 周期
            communicator.sendRequest("4069", p);
            ElecTaskInfo info = gson.fromJson(AppState.getResponseJson(), ElecTaskInfo.class);
            if (info != null)
            {
                
                // A totalSize that is not a number throws here and ends the whole run through the
                // catch in run.
                totalSize = Integer.parseInt(info.getTotalSize());
                pageResult = gson.fromJson(info.getData(), new TypeToken<List<ElecTaskItemInfo>>()
                {
                }.getType());
                if (pageResult != null && !pageResult.isEmpty())
                {
                    pageItems.addAll(pageResult);
                }
                
                AppState.setResponseJson(null);
            }
        }
        
    }
    
    /**
     * Pull gestures: refresh reloads from page 1, and load-more asks for the page after the loaded
     * items; both are ignored while refreshing is set.
     */
    class MyRefreshListener implements PullRefreshListener
    {
        @Override
        public void onRefreshData()
        {
            if (!refreshing)
            {
                refreshing = true;
                pageNum = 1;
                taskExecutor.submit(pageTask);
            }
        }
        
        @Override
        public void onLoadMoreData()
        {
            if (!refreshing)
            {
                refreshing = true;
                // Everything known is already loaded (for example totalSize 40 and loadedCount
                // 40), so no more data is reported instead of sending a request.
                if (totalSize <= loadedCount)
                {
                    handler.sendEmptyMessage(5413);
                    return;
                }
                // For example, loadedCount 20 gives page 2. A partly filled last page such as 45
                // items gives page 3 again, whose items are then merged by id.
                pageNum = loadedCount / pageSize + 1;
                taskExecutor.submit(pageTask);
            }
        }
        
    }
    
    @Override
    public int compare(ElecTaskItemInfo lhs, ElecTaskItemInfo rhs)
    {
        // Orders by start date, earlier first, then by state number, lower first; if either date
        // fails to parse, the pair counts as equal.
        int result = -1;
        try
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // 排序前的时间 毫秒值
            long lhsStartMillis = dateFormat.parse(lhs.getTaskInspStarttime()).getTime();
            
            long rhsStartMillis = dateFormat.parse(rhs.getTaskInspStarttime()).getTime();
            if (lhsStartMillis < rhsStartMillis)
            {
                result = -1;
            }
            else if (lhsStartMillis == rhsStartMillis)
            {
                int taskInspStateNumber1 = lhs.getTaskInspStateNumber();
                int taskInspStateNumber2 = rhs.getTaskInspStateNumber();
                if (taskInspStateNumber1 < taskInspStateNumber2)
                {
                    result = -1;
                }
                else if (taskInspStateNumber1 > taskInspStateNumber2)
                {
                    result = 1;
                }
                else
                {
                    result = 0;
                }
            }
            else
            {
                result = 1;
            }
        }
        catch (ParseException e)
        {
            result = 0;
        }
        return result;
    }
    
    private void showStyleFilter(RelativeLayout clicklayout, int rId)
    {
        // Inflates the state options; a click on any of them reaches onClick, whose default branch
        // applies it and reloads.
        View view = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.task_style_filter_layout, null);
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.main_layout);
        MeasureWidthAndHeight.measure(layout);
        view.findViewById(R.id.task_all_layout).setOnClickListener(this);
        view.findViewById(R.id.task_unopen__layout).setOnClickListener(this);
        view.findViewById(R.id.task_processe_layout).setOnClickListener(this);
        view.findViewById(R.id.task_completed_layout).setOnClickListener(this);
        view.findViewById(R.id.task_expired_layout).setOnClickListener(this);
        showFilterPopup(clicklayout, view);
    }
    
    private void showCycleFilter(RelativeLayout clicklayout, int rId)
    {
        
        // Same as the state filter but with the cycle options, whose clicks reach
        // onCycleFilterSelected through onStyleFilterSelected's default branch.
        View view = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.task_cycle_filter_layout, null);
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.main_layout);
        layout.setBackgroundResource(rId);
        MeasureWidthAndHeight.measure(layout);
        view.findViewById(R.id.task_cycle_all_layout).setOnClickListener(this);
        view.findViewById(R.id.task_day_layout).setOnClickListener(this);
        view.findViewById(R.id.task_week_layout).setOnClickListener(this);
        view.findViewById(R.id.task_month_layout).setOnClickListener(this);
        view.findViewById(R.id.task_season_layout).setOnClickListener(this);
        view.findViewById(R.id.task_year_layout).setOnClickListener(this);
        showFilterPopup(clicklayout, view);
    }
    
    private void showFilterPopup(RelativeLayout layout, View view)
    {
        // A new popup is made for each opening. Being touchable, outside-touchable and focusable
        // with a background set lets a touch outside it close it.
        filterPopup = new MyPopupWindow(this);
        BitmapDrawable bitmapDrawable = new BitmapDrawable();
        filterPopup.setBackgroundDrawable(bitmapDrawable);
        filterPopup.setTouchable(true);
        filterPopup.setOutsideTouchable(true);
        filterPopup.setFocusable(true);
        filterPopup.setContentView(view);
        // Dims the activity window while the popup is open; onDismiss restores full opacity.
        setWindowAlpha(0.9f);
        // -2 is WRAP_CONTENT. The width is then replaced by the header's width plus one pixel, so
        // only the height wraps.
        int width = -2;
        int height = -2;
        width = layout.getWidth();
        filterPopup.setWidth(width + 1);
        filterPopup.setHeight(height);
        filterPopup.showAsDropDown(layout, 0, 0);
        // The content is measured again after showing, and the popup is updated to that size.
        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.main_layout);
        MeasureWidthAndHeight.measure(linearLayout);
        filterPopup.update();
        
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // Resets both headers rather than just the one that opened the popup, since either
                // may have been highlighted.
                setWindowAlpha(1f);
                if (filterPopup != null)
                {
                    filterPopup = null;
                    taskStyleText.setTextColor(Color.BLACK);
                    taskStyleArrow.setBackgroundResource(R.drawable.icon_triangle_nor_down);
                    taskCycleText.setTextColor(Color.BLACK);
                    taskCycleArrow.setBackgroundResource(R.drawable.icon_triangle_nor_down);
                }
            }
        });
    }
    
    /**
     * 设置窗口透明度
     */
    private void setWindowAlpha(float alpha)
    {
        // Alpha applies to the whole activity window, from 0 transparent to 1 opaque.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            // Highlights the header and opens its options right below it.
            case R.id.task_style_layout:
                taskStyleText.setTextColor(Color.GREEN);
                taskStyleArrow.setBackgroundResource(R.drawable.icon_triangle_sle_up);
                showStyleFilter(taskStyleLayout, 0);
                break;
            case R.id.task_cycle_layout:
                taskCycleText.setTextColor(Color.GREEN);
                taskCycleArrow.setBackgroundResource(R.drawable.icon_triangle_sle_up);
                showCycleFilter(taskCycleLayout, 0);
                break;
            // Any other id is treated as a filter option: the filters are updated, then the list
            // reloads from the first page once a running load has ended.
            default:
                onStyleFilterSelected(v.getId());
                pageNum = 1;
                runPageTask();
                break;
        }
        
    }
    
    /**
     * Maps a state option to its label and to the state code both filters use; any other id is
     * passed on as a possible cycle option. The popup is dismissed afterwards in every case.
     */
    private void onStyleFilterSelected(int vId)
    {
        switch (vId)
        {
            case R.id.task_all_layout:
                taskStyleText.setText(getString(R.string.task_all));
                stateFilter = "";
                break;
            case R.id.task_unopen__layout:
                taskStyleText.setText(getString(R.string.unopened));
                stateFilter = "0";
                break;
            case R.id.task_processe_layout:
                taskStyleText.setText(getString(R.string.processing));
                stateFilter = "2";
                break;
            
            case R.id.task_completed_layout:
                taskStyleText.setText(getString(R.string.completed));
                stateFilter = "1";
                break;
            case R.id.task_expired_layout:
                taskStyleText.setText(getString(R.string.expired));
                stateFilter = "3";
                break;
            default:
                onCycleFilterSelected(vId);
                break;
        }
        if (filterPopup != null)
        {
            filterPopup.dismiss();
        }
    }
    
    /**
     * Sets cycleFilter for local matching and cycleCode for the request together; for example, the
     * week option gives Week and 2. An unknown id changes nothing but still closes the popup.
     */
    private void onCycleFilterSelected(int vId)
    {
        switch (vId)
        {
            case R.id.task_cycle_all_layout:
                taskCycleText.setText(getString(R.string.task_all));
                cycleFilter = "";
                cycleCode = "";
                break;
            case R.id.task_day_layout:
                taskCycleText.setText(getString(R.string.task_day));
                cycleFilter = "Day";
                cycleCode = "1";
                break;
            case R.id.task_week_layout:
                taskCycleText.setText(getString(R.string.task_week));
                cycleFilter = "Week";
                cycleCode = "2";
                break;
            case R.id.task_month_layout:
                taskCycleText.setText(getString(R.string.task_month));
                cycleFilter = "Month";
                cycleCode = "3";
                break;
            case R.id.task_season_layout:
                taskCycleText.setText(getString(R.string.task_season));
                cycleFilter = "Season";
                cycleCode = "4";
                break;
            case R.id.task_year_layout:
                taskCycleText.setText(getString(R.string.task_year));
                cycleFilter = "Year";
                cycleCode = "5";
                break;
            default:
                break;
        }
        if (filterPopup != null)
        {
            filterPopup.dismiss();
        }
    }
    
}
