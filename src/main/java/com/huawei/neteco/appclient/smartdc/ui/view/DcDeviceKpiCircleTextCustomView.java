/*
 * Displays one KPI as a value, a unit and a title inside a layout inflated at construction.
 * setTittle drops a trailing parenthesised part from the title, and setData writes counterValue
 * and unit from a string map. The other UpsDataView methods have empty bodies here.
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

public class DcDeviceKpiCircleTextCustomView extends FrameLayout implements UpsDataView {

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

	public DcDeviceKpiCircleTextCustomView(Context context) {
		this(context, null);
	}

	public DcDeviceKpiCircleTextCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.dc_device_kpi_circle_text_layout, this);
		bindViews();
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		valueTv = (TextView) findViewById(R.id.value_tv);
		unitTv = (TextView) findViewById(R.id.unit_tv);
		titleTv = (TextView) findViewById(R.id.title_name_tv);
	}

	@Override
	public void setTittle(String tittle) {
		// The title is cut at the last '(', so "Load (kW)" becomes "Load " with the trailing space
		// kept; tittle must be non-null.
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
	public void setType(String type) {
	}

	public void initHandler() {
	}

	@Override
	public void getData() {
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
	public void setData(Map<String, String> strMap) {
		// Both counterValue and unit must be present, or no text changes.
		if (strMap == null || strMap.isEmpty()
				|| strMap.get("counterValue") == null
				|| strMap.get("unit") == null) {
			return;
		}
		String strValue = strMap.get("counterValue");
		String strUnit = strMap.get("unit");
		// A value of "N/A" in any case leaves the unit view as it was. An empty value puts N/A in
		// the unit view and clears the value view: counterValue "" with unit "V" shows "" and
		// "N/A".
		if(!strValue.equalsIgnoreCase("N/A")) {
			if("".equals(strValue)) {
				strUnit = "N/A";
			}
			setTextOrEmpty(unitTv, strUnit);
		}
		setTextOrEmpty(valueTv, strValue);
	}

	@Override
	public void free() {
	}
	
}
