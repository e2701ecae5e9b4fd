/*
 * Shows the step guide for an acceptance task passed in the "InspTask" intent extra and tracks how
 * far its steps are filled in. Setup saves the task through AcceptanceTaskManager on a background
 * thread, then message 1111 returns to the UI thread to build the guide parameters, the header
 * name and the progress bar. Tapping a step pushes it onto AppState and opens the step screen, and
 * each later resume recolors that step's seek-bar entry. The upload action runs only at 100
 * percent progress, again off the UI thread, and the task is cached locally when the screen is
 * destroyed.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.dc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.TaskItemListener;
import com.huawei.neteco.appclient.smartdc.domain.AcceptanceTask;
import com.huawei.neteco.appclient.smartdc.domain.CustomGuideViewParams;
import com.huawei.neteco.appclient.smartdc.domain.Step;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.acceptance.task.AcceptanceTaskManager;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;
import com.huawei.neteco.appclient.smartdc.ui.view.CustomProgressBar;
import com.huawei.neteco.appclient.smartdc.ui.view.MyGuideView;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("DefaultLocale")
public class GuideActivity extends BaseActivity
{
    private TextView crNameText;

    private CustomProgressBar progressBar;

    private MyGuideView guideView;

    /**
     * Position of the step last opened, used on resume to recolor its seek-bar entry.
     */
    private int currentPosition = 0;

    private Handler handler;

    private MessageDispatcher messageHelper;

    /**
     * Lets onResume skip the resume that follows creation, while the guide parameters are still
     * being built in the background.
     */
    private boolean firstResume = true;

    private AcceptanceTask acceptanceTask;

    private CustomGuideViewParams guideViewParams;

    private AcceptanceTaskManager guideViewFactory;

    /**
     * Set by the popup refresh callback and passed into the guide parameters the next time they
     * are built.
     */
    private boolean refreshPending = false;

    @Override
    protected int getLayoutId()
    {
        return R.layout.guide_activity;
    }

    @Override
    protected int getContentViewId()
    {
        return R.id.guide_all_layout;
    }

    /**
     * Pairs 1111 with handleMsgRefreshGuideView and 1112 with handleMsgUploadTask by method name;
     * the background load and the upload both post to this handler.
     */
    private void initMessageHandler()
    {
        Map<Integer, String> params = new HashMap<Integer, String>();
        params.put(1111, "handleMsgRefreshGuideView");
        params.put(1112, "handleMsgUploadTask");
        messageHelper = new MessageDispatcher(this, params);
        handler = messageHelper.createHandler();
    }

    @Override
    protected void initViews()
    {
        initMessageHandler();
        crNameText = (TextView)findViewById(R.id.guide_heard_bottom_name_tv);
        progressBar = (CustomProgressBar)findViewById(R.id.guide_title_probar);
        guideView = (MyGuideView)findViewById(R.id.myGuideView1);
    }

    @Override
    protected void setStatusBarColor()
    {
        super.setStatusBarColor();
        // 初始化任务管理器
        guideViewFactory = new AcceptanceTaskManager(this);
        // 获取数据
        Intent intent = getIntent();
        if (intent != null)
        {
            acceptanceTask = (AcceptanceTask)intent.getSerializableExtra("InspTask");
        }
        // 异步加载主任务所有数据
        loadTaskInBackground();
    }

    /**
     * Runs on a new single-thread executor that is shut down right after submit, so its thread
     * ends once the save completes. The task returned by saveTask replaces the one from the intent
     * before 1111 is posted.
     */
    private void loadTaskInBackground()
    {
        Runnable loadThread = new Runnable()
        {
            @Override
            public void run()
            {
                LoadingDialogHelper.showLoading(getResources().getString(R.string.loading_msg), true,
                        messageHelper.createDialogCancelListener());
                // 先保存对象
                acceptanceTask = guideViewFactory.saveTask(acceptanceTask);
                handler.sendEmptyMessage(1111);
            }
        };
        ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
        loadExecutor.submit(loadThread);
        loadExecutor.shutdown();
    }

    public void handleMsgUploadTask(Message message)
    {
        LoadingDialogHelper.dismissLoading();
    }

    /**
     * Clears the stored response JSON in AppState after the guide is drawn.
     */
    public void handleMsgRefreshGuideView(Message message)
    {
        LoadingDialogHelper.dismissLoading();
        refreshGuideView();
        AppState.setResponseJson(null);
    }

    /**
     * Progress is the share of seek-bar colors that are not white, in whole percent: with 4 colors
     * of which 3 are not white, rate is 3 * 100 / 4 = 75, and with 2 of 3, integer division gives
     * 66. Does nothing while acceptanceTask is null.
     */
    public void refreshGuideView()
    {
        if (acceptanceTask != null)
        {
            crNameText.setText(acceptanceTask.getCrName());
            guideViewParams = guideViewFactory.buildGuideViewParams(acceptanceTask);
            guideViewParams.setRefreshView(refreshPending);

            guideView.setVisibility(View.VISIBLE);
            // 刷新悬浮窗的SeekBar
            List<Integer> colors = guideViewParams.getSeekBarColor();
            int size = colors.size();
            int count = 0;
            for (Integer id : colors)
            {
                if (id.intValue() != R.color.color_white)
                {
                    count++;
                }
            }
            int rate = 0;
            if (count > 0)
            {
                // count > 0 implies size > 0, so this cannot divide by zero.
                rate = (count) * 100 / size;
            }
            progressBar.setProgress(rate);
            guideView.setProgress(progressBar);
            guideView.initGuideView(guideViewParams);
        }
    }

    @Override
    protected void initData()
    {
        findViewById(R.id.iv_back).setOnClickListener(this);
        guideView.setMyOnItemClickListener(new TaskItemListener()
        {

            @Override
            public void onItemClick(int position)
            {
                currentPosition = position;
                openStep(position);
            }

            // Upload is refused for a completed task, at 0 percent and below 100 percent, each
            // with its own toast; only a full progress bar reaches the upload.
            @Override
            public void makeTaskUpload()
            {
                // 任务已完成全部依据项时，不允许再保存以及提交
                if (AppState.isInspTaskComplete())
                {
                    ToastUtils.showLongToast(getResources().getString(R.string.save_forbidden));
                }
                else
                {
                    int progress = progressBar.getProgress();
                    if (progress == 0)
                    {
                        ToastUtils.showLongToast(getResources().getString(R.string.at_least_save));
                    }
                    else if (progress < 100)
                    {
                        ToastUtils.showLongToast(getResources().getString(R.string.save_all));
                    }
                    else
                    {
                        Runnable uploadThread = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                LoadingDialogHelper.showLoading(getResources().getString(R.string.underway), true,
                                        messageHelper.createDialogCancelListener());
                                // The current progress value is written into the task before
                                // uploadTask sends it.
                                acceptanceTask.setProgressValue(progressBar.getProgress());
                                guideViewFactory.uploadTask(acceptanceTask);
                                handler.sendEmptyMessage(1112);
                            }
                        };
                        ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();
                        uploadExecutor.submit(uploadThread);
                        uploadExecutor.shutdown();
                    }
                }
            }

            /**
             * 标记下次生成GuideView参数时需要刷新视图
             */
            @Override
            public void clickPopuwindowRefreshView()
            {
                refreshPending = true;
            }

        });
    }

    /**
     * Needs guideViewParams from refreshGuideView; the step is pushed onto AppState's stack for
     * the opened screen to read.
     */
    private void openStep(int position)
    {
        Step step = guideViewParams.getAdapters().getItem(position);
        // 把Step的数据压到堆栈中
        AppState.pushStep(step);
        Intent intent = new Intent(GuideActivity.this, SingleAcceptenceActivity.class);
        if (intent != null)
        {
            startActivity(intent);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 第一次打开GuideActivity的时候不执行
        if (firstResume)
        {
            firstResume = false;
            return;
        }

        // Recolors the step last opened, redraws the floating guide and flips the system bar
        // flags.
        updateCurrentSeekBarColor();
        guideView.refreshView(true);// 修改悬浮窗
        toggleSystemUiVisibility();
    }

    /**
     * 更新被点击的Item所对应的悬浮窗的SeekBar的颜色
     */
    private void updateCurrentSeekBarColor()
    {
        // Guards against resumes before the guide parameters or adapter items exist, and against a
        // position past the end of the color list.
        if (guideViewParams != null && guideViewParams.getAdapters() != null
                && guideViewParams.getAdapters().getItems() != null)
        {
            Step step = guideViewParams.getAdapters().getItem(currentPosition);
            if (step != null)
            {
                List<Integer> colors = guideView.getSeekBarColor();
                if (currentPosition < colors.size())
                {
                    guideView.getSeekBarColor().set(currentPosition, step.getColorByValue(this, true));
                }
            }
        }
    }

    private void toggleSystemUiVisibility()
    {
        // XOR toggles rather than sets: each call flips hiding of the navigation bar (API 14 and
        // up) and sticky immersive mode (API 18 and up), so two calls restore the original state.
        int visibility = getWindow().getDecorView().getSystemUiVisibility();
        // 隐藏导航栏
        if (Build.VERSION.SDK_INT >= 14)
        {
            visibility ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        // 隐藏状态栏
        if (Build.VERSION.SDK_INT >= 18)
        {
            visibility ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        // 设置为新的状态
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The task is passed to the local cache when the screen is destroyed, unless its guide
        // could not be built.
        if (acceptanceTask != null)
        {
            guideViewFactory.cacheTaskLocally(acceptanceTask);
        }
    }
}
