/*
 * Shows one device's detail screen as three swipeable pages: KPI, alarms and attribute info. The
 * pages sit in a ViewPager and are kept in step with a RadioGroup tab bar. The static starter
 * stores the device FDN in AppState and passes the title as an intent extra, which onCreate reads.
 * A tab click moves the pager, and a swipe re-checks the matching tab. Both update detailFragment,
 * the page that handles back presses. The title bar's max button is shown only on page 0, and only
 * when the KPI fragment reports an energy-flow view.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.dc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.BackListener;
import com.huawei.neteco.appclient.smartdc.util.ActivityStack;
import com.huawei.neteco.appclient.smartdc.util.StatusBarHelper;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.fragment.DcDeviceAlarmFragment;
import com.huawei.neteco.appclient.smartdc.ui.fragment.DcDeviceAttrInfoFragment;
import com.huawei.neteco.appclient.smartdc.ui.fragment.DcDeviceKPIFragment;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：设备基础信息页面
 */
public class DcDevicesFragmentActivity extends FragmentActivity implements
        View.OnClickListener
{

    private ImageView backButton;

    private RadioGroup radioGroup;

    private ViewPager vpDc;

    /**
     * 标题指示器头文字
     */
    public String devicesName;

    /**
     * 基础信息activity屏幕适配器对象
     */
    public ScreenAdapter mstDc = null;

    /**
     * The current page, seen as a BackListener; the hardware back key and the title back button
     * both hand control to it. initPager sets it to page 0, so it is non-null once onCreate has
     * finished.
     */
    private BackListener detailFragment;

    /**
     * Filled by initPager in the order KPI (0), alarms (1), attribute info (2). The tab listener,
     * the page listener and the adapter all look pages up by these indices.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private ImageView maxButton;

    /**
     * The KPI page as set in initPager or by the info tab. onResume gives it the visible hint, and
     * openMaxView stops its auto-refresh.
     */
    public DcDeviceKPIFragment kpiFragment;

    public ViewPager getVpDc()
    {
        return vpDc;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity. The FDN goes
     * into shared AppState rather than the intent, so it replaces whatever device was stored
     * before.
     */
    public static void startActivityToDcDviceFragmentActivity(Context context,
            String title,String fdn)
    {
        Intent intent = new Intent(context, DcDevicesFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DeviceName", title);
        AppState.setDeviceFdn(fdn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        this.setContentView(R.layout.dc_acrivity_device_base_info);
        AppState.setCurrentActivity(this);
        ActivityStack.push(DcDevicesFragmentActivity.this);
        devicesName = getIntent().getStringExtra("DeviceName");
        // The adapter follows the orientation requested for this activity, and onResume later
        // refreshes its metrics.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            mstDc = ScreenAdapter.getLandscapeAdapter();
        }
        else
        {
            mstDc = ScreenAdapter.getPortraitAdapter();
        }

        mstDc.adaptView(findViewById(R.id.content_view));
        // initViews must run before setListeners because the listeners attach to the views it
        // looks up. initPager fills the fragments list that the listeners read when they fire.
        initViews();
        setListeners();
        initPager();
    }

    private void setListeners()
    {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Tab ids map to pages as follows: dc_device_kpi to page 2, dc_device_alarms to
                // page 1 and dc_device_info to page 0. Only the page-0 branch can show the max
                // button; the other two hide it.
                switch (checkedId)
                {
                case R.id.dc_device_kpi:
                    vpDc.setCurrentItem(2);
                    setDetailFragment(fragments.get(2));
                    maxButton.setVisibility(View.GONE);
                    break;
                case R.id.dc_device_alarms:
                    vpDc.setCurrentItem(1);
                    setDetailFragment(fragments.get(1));
                    maxButton.setVisibility(View.GONE);
                    break;
                case R.id.dc_device_info:
                    vpDc.setCurrentItem(0);
                    setDetailFragment(fragments.get(0));
                    // Page 0 holds the DcDeviceKPIFragment created first in initPager, so this
                    // cast matches what initPager stored.
                    DcDeviceKPIFragment kpiFragment = (DcDeviceKPIFragment) fragments.get(0);
                    setKpiFragment(kpiFragment);
                    boolean isEnergyFlow = kpiFragment.isEnergyFlow();
                    if (isEnergyFlow)
                    {
                        maxButton.setVisibility(View.VISIBLE);
                    }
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

            // Button child i stands for page i. All three buttons are unchecked and then the
            // selected one is checked, which also runs the group listener above for that tab. Page
            // 0 shows the max button only in energy-flow mode, and other pages hide it.
            @Override
            public void onPageSelected(int arg0)
            {
                ((RadioButton) radioGroup.getChildAt(0)).setChecked(false);
                ((RadioButton) radioGroup.getChildAt(1)).setChecked(false);
                ((RadioButton) radioGroup.getChildAt(2)).setChecked(false);
                ((RadioButton) radioGroup.getChildAt(arg0)).setChecked(true);
                if (arg0 == 0)
                {
                    DcDeviceKPIFragment kpiFragment = (DcDeviceKPIFragment) fragments.get(0);
                    boolean isEnergyFlow = kpiFragment.isEnergyFlow();
                    if (isEnergyFlow)
                    {
                        maxButton.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    maxButton.setVisibility(View.GONE);
                }
            }
        });

        backButton.setOnClickListener(this);
        maxButton.setOnClickListener(this);
    }

    protected void setDetailFragment(Fragment fragment)
    {
        // The fragment is cast, so any page passed here must implement BackListener or this throws
        // ClassCastException.
        detailFragment = (BackListener) fragment;
    }

    protected void setKpiFragment(DcDeviceKPIFragment fragment)
    {
        kpiFragment = fragment;
    }

    private void initViews()
    {
        View titleView = findViewById(R.id.head_layout);
        backButton = (ImageView) titleView.findViewById(R.id.iv_back);
        maxButton = (ImageView) titleView.findViewById(R.id.tv_max);
        
        TextView mTvTitle = (TextView) titleView.findViewById(R.id.tv_title);
        if (devicesName != null)
        {
            mTvTitle.setText(devicesName);
        }

        radioGroup = (RadioGroup) findViewById(R.id.rg_buttons);
        vpDc = (ViewPager) findViewById(R.id.vp);

        initTabTexts();
    }

    /******************** 初始化ViewPager适配器对象，并设置到ViewPager中 ********************/

    protected void initPager()
    {
        // Sets the status bar colour before the pages are built.
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#00C854"));

        // 实例化三个页面Fragment
        fragments.add(new DcDeviceKPIFragment());

        fragments.add(new DcDeviceAlarmFragment());

        fragments.add(new DcDeviceAttrInfoFragment());
        // 给ViewPager设置适配器
        vpDc.setOffscreenPageLimit(3);
        // The offscreen limit of 3 keeps all three pages attached while the user swipes between
        // them.
        vpDc.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // 初始化DetailFragment
        setDetailFragment(fragments.get(0));
        // Page 0 starts as both the back handler and the KPI reference, which matches the default
        // pager position.
        setKpiFragment((DcDeviceKPIFragment) fragments.get(0));
    }

    /**
     * Tab texts are set by child position 0, 1 and 2, so the layout must keep three RadioButtons
     * in that order under rg_buttons.
     */
    private void initTabTexts()
    {
        ((RadioButton) radioGroup.getChildAt(0)).setText(getResources()
                .getString(R.string.dc_kpi));
        ((RadioButton) radioGroup.getChildAt(1)).setText(getResources()
                .getString(R.string.dc_alarms));
        ((RadioButton) radioGroup.getChildAt(2)).setText(getResources()
                .getString(R.string.dc_device_info));
    }

    /**
     * 页面Fragment适配器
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
            // Pages are served from the fragments list by index, so the list order is the page
            // order.
            return fragments.get(arg0);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }
    }

    @Override
    protected void onResume()
    {
        // The activity registers itself again on every resume, not only in onCreate.
        AppState.setCurrentActivity(this);
        ActivityStack.push(DcDevicesFragmentActivity.this);
        // 刷新屏幕适配度
        mstDc.refreshMetrics();
        // When the pager is on page 0, the KPI fragment is told it is visible again after a
        // resume.
        if (vpDc != null && vpDc.getCurrentItem() == 0) {
            kpiFragment.setUserVisibleHint(true);
        }
        super.onResume();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityStack.remove(DcDevicesFragmentActivity.this);
        mstDc = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back event of a key press is handled. It goes to the current page's
        // onBackFromDetail and is consumed, so the activity does not finish by itself here.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0)
        {

            detailFragment.onBackFromDetail();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.iv_back:
            detailFragment.onBackFromDetail();
            break;
        case R.id.tv_max:
        	// The max button is visible only on page 0, which shows the KPI fragment.
        	openMaxView();
            break;
        default:
            break;
        }
    }
    
    private void openMaxView(){
    	// 关闭监视页面曲线定时请求
    	kpiFragment.onCloseAutoRefreshTask();
    	Intent intent = new Intent(
				getApplicationContext(), DcDeviceKpiUpsHorizontalActivity.class);
		startActivity(intent);
    }
    
    /**
     * A public switch for the max button. The tab and page listeners also set the button's
     * visibility, and the most recent call wins.
     */
    public void onShowMaxBtn(boolean flag) {
       if(flag){
    	   maxButton.setVisibility(View.VISIBLE);
       }else{
    	   maxButton.setVisibility(View.GONE);
       }
       
    }
}
