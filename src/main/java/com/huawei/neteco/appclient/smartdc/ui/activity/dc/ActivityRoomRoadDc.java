/*
 * Lists the rooms of one inspection task with an overall progress bar and lets the user submit the
 * task once it is complete. setStatusBarColor reads the title, inspId, taskId and inspState from
 * the launch intent. Each onResume runs loadTaskData on a single-thread executor: it sends request
 * "4070", parses the JSON left in AppState into roadInfos and posts message 5412, which the
 * MessageDispatcher maps to refreshView. Submitting goes through a confirm dialog, sends "4072" on
 * the executor and posts 1112, mapped to handleMsgSubmitTask. Both paths read the reply from
 * AppState's shared response JSON and clear it after use.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.dc;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.domain.ElecTaskInfo;
import com.huawei.neteco.appclient.smartdc.domain.ElecTaskItemInfo;
import com.huawei.neteco.appclient.smartdc.domain.SubmitRoomTask;
import com.huawei.neteco.appclient.smartdc.net.HttpUtil;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.adpter.RoomRoadAdapter;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;
import com.huawei.neteco.appclient.smartdc.ui.dialog.ConfirmDialog;
import com.huawei.neteco.appclient.smartdc.ui.entity.RoadInfo;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;
import com.huawei.neteco.appclient.smartdc.ui.view.CustomProgressBar;
import com.huawei.neteco.appclient.smartdc.ui.view.LinearLayoutForListView;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StatusBarHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <任务房间巡检主界面>
 */

public class ActivityRoomRoadDc extends BaseActivity {

    /**
     * 主线程handle
     */
    private Handler handler;

    /**
     * 房间任务集合
     */
    private List<RoadInfo> roadInfos = new ArrayList<RoadInfo>();

    /**
     * 上报列表数据集合
     */
    private List<SubmitRoomTask> submitTasks = new ArrayList<SubmitRoomTask>();

    /**
     * 上报的任务实体
     */
    private SubmitRoomTask submitTask;
    /**
     * 房间列表视图
     */
    private LinearLayoutForListView roadList;

    /**
     * Maps message codes to method names of this activity; its handler carries the 5412 and 1112
     * messages posted from the executor thread.
     */
    private MessageDispatcher messageHelper;

    private TextView titleText;

    private ImageView backButton;

    private ImageView submitButton, roomIcon, flagIcon;

    private String inspectionId;

    private String taskId;
    // 进度比
    private CustomProgressBar progressBar;

