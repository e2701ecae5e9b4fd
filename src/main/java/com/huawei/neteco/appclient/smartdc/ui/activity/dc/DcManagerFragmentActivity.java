/*
 * Shows the detail screen of a managed site, with a tab bar whose extra tabs depend on data loaded
 * from the server. onCreate registers message 1002 with a MessageDispatcher, then loadAttrInfo
 * fetches the attribute info for the AppState FDN on a worker thread and posts 1002 when done. The
 * handler then runs dealWithView, which flags each config group found and builds the pages. Every
 * screen gets room info and alarms, and up to four more tabs are filled in slot order. Until that
 * message arrives the page list is empty and detailFragment is null, so tab clicks snap back to
 * the first tab and back closes the screen.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.dc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.callback.BackListener;
import com.huawei.neteco.appclient.smartdc.util.ActivityStack;
import com.huawei.neteco.appclient.smartdc.util.StatusBarHelper;
import com.huawei.neteco.appclient.smartdc.util.LoadingDialogHelper;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.domain.DcAppDeviceAttrInfo;
import com.huawei.neteco.appclient.smartdc.domain.DcAppDeviceConfigInfo;
import com.huawei.neteco.appclient.smartdc.domain.DcDeviceDataBean;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.ui.fragment.DcDeviceAlarmFragment;
import com.huawei.neteco.appclient.smartdc.ui.fragment.DcManagerElectricityAndRefrigerationFragment;
import com.huawei.neteco.appclient.smartdc.ui.fragment.DcManagerInfoFragment;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能描述：动环的基础信息页面
 */
public class DcManagerFragmentActivity extends FragmentActivity
{

    private ImageView backButton;

    private RadioGroup radioGroup;

    private RadioButton baseInfoButton;

    private RadioButton alarmsButton;


    private RadioButton electricityButton;

    private RadioButton refrigerationButton;

    private RadioButton statusButton;

    private RadioButton extendedButton;

    private HorizontalScrollView scrollView;

    private ViewPager vpDc;

    /**
     * 标题指示器头文字
     */
    public String managerName;

    /**
     * 基础信息activity屏幕适配器对象
     */
    public ScreenAdapter mstManagerDc = null;

    /**
     * Null until dealWithView runs, and onBackFromDetail treats null as "close the screen".
     */
    private BackListener detailFragment;

    /**
     * Stays empty until dealWithView calls addTabs. Index 0 is room info, 1 is alarms, and 2
     * onward are group pages in the order addTabs adds them.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Written by the loader's worker thread and read in dealWithView once message 1002 arrives. It
     * stays null when the request or its data is missing.
     */
    private DcAppDeviceAttrInfo attrInfo;

    private Handler handler;

    private MessageDispatcher messageLoader;

    /**
     * Set once per group name by dealWithView, and read by addTabs to decide which extra tabs
     * exist.
     */
    private boolean hasElectricity = false;

    private boolean hasRefrigeration = false;

    private boolean hasExtended = false;

    private boolean hasPeriod = false;

    private boolean hasPhysics = false;

    private BaseRequest requestSender = MyApplication.getCommunicator();

    /**
     * Keeps the titles addTab gave to the dynamic buttons, so onRestart can restore them through
     * initTabTexts.
     */
    private Map<RadioButton, String> tabTitles = new HashMap<RadioButton, String>();

    public ViewPager getVpDc()
    {
        return vpDc;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen. The FDN is stored in
     * AppState, where loadAttrInfo reads it for the request.
     */
    public static void startActivityToDcManagerFragmentActivity(Context context,
            String title,String fdn)
    {
        Intent intent = new Intent(context, DcManagerFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ManagerName", title);
        AppState.setDeviceFdn(fdn);
        context.startActivity(intent);
    }

    private void initHandler()
    {
        // Pairs message 1002 with the name of dealWithView, the message the loader sends when its
        // request ends.
        Map<Integer, String> eventListenerMap = new HashMap<Integer, String>();
        eventListenerMap.put(1002, "dealWithView");
        messageLoader = new MessageDispatcher(this, eventListenerMap);
        handler = messageLoader.createHandler();
    }

    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        this.setContentView(R.layout.dc_acrivity_manager_base_info);
        AppState.setCurrentActivity(this);
        managerName = getIntent().getStringExtra("ManagerName");
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            mstManagerDc = ScreenAdapter.getLandscapeAdapter();
        }
        else
        {
            mstManagerDc = ScreenAdapter.getPortraitAdapter();
        }

        mstManagerDc.adaptView(findViewById(R.id.content_view));
        ActivityStack.push(DcManagerFragmentActivity.this);
        // The handler must exist before loadAttrInfo starts, because the worker thread posts to
        // it. The views and listeners are set up first so dealWithView can fill them.
        initHandler();
        initViews();
        setListeners();
        setStatusBarColor();
        loadAttrInfo();
    }

