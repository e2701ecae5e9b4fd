/*
 * Shows one KPI on a Themometer view, with title, value and unit texts from an inflated layout.
 * setData requires counterValue, unit and maxValue in the map. It passes maxValue, valueScope,
 * valueColor and counterValue as strings to the Themometer in that order, then writes the texts.
 * As in the other KPI views, the title loses everything from its last '('; the remaining
 * UpsDataView methods have empty bodies.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.UpsDataView;
import com.huawei.neteco.appclient.smartdc.callback.ZoneChangeListener;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;

import java.util.List;
import java.util.Map;

public class DcDeviceKpiThemometerCustomView extends FrameLayout implements UpsDataView {
	private Themometer themometer;

	/**
	 * 数值TextView
	 */
	private TextView valueTv;

	/**
	 * 单位TextView
	 */
	private TextView unitTv;

	/**
	 * 标题TextView
	 */
	private TextView titleTv;

	public DcDeviceKpiThemometerCustomView(Context context) {
		this(context, null);
	}

	public DcDeviceKpiThemometerCustomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DcDeviceKpiThemometerCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.dc_device_kpi_themometer_layout, this);
		bindViews(context);
	}

	private void bindViews(Context context) {
		themometer = (Themometer) findViewById(R.id.themometer_view);
		titleTv = (TextView) findViewById(R.id.title_name_tv);
		valueTv = (TextView) findViewById(R.id.value_tv);
		unitTv = (TextView) findViewById(R.id.unit_tv);
	}

	@Override
	public void setData(Map<String, String> strMap) {
		// If any of the three required keys is missing, nothing changes. valueScope and valueColor
		// may be absent, and they are then passed on as null.
		if (strMap == null
				|| strMap.isEmpty()
				|| strMap.get("counterValue") == null
				|| strMap.get("unit") == null
				|| strMap.get("maxValue") == null) {
			return;
		}
		String maxValue = strMap.get("maxValue");
		themometer.setMaxValue(maxValue);
		String valueScope = strMap.get("valueScope");
		themometer.setValueScope(valueScope);
		String valueColor = strMap.get("valueColor");
		themometer.setValueColor(valueColor);
		String strValue = strMap.get("counterValue");
		themometer.setTemperature(strValue);
		setTextOrEmpty(valueTv, strValue);
		
		String unit = strMap.get("unit");
		// A value of "N/A" leaves the unit text as it was. An empty value shows N/A as the unit:
		// counterValue "" with unit "C" gives an empty value and unit N/A.
		if(!strValue.equalsIgnoreCase("N/A")) {
			if(StringUtils.isEmpty(strValue)) {
				unit = "N/A";
			}
			setTextOrEmpty(unitTv, unit);
		}
	}

	@Override
	public void free() {
	}

	@Override
	public void setType(String type) {
		
	}

	@Override
	public void setTittle(String tittle) {
		// The title is cut at the last '(', so tittle must be non-null; a title with no '(' is
		// kept whole.
		int indexOfUnit = tittle.lastIndexOf("(");
		String s = tittle;
		if(indexOfUnit != -1) {
			s = tittle.substring(0, indexOfUnit);
		}
		setTextOrEmpty(titleTv, s);
	}

	private void setTextOrEmpty(TextView tv, String str) {
		if(StringUtils.isEmpty(str)) {
			tv.setText("");
		} else {
			tv.setText(str);
		}
	}

	@Override
	public void refreshView() {
	}

	@Override
	public void setChangeZoneListener(ZoneChangeListener changeZoneListener) {
		
	}

	@Override
	public void setUpsData(Map<String, List<String>> upsData) {
		
	}

	@Override
	public void getData() {
		
	}

	public void initHandler() {
		
	}

}