    /**
     * One worker thread, so the load and submit requests run one at a time in the order they were
     * submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_roomroad_listview;
    }

    @Override
    protected int getContentViewId() {
        return R.id.room_road;
    }

    private void initHandler() {

        Map<Integer, String> params = new HashMap<Integer, String>();

        // The strings match the names of refreshView and handleMsgSubmitTask below, so a rename
        // must change both sides.
        params.put(5412, "refreshView");
        params.put(1112, "handleMsgSubmitTask");
        messageHelper = new MessageDispatcher(this, params);
        handler = messageHelper.createHandler();
    }

    public void refreshView(Message msg) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        // The cached task list is stored under a key built from AppState.getIpUserName() plus
        // "task".
        HashMap map = preferenceHelper.getListMap(AppState.getIpUserName() + "task",
                ElecTaskItemInfo.class);
        List<ElecTaskItemInfo> objList = (List<ElecTaskItemInfo>) map.get("objList");
        List<RoadInfo> roomList = new ArrayList<RoadInfo>();
        if (objList != null) {
            for (ElecTaskItemInfo elecTaskItemInfo : objList) {
                // Only entries matching both the inspection id and the task id contribute their
                // rooms.
                if (inspectionId.equals(elecTaskItemInfo.getInspId())
                        && taskId.equals(elecTaskItemInfo.getId())) {
                    roomList.addAll(elecTaskItemInfo.getRoomList());
                }
            }
        }
        map.put("roomList", roomList);
        // The cached rooms are used only when loadTaskData left roadInfos empty.
        if (roadInfos.isEmpty()) {
            roadInfos.addAll(roomList);
        }
        // 算整个活动的完整百分之百
        int j = 0;
        for (RoadInfo roadInfo : roadInfos) {
            // A room whose detaState is "1" counts as fully done, whatever its stored schedule.
            if (roadInfo.getDetaState().equals("1")) {
                roadInfo.setSchedule(100);
            }
             j+= roadInfo.getSchedule();

        }
        List<RoadInfo> shownRooms = new ArrayList<RoadInfo>(roadInfos);
        if (!roadInfos.isEmpty()) {
            // Integer average of the room schedules, e.g. 100, 50 and 0 give 150/3 = 50; skipped
            // for no rooms to avoid dividing by zero.
            progressBar.setTextProgress(j/roadInfos.size());
            // Only the copy is reversed for display, so roadInfos keeps its original order across
            // refreshes.
            Collections.reverse(shownRooms);
        }
        // Closes the loading dialog opened in loadTaskData.
        LoadingDialogHelper.dismissLoading();
        roomIcon.setVisibility(View.VISIBLE);
        flagIcon.setVisibility(View.VISIBLE);
        RoomRoadAdapter adapter = new RoomRoadAdapter(ActivityRoomRoadDc.this, shownRooms, inspectionId,
                taskId);
        roadList.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        roadList = (LinearLayoutForListView) findViewById(R.id.lv_road);
        titleText = (TextView) findViewById(R.id.guide_heard_bottom_name_tv);
        backButton = (ImageView) findViewById(R.id.back_bt);
        roomIcon = (ImageView) findViewById(R.id.room);
        flagIcon = (ImageView) findViewById(R.id.flag);
        submitButton = (ImageView) findViewById(R.id.iv_submit);

        progressBar = (CustomProgressBar) findViewById(R.id.guide_title_probar);
        StatusBarHelper.setColor(this, getResources().getColor(R.color.color_dark_green));
        initHandler();

    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }
    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
        titleText.setText(getIntent().getStringExtra("name"));
        Configuration config = getResources().getConfiguration(); // 获取设置对象
        // The English submit image is chosen only when the locale language is English; every other
        // locale gets the default image.
        if (config.locale != null && Locale.ENGLISH.getLanguage().equals(config.locale.getLanguage())) {
            submitButton.setImageResource(R.drawable.guide_report_btn_en);
        } else {
            submitButton.setImageResource(R.drawable.guide_report_btn);
        }
        // 进度条置零
        progressBar.setTextProgress(0);

        Intent intent = getIntent();
        if (intent != null) {
            inspectionId = intent.getStringExtra("inspId");
            taskId = intent.getStringExtra("taskId");
            String inspState = intent.getStringExtra("inspState");
            // A task launched with inspState "1" sets the shared complete flag, which
            // submitRoomTask checks to refuse a second submission.
            if (!StringUtils.isEmpty(inspState) && inspState.equals("1")) {
                AppState.setInspTaskComplete(true);
            } else {
                AppState.setInspTaskComplete(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume lets progress changed on other screens show up when the user
        // comes back.
        loadTaskData();
    }

    /**
     * Runs the request on the activity's single-thread executor. The reply is read from AppState rather
     * than the call's return value; roadInfos is replaced only when it parses to non-null.
     */
    private void loadTaskData() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LoadingDialogHelper.showLoading(getResources().getString(R.string.loading), true,
                        messageHelper.createDialogCancelListener());
                Map<String, String> params = new HashMap<String, String>();
                params.put("inspId", inspectionId);
                params.put("taskId", taskId);
                // The reply is not taken from the return value; the code that follows reads it
                // from AppState.
                communicator.sendRequest("4070", params);

                Gson gson = new Gson();
                String str = AppState.getResponseJson();
                // Gson returns null for a null string, so a missing reply leaves roadInfos
                // unchanged.
                ElecTaskInfo elecTaskInfo = gson.fromJson(str, ElecTaskInfo.class);
                if (elecTaskInfo != null) {
                    List<RoadInfo> parsed = gson.fromJson(elecTaskInfo.getData(), new TypeToken<List<RoadInfo>>() {
                    }.getType());
                    if (parsed != null) {
                        roadInfos = parsed;
                    }
                }
                
                // Cleared so handleMsgSubmitTask or a later load never reads this reply.
                AppState.setResponseJson(null);
                