    private void setListeners()
    {
        radioGroup.setOnCheckedChangeListener(
        new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Until the attributes have arrived there are no pages, so the first tab stays.
                if (fragments.isEmpty())
                {
                    baseInfoButton.setChecked(true);
                    return;
                }
                // Buttons 2 to 5 carry their page index as a tag, set in addTab. These cases only
                // run after the tags exist, because tabs stay hidden until addTab makes them
                // visible.
                switch (checkedId)
                {
                case R.id.dc_manager_base_info:
                    vpDc.setCurrentItem(0);
                    setDetailFragment(fragments.get(0));
                    break;
                case R.id.dc_manager_base_alarms:
                    vpDc.setCurrentItem(1);
                    setDetailFragment(fragments.get(1));
                    break;
                case R.id.dc_manager_base_electricity_info:
                    vpDc.setCurrentItem((Integer) electricityButton.getTag());
                    setDetailFragment(fragments.get((Integer) electricityButton.getTag()));
                    break;
                case R.id.dc_manager_base_refrigeration_info:
                    vpDc.setCurrentItem((Integer) refrigerationButton.getTag());
                    setDetailFragment(fragments.get((Integer) refrigerationButton.getTag()));
                    break;
                case R.id.dc_manager_base_status_info:
                    vpDc.setCurrentItem((Integer) statusButton.getTag());
                    setDetailFragment(fragments.get((Integer) statusButton.getTag()));
                    break;
                case R.id.dc_manager_base_extended_info:
                    vpDc.setCurrentItem((Integer) extendedButton.getTag());
                    setDetailFragment(fragments.get((Integer) extendedButton.getTag()));
                    break;
                default:
                    break;
                }
            }
        });

        vpDc.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {

            }

            @Override
            public void onPageSelected(int arg0)
            {
                // Pages 0 to 2 scroll the tab strip back to the start, and pages 3 to 5 scroll it
                // right by its own width so the later buttons come into view. Checking a button
                // also runs the tab listener, which sets the back handler.
                switch (arg0)
                {
                case 0:
                    baseInfoButton.setChecked(true);
                    scrollView.scrollTo(0, 0);
                    break;
                case 1:
                    alarmsButton.setChecked(true);
                    scrollView.scrollTo(0, 0);
                    break;
                case 2:
                    electricityButton.setChecked(true);
                    scrollView.scrollTo(0, 0);
                    break;
                case 3:
                    scrollView.scrollTo(scrollView.getWidth(), 0);
                    refrigerationButton.setChecked(true);
                    break;
                case 4:
                    statusButton.setChecked(true);
                    scrollView.scrollTo(scrollView.getWidth(), 0);
                    break;
                case 5:
                    extendedButton.setChecked(true);
                    scrollView.scrollTo(scrollView.getWidth(), 0);
                    break;
                default:
                    // A page past the last button has no tab of its own.
                    radioGroup.clearCheck();
                    // The page past slot 5 appears when all five groups exist: the fifth group's
                    // page sits at index 6 with no button. This branch sets that page as the back
                    // handler directly.
                    setDetailFragment(fragments.get(arg0));
                    break;
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                onBackFromDetail();
            }
        });
    }

    /**
     * Before the attributes have arrived no page handles back, so the screen closes.
     */
    private void onBackFromDetail()
    {
        // This runs from both the title back button and the hardware back key.
        if (null == detailFragment)
        {
            finish();
        }
        else
        {
            detailFragment.onBackFromDetail();
        }
    }

    protected void setDetailFragment(Fragment fragment)
    {
        // The fragment is cast, so every page added to fragments must implement BackListener or
        // this throws ClassCastException.
        detailFragment = (BackListener) fragment;
    }

    private void initViews()
    {
        backButton = (ImageView) this.findViewById(R.id.iv_back);
        TextView mTvTitle = (TextView) this.findViewById(R.id.tv_title);
        if (managerName != null)
        {
            mTvTitle.setText(managerName);
        }

        radioGroup = (RadioGroup) findViewById(R.id.rg_buttons);
        vpDc = (ViewPager) findViewById(R.id.vp);
        baseInfoButton = (RadioButton) findViewById(R.id.dc_manager_base_info);
        alarmsButton = (RadioButton) findViewById(R.id.dc_manager_base_alarms);
        electricityButton = (RadioButton) findViewById(R.id.dc_manager_base_electricity_info);
        refrigerationButton = (RadioButton) findViewById(R.id.dc_manager_base_refrigeration_info);
        statusButton = (RadioButton) findViewById(R.id.dc_manager_base_status_info);
        extendedButton = (RadioButton) findViewById(R.id.dc_manager_base_extended_info);
        scrollView = (HorizontalScrollView) findViewById(R.id.hsv);
    }

    protected void setStatusBarColor()
    {

        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#00C854"));
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        AppState.setCurrentActivity(this);
        // The dynamic titles come from tabTitles rather than resources, so the text assigned in
        // addTab is restored after a restart.
        initTabTexts();
    }

    private void initTabTexts()
    {
        baseInfoButton.setText(getResources().getString(R.string.dc_manager_base_info_button_room_info));
        alarmsButton.setText(getResources().getString(R.string.dc_manager_base_info_button_alarm));
        electricityButton.setText(tabTitles.get(electricityButton));
        refrigerationButton.setText(tabTitles.get(refrigerationButton));
        statusButton.setText(tabTitles.get(statusButton));
        extendedButton.setText(tabTitles.get(extendedButton));
    }

    /**
     * 默认页面Fragment适配器
     */
    public class MyPagerAdapter extends FragmentPagerAdapter
    {

        public MyPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0)
        {
            return fragments.get(arg0);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        AppState.setCurrentActivity(this);
        // Screen metrics are refreshed each time the screen becomes visible.
        mstManagerDc.refreshMetrics();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityStack.remove(DcManagerFragmentActivity.this);
        mstManagerDc = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back event of a key press is handled; it is consumed, and closing happens
        // only through onBackFromDetail.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0)
        {
            onBackFromDetail();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * @return the attrInfo
     */
    public DcAppDeviceAttrInfo getAttrInfoBean()
    {
        return attrInfo;
    }

    public void dealWithView(Message msg)
    {
        // An empty or missing config list leaves every flag false, so addTabs builds just the
        // room-info and alarm pages.
        if (attrInfo == null || attrInfo.getConfigInfos() == null || attrInfo.getConfigInfos().isEmpty())
        {
            // 没有数据，后面只显示基本信息和动环告警
        }
        else
        {
            for (DcAppDeviceConfigInfo data : attrInfo.getConfigInfos())
            {
                String groupName = data.getGroupName();
                // Each group name sets its flag only the first time; later configs with the same
                // group are skipped, so a group yields at most one tab.
                if (DcManagerElectricityAndRefrigerationFragment.AttributesType.ElectricityInfo.name().equals(groupName)
                    && !hasElectricity)
                {
                    hasElectricity = true;
                    continue;
                }

                if (DcManagerElectricityAndRefrigerationFragment.AttributesType.RefrigerationInfo.name().equals(
                    groupName)
                    && !hasRefrigeration)
                {
                    hasRefrigeration = true;
                    continue;
                }

                if (DcManagerElectricityAndRefrigerationFragment.AttributesType.ExtendedInfo.name().equals(groupName)
                    && !hasExtended)
                {
                    hasExtended = true;
                    continue;
                }

                if (DcManagerElectricityAndRefrigerationFragment.AttributesType.PeriodInfo.name().equals(groupName)
                    && !hasPeriod)
                {
                    hasPeriod = true;
                    continue;
                }

                if (DcManagerElectricityAndRefrigerationFragment.AttributesType.PhysicsInfo.name().equals(groupName)
                    && !hasPhysics)
                {
                    hasPhysics = true;
                    continue;
                }
            }
        }
        // The adapter is set only after addTabs has filled fragments. Page 0 then becomes the back
        // handler, which ends the fallback where back closes the screen.
        addTabs();
        vpDc.setOffscreenPageLimit(5);
        vpDc.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        setDetailFragment(fragments.get(0));
    }

    private void addTabs()
    {
        // Room info and alarms are always pages 0 and 1, whatever groups arrived.
        fragments.add(new DcManagerInfoFragment());
        fragments.add(new DcDeviceAlarmFragment());

        WindowManager wm = this.getWindowManager();
        int widht = wm.getDefaultDisplay().getWidth();
        // With only two tabs, each takes half the screen width: on a 1080-pixel display, that is
        // 540 each.
        if (!hasElectricity && !hasRefrigeration && !hasExtended && !hasPeriod && !hasPhysics)
        {
            baseInfoButton.setWidth(widht / 2);
            alarmsButton.setWidth(widht / 2);
        }
        else
        {
            // Groups are added in a fixed order: electricity, refrigeration, extended, period,
            // physics. Each takes the next free slot, so the slot does not depend on the group's
            // type. For example, with only refrigeration and period present, refrigeration goes to
            // electricityButton (page 2) and period to refrigerationButton (page 3).
            int tabIndex = 2;
            if (hasElectricity)
            {
                tabIndex = addTab(getResources().getString(R.string.dc_manager_base_info_button_electricity_info), tabIndex,
                    DcManagerElectricityAndRefrigerationFragment.AttributesType.ElectricityInfo);
            }
            if (hasRefrigeration)
            {
                tabIndex = addTab(getResources().getString(R.string.dc_manager_base_info_button_refrigeration_info), tabIndex,
                    DcManagerElectricityAndRefrigerationFragment.AttributesType.RefrigerationInfo);

            }

            if (hasExtended)
            {
                tabIndex = addTab(getResources().getString(R.string.dc_manager_base_info_button_extended_info), tabIndex,
                    DcManagerElectricityAndRefrigerationFragment.AttributesType.ExtendedInfo);
            }

            if (hasPeriod)
            {
                tabIndex = addTab(getResources().getString(R.string.dc_manager_base_info_button_status_info), tabIndex,
                    DcManagerElectricityAndRefrigerationFragment.AttributesType.PeriodInfo);
            }

            if (hasPhysics)
            {
                tabIndex = addTab(getResources().getString(R.string.dc_manager_base_info_button_assets_info), tabIndex,
                    DcManagerElectricityAndRefrigerationFragment.AttributesType.PhysicsInfo);
            }
            // All six buttons get a third of the width (360 each on a 1080-pixel display), so
            // three fit at once and the horizontal scroll view reveals the rest.
            baseInfoButton.setWidth(widht / 3);
            alarmsButton.setWidth(widht / 3);
            electricityButton.setWidth(widht / 3);
            refrigerationButton.setWidth(widht / 3);
            statusButton.setWidth(widht / 3);
            extendedButton.setWidth(widht / 3);
        }

    }

    private int addTab(String tabTitle, int tabIndex,
            DcManagerElectricityAndRefrigerationFragment.AttributesType type)
    {
        // The slot picks the button: 2 is electricityButton, 3 refrigerationButton, 4 statusButton
        // and 5 extendedButton. For slot 6 and beyond no button is changed, yet the page below is
        // still added.
        switch (tabIndex)
        {
        case 2:
            electricityButton.setText(tabTitle);
            electricityButton.setTag(tabIndex);
            electricityButton.setVisibility(View.VISIBLE);
            tabTitles.put(electricityButton, tabTitle);
            break;
        case 3:
            refrigerationButton.setText(tabTitle);
            refrigerationButton.setTag(tabIndex);
            refrigerationButton.setVisibility(View.VISIBLE);
            tabTitles.put(refrigerationButton, tabTitle);
            break;
        case 4:
            statusButton.setText(tabTitle);
            statusButton.setTag(tabIndex);
            statusButton.setVisibility(View.VISIBLE);
            tabTitles.put(statusButton, tabTitle);
            break;
        case 5:
            extendedButton.setText(tabTitle);
            extendedButton.setTag(tabIndex);
            extendedButton.setVisibility(View.VISIBLE);
            tabTitles.put(extendedButton, tabTitle);
            break;

        default:
            break;
        }

        // The fragment is added at index tabIndex, which keeps the button's tag equal to its page
        // index. The returned next slot is used by the following addTab call.
        fragments.add(new DcManagerElectricityAndRefrigerationFragment(type.name()));
        tabIndex++;
        return tabIndex;
    }

    private void loadAttrInfo()
    {

        Runnable run = new Runnable()
        {
            @Override
            public void run()
            {
                // The loading dialog is shown from the worker thread before the request. Its
                // cancel listener comes from the same dispatcher that handles message 1002.
                LoadingDialogHelper.showLoading(getResources().getString(R.string.loading_msg), true,
                    messageLoader.createDialogCancelListener());

                Map<String, String> ids = new HashMap<String, String>();
                ids.put("fdn", AppState.getDeviceFdn());
                // Request code 2014 is sent with the current device FDN from AppState. A null
                // response, or a response without data, leaves attrInfo null.
                Response rspn = requestSender.sendRequest("2014", ids);
                if (rspn != null)
                {
                    DcDeviceDataBean devicesData = (DcDeviceDataBean) rspn.getResponseData();
                    if (devicesData != null)
                    {
                        DcManagerFragmentActivity.this.attrInfo = devicesData.getData();
                    }
                    else
                    {
                        DcManagerFragmentActivity.this.attrInfo = null;
                    }
                }
                else
                {
                    DcManagerFragmentActivity.this.attrInfo = null;
                }

                // Message 1002 is sent whether or not data arrived, so dealWithView always builds
                // at least the two fixed pages.
                handler.sendEmptyMessage(1002);
            }
        };

        // Each call creates its own single-thread executor. Calling shutdown right after submit
        // lets the queued task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(run);
        executor.shutdown();
    }
}
