/*
 * Loads the data-center tree on a worker thread and shows it so the user can pick a single zone.
 * loadZoneData fills rootSite's child list from request "2009" and posts message 12345. The
 * dispatcher built in initMessageHandler turns that message into a call to handleFormMsg on the UI
 * thread, which fills the tree and restores any earlier pick saved in preferences. onClick checks
 * that exactly one zone is chosen, stores it and returns the key to the caller.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.dc;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.domain.RootListInfo;
import com.huawei.neteco.appclient.smartdc.domain.RootSiteInfo;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;
import com.huawei.neteco.appclient.smartdc.ui.view.DcTreeView;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lets the user pick exactly one zone from the data-center tree. The choice is stored under
 * AppState.getIpUserName() plus the "key" extra, and that key goes back to the caller with
 * result code 1001.
 */
public class SetZoneActivity extends BaseActivity {
    private ScrollView scrollView;

    private TextView btnOk;

    private ImageView btnBack;

    private DcTreeView treeView;

    private Handler messageHandler;

    /**
     * Holder whose child list is written by the loader thread and read by handleFormMsg; posting
     * message 12345 after the write orders the two.
     */
    private RootSiteInfo rootSite = new RootSiteInfo();

    /**
     * Suffix of the preference key, taken from the caller's "key" extra; if the extra is absent,
     * Java string concatenation makes the key the user name followed by "null".
     */
    private String siteKey;

    private MessageDispatcher activityHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_zone;
    }

    @Override
    protected int getContentViewId() {
        return R.id.content_view;
    }

    @Override
    protected void initViews() {
        siteKey = getIntent().getStringExtra("key");
        // 确定按钮
        btnOk = (TextView)findViewById(R.id.btn_ok);
        btnBack = (ImageView)findViewById(R.id.btn_back);
        AppState.setHomeManageSetting(true);
        // 滚动条
        scrollView = (ScrollView)findViewById(R.id.scroll_view);
        // 树型控件
        treeView = (DcTreeView)findViewById(R.id.dc_tree_view);
        treeView.setZoneView(true);
        btnOk.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        treeView.setNumColumns(2);
        treeView.setScrollViewForTreeView(scrollView);
        // loadZoneData uses both messageHandler and activityHelper, so these must exist before the
        // load starts.
        initMessageHandler();
    }

    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
        loadZoneData();
    }

    // 初始化消息处理器
    private void initMessageHandler() {
        Map<Integer, String> params = new HashMap<Integer, String>();
        
        // Code 12345 is the one the loader sends, and the name string matches the public
        // handleFormMsg method below.
        params.put(12345, "handleFormMsg");
        
        activityHelper = new MessageDispatcher(this, params);
        
        messageHandler = activityHelper.createHandler();
    }
    
    /**
     * 处理form数据
     * @param msg 消息
     */
    public void handleFormMsg(Message msg){
        // The child list is never left unset by the loader, because a missing response or payload
        // becomes an empty list.
        treeView.setTreeList(rootSite.getChildNodeList());
        String infoStr = PreferenceHelper.getInstance().getString(AppState.getIpUserName() + siteKey, "");
        if (!StringUtils.isEmpty(infoStr)) {
            // Only the text before the first ':' is used, and only when split yields at least two
            // parts: "a:b" gives fdn "a", while "a:" splits to ["a"] and is skipped.
            String[] info = infoStr.split(":");
            if (info.length > 1) {
                String fdn = info[0];
                
                treeView.dealWithChildListData(fdn,rootSite);

            }
        }
    }
    /**
     * 加载数据
     */
    private void loadZoneData() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //加载进度条
                LoadingDialogHelper.showLoading(AppState.getCurrentActivity().getResources().getString(R.string.loading),true,activityHelper.createDialogCancelListener());
                //请求条件
                Map<String, String> params = new HashMap<String, String>();
                // The request scope comes from the per-user "DcFdnListParam" preference and falls
                // back to "/".
                String fdnList = PreferenceHelper.getInstance().getString(AppState.getIpUserName() + "DcFdnListParam", "/");
                params.put("fdn", fdnList);
                
                Response response = communicator.sendRequest("2009", params);
                
                //如果请求返回不为空
                if (null != response) {
                    RootListInfo rootListInfo = (RootListInfo)response.getResponseData();
                    if (null != rootListInfo) {
                        List<RootSiteInfo> sites = rootListInfo.getData();
                        rootSite.setChildNodeList(sites);
                    } else {
                        rootSite.setChildNodeList(new ArrayList<RootSiteInfo>());
                    }
                } else {
                    rootSite.setChildNodeList(new ArrayList<RootSiteInfo>());
                }
                //给UI线程发送消息
                messageHandler.sendEmptyMessage(12345);
            }
        };
        // A new single-thread executor is made for each load; shutdown() still lets the submitted
        // task run, after which the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(runnable);
        executor.shutdown();
    }
    
    @Override
    protected void initData() {
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // Selected zones come back comma-separated. "a,b" splits into 2 parts and is rejected,
            // while "a," splits into ["a"] and is accepted.
            String result = treeView.getSiteInfo();
            if (StringUtils.isEmpty(result)) {
                Toast.makeText(this, R.string.select_a_zone, 0).show();
                return;
            }
            String[] fdns = result.split(",");
            if (fdns.length != 1) {
                Toast.makeText(this, R.string.select_onle_one_zone, 0).show();
            } else {
                Intent intent = new Intent();
                
                String str = StringUtils.normalizeFdn(result);

                PreferenceHelper.getInstance().putString(AppState.getIpUserName() + siteKey, str);
                intent.putExtra("key", siteKey);
                setResult(1001, intent);
                finish();
            }
        } else if (v.getId() == R.id.btn_back) {
            finish();
        }
        // This runs after every branch, even after finish(); only the empty-selection toast
        // returns before it.
        super.onClick(v);
    }
}