                // Posted even when parsing failed, so refreshView still runs with the old or
                // cached rooms and dismisses the loading dialog.
                handler.sendEmptyMessage(5412);
            }
        };
        executor.submit(runnable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.back_bt) {
            finish();
        } else if (v.getId() == R.id.iv_submit) {
            // 实现提交功能
            submitRoomTask();
        }
    }

    private void submitRoomTask() {
        // A task already marked complete can't be submitted again.
        if (AppState.isInspTaskComplete()) {
            ToastUtils.showLongToast(getResources().getString(R.string.forbidden));
        } else {
            // The progress bar must read exactly 100; anything less only shows a toast.
            if (progressBar.getProgress() != 100) {
                ToastUtils.showLongToast(getResources().getString(R.string.submit_all));
            } else {
                // The list is cleared and the one submitTask entity reused, so each submission
                // sends exactly one entry for the current taskId.
                submitTasks.clear();
                if (submitTask == null) {
                    submitTask = new SubmitRoomTask();
                }
                submitTask.setTaskId(taskId);
                // Completion time is the device's local time, formatted like 2020-01-31 23:59:59.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 设置日期格式
                Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                String taskinspovertime = formatter.format(curDate);
                submitTask.setTaskinspovertime(taskinspovertime);
                submitTasks.add(submitTask);

                // Built now but run on the executor only after the user confirms the dialog.
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        LoadingDialogHelper.showLoading(getResources().getString(R.string.underway), true,
                                messageHelper.createDialogCancelListener());
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        // 构建操作日志参数
                        Map<String, String> optLogParamsMap = new HashMap<String, String>();
                        optLogParamsMap.put("inspTaskName", AppState.getInspName());
                        // 获取操作终端
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        // When the telephony device id is empty, the MAC address from HttpUtil is
                        // sent as the terminal instead.
                        String deviceId = tm.getDeviceId();
                        if (StringUtils.isEmpty(deviceId)) {
                            deviceId = HttpUtil.getMacAddress();
                        }
                        optLogParamsMap.put("terminal", deviceId);
                        optLogParamsMap.put("userName", AppState.getUserName());
                        // HTML escaping is disabled so characters such as '<' or '=' are sent
                        // literally inside the JSON.
                        String paramsMap = gson.toJson(submitTasks);
                        // 构建要发送给服务器的参数
                        Map<String, String> paramscurr = new HashMap<String, String>();
                        paramscurr.put("paramsMap", paramsMap);
                        paramscurr.put("isSubmit", "2"); // 提交标志
                        paramscurr.put("checkType", "1");
                        paramscurr.put("optLogParamsMap", gson.toJson(optLogParamsMap));

                        communicator.sendRequest("4072", paramscurr);
                        // Posted whatever the outcome; handleMsgSubmitTask decides success from
                        // the reply left in AppState.
                        handler.sendEmptyMessage(1112);
                    }
                };
                ConfirmDialog confirmDialog = new ConfirmDialog(ActivityRoomRoadDc.this,
                        getResources().getString(R.string.is_sunbmit), true) {
                    @Override
                    public void okClick() {
                        super.okClick();
                        executor.submit(runnable);
                    }
                };
                // Neither an outside tap nor back closes the dialog, so the user must choose a
                // button.
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
            }
        }
    }

    public void handleMsgSubmitTask(Message msg) {
        LoadingDialogHelper.dismissLoading();
        String result = AppState.getResponseJson();
        if (!StringUtils.isEmpty(result)) {
            // Any reply containing the substring "success" counts as success; all other replies,
            // and an empty one, report failure.
            if(result.contains("success")){
                // Marking complete blocks resubmission until onDestroy resets the flag.
                AppState.setInspTaskComplete(true);
                ToastUtils.showLongToast(getResources().getString(R.string.uploadsuccess));
                ActivityRoomRoadDc.this.finish();
            } else{
                ToastUtils.showLongToast(getResources().getString(R.string.uploadfailed));
            }
        } else {
            ToastUtils.showLongToast(getResources().getString(R.string.uploadfailed));
        }
        // Cleared so the next load or submit doesn't see this reply.
        AppState.setResponseJson(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is shared in AppState, so it is reset to avoid blocking the next task screen,
        // whose intent sets it again.
        AppState.setInspTaskComplete(false);
        // No new work is accepted, but a task already submitted still runs.
        executor.shutdown();
    }
}
