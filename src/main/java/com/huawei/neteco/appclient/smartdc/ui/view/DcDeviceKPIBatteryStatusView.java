/*
 * Bottom-aligned container holding the inflated battery status layout as a full-width,
 * wrap-content child; the one- and two-argument constructors both chain to the three-argument one.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.neteco.appclient.smartdc.R;

/**
 * DC设备KPI电池组状态
 */
public class DcDeviceKPIBatteryStatusView extends LinearLayout {
	private LinearLayout contentLayout;

	public DcDeviceKPIBatteryStatusView(Context context) {
		this(context, null);
	}

	public DcDeviceKPIBatteryStatusView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DcDeviceKPIBatteryStatusView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setupLayout(context, attrs);
		setupDefaults(context);
	}

	private void setupLayout(Context context, AttributeSet attrs) {
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Inflating with a null parent means the child's size comes from lp passed to addView
		// below rather than from the root attributes in the XML.
		contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dc_device_kpi_battery_status_layout, null);
		addView(contentLayout, lp);
		setGravity(Gravity.BOTTOM);
	}

	private void setupDefaults(Context context) {
		
	}

}
