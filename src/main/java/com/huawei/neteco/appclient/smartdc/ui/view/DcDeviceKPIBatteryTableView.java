/*
 * Shows battery voltage, current and status, using a horizontal or vertical layout picked from a
 * boolean styleable attribute at construction. setElectricData takes a map from KPI keys to value
 * lists and shows the first value for each key, or "N/A", then sets each row's visibility from its
 * text. Only the vertical layout has name labels, and only those get a language-dependent text
 * size.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.StyleableIds;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.util.LanguageUtils;

import java.util.List;
import java.util.Map;

/**
 * DC设备KPI电池列表
 */
public class DcDeviceKPIBatteryTableView extends LinearLayout {
	private TextView voltageNameText;
	private TextView statusNameText;
	private TextView currentNameText;
	private TextView voltageValue;
	private TextView statusValue;
	private TextView currentValue;
	private LinearLayout statusLayout;
	private LinearLayout currentLayout;
	private LinearLayout voltageLayout;
	/**
	 * Fixed at construction; it decides which layout is inflated and which views get bound.
	 */
	private boolean horizontal;

	public DcDeviceKPIBatteryTableView(Context context) {
		this(context, null);
	}

	public DcDeviceKPIBatteryTableView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DcDeviceKPIBatteryTableView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		bindViews(context);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				StyleableIds.Styleable.DcDeviceKPIBatteryTableView);
		// Index 0 of the styleable array; when the attribute is absent the default false selects
		// the vertical layout. The TypedArray is recycled once read.
		horizontal = ta.getBoolean(0, false);
		ta.recycle();
		if (horizontal)
			LayoutInflater.from(context).inflate(
					R.layout.dc_device_kpi_batery_table_horizontal_layout, this);
		else
			LayoutInflater.from(context).inflate(
					R.layout.dc_device_kpi_batery_table_layout, this);
	}

	private void bindViews(Context context) {
		// The name labels are looked up only for the vertical layout; in horizontal mode they stay
		// null, which is why applyTextSize skips that mode.
		if (!horizontal) {
			voltageNameText = (TextView) findViewById(R.id.kpi_battery_voltage_name);
			statusNameText = (TextView) findViewById(R.id.kpi_battery_status_name);
			currentNameText = (TextView) findViewById(R.id.kpi_battery_current_name);
		}

		voltageValue = (TextView) findViewById(R.id.kpi_battery_voltage);
		statusValue = (TextView) findViewById(R.id.kpi_battery_status);
		currentValue = (TextView) findViewById(R.id.kpi_battery_current);

		statusLayout = (LinearLayout) findViewById(R.id.battery_status_ll);
		currentLayout = (LinearLayout) findViewById(R.id.battery_current_ll);
		voltageLayout = (LinearLayout) findViewById(R.id.battery_voltage_ll);

		applyTextSize();
	}

	private void applyTextSize() {
		if (!horizontal) {
			int currentLanguage = LanguageUtils.isChineseLocale();
			// A result of 0 selects 5 sp text, any other value 7 sp, for both values and names.
			if (0 == currentLanguage) {
				voltageValue.setTextSize(5f);
				statusValue.setTextSize(5f);
				currentValue.setTextSize(5f);
				voltageNameText.setTextSize(5f);
				statusNameText.setTextSize(5f);
				currentNameText.setTextSize(5f);
			} else {
				voltageValue.setTextSize(7f);
				statusValue.setTextSize(7f);
				currentValue.setTextSize(7f);
				voltageNameText.setTextSize(7f);
				statusNameText.setTextSize(7f);
				currentNameText.setTextSize(7f);
			}
		}
	}

	public void setElectricData(Map<String, List<String>> strs) {
		// Each key's list feeds one value view; a missing key gives null, which bindValue turns
		// into "N/A".
		bindValue(voltageValue, strs.get("ups200190023"));
		bindValue(currentValue, strs.get("ups200190031"));
		bindValue(statusValue, strs.get("ups200190024"));
		// Each row is hidden when its value text is empty and shown otherwise.
		if (StringUtils.isEmpty(voltageValue.getText().toString())) {
			voltageLayout.setVisibility(View.GONE);
		} else {
			voltageLayout.setVisibility(View.VISIBLE);
		}
		if (StringUtils.isEmpty(currentValue.getText().toString())) {
			currentLayout.setVisibility(View.GONE);
		} else {
			currentLayout.setVisibility(View.VISIBLE);
		}
		if (StringUtils.isEmpty(statusValue.getText().toString())) {
			statusLayout.setVisibility(View.GONE);
		} else {
			statusLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses only the first element, e.g. ["12.5", "13.0"] shows "12.5"; a null list, an empty list
	 * or an empty first element shows "N/A".
	 */
	private void bindValue(TextView argumentTV, List<String> str) {
		if ((str != null) && (!str.isEmpty())
				&& (!StringUtils.isEmpty(str.get(0)))) {
			argumentTV.setText(str.get(0));
		} else
			argumentTV.setText("N/A");
	}

}
