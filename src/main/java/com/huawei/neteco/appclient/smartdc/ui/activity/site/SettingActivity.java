/*
 * Settings screen with a back icon and two entries, page_layout and region_layout. A click on
 * either entry is passed to fanshehouqufangfa with the entry's id name, the view and the
 * CurrentActivity loaded for this class. skipToRegionPage and skipToKpiPage start
 * PreferRegionSettingActivity and HomePageSettingActivity.
 */
package com.huawei.neteco.appclient.smartdc.ui.activity.site;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.domain.Componentization.CurrentActivity;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseActivity;
import com.huawei.neteco.appclient.smartdc.util.ComponentizationLoader;

public class SettingActivity extends BaseActivity
{ 
	/**
	 * 头部标题View
	 */
	private TextView titleText;

	/**
	 * 头部返回View
	 */
	private ImageView backIcon;
	
	private RelativeLayout pageLayout;

	private RelativeLayout regionLayout;
	/**
	 * 组件化配置中的当前Activity
	 */
	private CurrentActivity currentActivity;
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.site_home_setting;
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
		pageLayout = (RelativeLayout)findViewById(R.id.page_layout);
		regionLayout = (RelativeLayout)findViewById(R.id.region_layout);
		// Looked up by the runtime class's full name, so a subclass gets its own configuration
		// entry rather than this class's.
		currentActivity = ComponentizationLoader.getInstance().getCurrentActivity(getApplicationContext(), getClass().getName());
	}

	@Override
	protected void initData()
	{
		backIcon.setVisibility(View.VISIBLE);
		backIcon.setOnClickListener(this);
		pageLayout.setOnClickListener(this);
		regionLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
	    super.onClick(v);
        int i = v.getId();
        if (i == R.id.page_layout) {
            // The string passed is the same as the clicked view's id name.
            fanshehouqufangfa("page_layout", v, currentActivity);

        } else if (i == R.id.region_layout) {
            fanshehouqufangfa("region_layout", v, currentActivity);

        }
	}

    /**
     * 跳转区域配置页面
     * @param v   view
     */
    public void skipToRegionPage(View v) {
        Intent intent = new Intent();
        // The intent is built with the application context and names its target class directly.
        intent.setClass(getApplicationContext(), PreferRegionSettingActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转指标配置页面
     * @param v   view
     */
    public void skipToKpiPage(View v) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), HomePageSettingActivity.class);
        startActivity(intent);
    }

	@Override
	protected void setStatusBarColor()
	{
		super.setStatusBarColor();
		// The header title is set here, after the parent has applied its status bar color.
		titleText.setText(getString(R.string.set));
	}

}
