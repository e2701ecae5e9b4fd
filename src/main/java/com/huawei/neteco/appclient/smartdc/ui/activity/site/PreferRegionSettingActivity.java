/*
 * Lets the user pick preferred regions from a tree and saves the selection to preferences.
 * setStatusBarColor shows the DC tree, hides the site tree and starts a load. DcRegionThread runs
 * on a single-thread executor, sends request "2009" with fdn "/" and stores the returned children
 * in rootSiteInfo. It then posts message 5413, which is mapped to handleMsgDcData, and that method
 * fills the tree or shows the no-data layout. Confirm saves through the DC tree when AppState
 * marks a DC app and through the site tree otherwise, sometimes after a dialog. The screen
 * finishes only when the root is fully or half selected.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.site;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.domain.RootListInfo;
import com.huawei.neteco.appclient.smartdc.domain.RootSiteInfo;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;
import com.huawei.neteco.appclient.smartdc.ui.dialog.ConfirmDialog;
import com.huawei.neteco.appclient.smartdc.ui.entity.DefaultTreeNode;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;
import com.huawei.neteco.appclient.smartdc.ui.view.DcTreeView;
import com.huawei.neteco.appclient.smartdc.ui.view.SettingTreeView;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreferRegionSettingActivity extends BaseActivity
{
    /**
     * Hidden during setup, yet confirmRegionSelection and saveRegionSelection still read and save
     * through it when AppState does not mark a DC app.
     */
    private SettingTreeView siteTreeView;

    private MessageDispatcher dataDispatcher;

    /**
     * The worker thread only posts 5413 here and leaves every view change to handleMsgDcData.
     */
    private Handler handler;
    
    private TextView confirmText;
    
    private ScrollView scrollContainer;
    
    /**
     * dc树形数据对象
     */
    private DcTreeView dcTreeView;
    
    /**
     * Never null; the worker thread sets its child list and handleMsgDcData reads it after 5413,
     * and every failure path sets an empty list.
     */
    private RootSiteInfo rootSiteInfo = new RootSiteInfo();
    
    private RelativeLayout noDataLayout;
    
    /**
     * 头部标题View
     */
    private TextView titleText;
    
    /**
     * 头部返回View
     */
    private ImageView backIcon;
    
    /**
     * Created once and reused; each load submits the same instance to a new executor.
     */
    private DcRegionThread dcRegionThread;

    @Override
    protected int getLayoutId()
    {
        return R.layout.prefer_region_setting;
    }

    @Override
    protected int getContentViewId()
    {
        return R.id.content_view;
    }

    @Override
    protected void initViews()
    {
        View headView = findViewById(R.id.head_layout);
        backIcon = (ImageView)headView.findViewById(R.id.iv_back);
        titleText = (TextView)headView.findViewById(R.id.tv_title);
        confirmText = (TextView)findViewById(R.id.tv_confirm);
        scrollContainer = (ScrollView)findViewById(R.id.scroll_view);
        siteTreeView = (SettingTreeView)findViewById(R.id.site_tree_view);
        dcTreeView = (DcTreeView)findViewById(R.id.dc_tree_view);
        noDataLayout = (RelativeLayout)findViewById(R.id.rl_no_data);
        initRegionHandler();
    }

    @Override
    protected void initData()
    {
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);
        
        confirmText.setOnClickListener(this);
    }

    private void initRegionHandler()
    {
        // Message codes mapped to handler method names; only 5413 is posted in this class.
        Map<Integer, String> params = new HashMap<Integer, String>();
        params.put(5412, "handleMsgSiteData");
        // DC 地区配置树
        params.put(5413, "handleMsgDcData");
        dataDispatcher = new MessageDispatcher(this, params);
        handler = dataDispatcher.createHandler();
    }
    
    @Override
    protected void setStatusBarColor()
    {
        super.setStatusBarColor();
        titleText.setText(getString(R.string.prefer_region_setting));
        confirmText.setText(getString(R.string.head_view_confirm));
        AppState.setHomeManageSetting(false);
        dcTreeView.setVisibility(View.VISIBLE);
        dcTreeView.setNumColumns(3);
        siteTreeView.setVisibility(View.GONE);
        dcTreeView.setScrollViewForTreeView(scrollContainer);
        // Every call to setStatusBarColor starts a fresh load.
        loadDcRegions();
    }
    
    private void loadDcRegions()
    {
        if(dcRegionThread == null)
        {
            dcRegionThread = new DcRegionThread();
        }
        // A new executor per load, shut down right after submit: shutdown still lets the submitted
        // task finish, after which its thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(dcRegionThread);
        executor.shutdown();
    }
    
    /**
     * Example: a response with three regions sets a tree of three nodes. A null response or null
     * data leaves an empty list, so the scroll view is hidden and the no-data layout shown.
     */
    public void handleMsgDcData(Message msg) 
    {
        LoadingDialogHelper.dismissLoading();
        List<RootSiteInfo> childNodeList = rootSiteInfo.getChildNodeList();
        // The null check also covers a null list returned by info.getData().
        if (childNodeList != null && childNodeList.size() > 0) 
        {
            scrollContainer.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            dcTreeView.setTreeList(childNodeList);
        } else 
        {
            scrollContainer.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        int i = v.getId();
        // setRefreshHomePage(true) is set before either path, even when the save ends with a toast
        // instead of finishing. DC apps clear NextSubDnListParam and save at once; other apps go
        // through confirmRegionSelection.
        if (i == R.id.tv_confirm) {
            AppState.setRefreshHomePage(true);
            if (AppState.isDcApp()) {
                PreferenceHelper.getInstance().putString("NextSubDnListParam", "");
                saveRegionSelection();
            } else {
                confirmRegionSelection();
            }
        }
    }

    /**
     * 确认区域选择
     */
    private void confirmRegionSelection() {
        // With one node selected, a dialog asks: OK clears NextSubDnListParam and saves, and
        // Cancel saves and also stores the next-level subnet FDN. With no single selection the
        // choice is saved and NextSubDnListParam cleared without asking.
        if (siteTreeView.isSelectOne()) {
            ConfirmDialog dialog = new ConfirmDialog(PreferRegionSettingActivity.this,
                getResources().getString(R.string.setting_region_ti_shi),
                true, getResources().getString(R.string.setting_region_ti_shi_yes),
                getResources().getString(R.string.setting_region_ti_shi_no)) {
                @Override
                public void okClick() {
                    super.okClick();
                    PreferenceHelper.getInstance().putString("NextSubDnListParam", "");
                    saveRegionSelection();
                    return;
                }

                @Override
                public void cancelClick() {
                    super.cancelClick();
                    saveRegionSelection();
                    siteTreeView.saveNextLevelSubNetFdn();
                }
            };
            // Both are off, so the dialog closes only through one of its two buttons, each of
            // which saves in its own way.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            saveRegionSelection();
            PreferenceHelper.getInstance().putString("NextSubDnListParam", "");
        }
    }

    /**
     * 保存区域选择
     */
    private void saveRegionSelection() {
        // isSettingSubnet is set before the selection is checked, so it stays true even when
        // nothing is selected and only the toast appears.
        PreferenceHelper.getInstance().putBoolean("isSettingSubnet", true);
        if (AppState.isDcApp()) {
            // The DC key is AppState.getIpUserName() followed by "DcFdnListParam", while the site
            // tree uses the fixed key "SubDnListParam"; both calls pass ";" and false.
            dcTreeView.saveFdn(AppState.getIpUserName()+"DcFdnListParam",
                    ";", false);
            RootSiteInfo rootTreeDode = dcTreeView.getRootTreeDode();
            // The page closes only with the root fully or half selected; otherwise the user gets a
            // toast and stays to choose.
            if (rootTreeDode.isSelect() || rootTreeDode.isHalfSelect()) {
                finish();
            } else {
                ToastUtils.showToast(getResources().getString(R.string.select_one_region));
            }
        } else {
            siteTreeView.saveFdn("SubDnListParam",
                    ";", false);
            DefaultTreeNode rootTreeDode = siteTreeView.getRootTreeDode();
            if (rootTreeDode.isSelect() || rootTreeDode.isHalfSelect()) {
                finish();
            } else {
                ToastUtils.showToast(getResources().getString(R.string.select_one_region));
            }
        }
    }
    
    class DcRegionThread implements Runnable
    {
        @Override
        public void run()
        {
            // The loading dialog is shown before the request, with a cancel listener from the
            // dispatcher; handleMsgDcData dismisses it.
            LoadingDialogHelper.showLoading(getResources().getString(R.string.loading),
                    true,
                    dataDispatcher.createDialogCancelListener());
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("fdn", "/");
            Response response = communicator.sendRequest("2009", requestParams);
            if (response != null)
            {
                RootListInfo info = (RootListInfo)response.getResponseData();
                if (info != null)
                {
                    List<RootSiteInfo> sites = info.getData();
                    rootSiteInfo.setChildNodeList(sites);
                }
                else
                {
                    // A null payload stores an empty list, so the no-data layout is shown instead
                    // of stale nodes.
                    rootSiteInfo.setChildNodeList(new ArrayList<RootSiteInfo>());
                }
            }
            else
            {
                // A null response is treated the same as empty data.
                rootSiteInfo.setChildNodeList(new ArrayList<RootSiteInfo>());
            }
            // Posted on every path, so the loading dialog is always dismissed through
            // handleMsgDcData.
            handler.sendEmptyMessage(5413);
        }
    }
}
