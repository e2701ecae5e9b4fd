package com.huawei.neteco.appclient.smartdc.ui.tools;

import android.support.v4.view.ViewPager;

/**
 * Page change listener whose three callbacks are all empty, so attaching it leaves scrolling and
 * page selection unhandled.
 */
public class FormOnPageChangeListener implements ViewPager.OnPageChangeListener{
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
	}

}
