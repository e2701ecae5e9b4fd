/*
 * Wraps a dial chart with title, value and unit views. The dial's maximum comes from the
 * constructor argument, or, when that is 0, from the first styleable attribute with 100 as
 * default. setData reads maxValue, counterValue and unit from a string map, moves the dial's
 * maximum and pointer, and writes the value and unit texts. As in the other KPI views, the title
 * loses everything from its last '('.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.StyleableIds;
import com.huawei.neteco.appclient.smartdc.callback.UpsDataView;
import com.huawei.neteco.appclient.smartdc.callback.ZoneChangeListener;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;

import java.util.List;
import java.util.Map;

public class DcDeviceKpiDialChartCustomView extends LinearLayout implements UpsDataView {

	/**
	 * DialChartView
	 */
	private DcDeviceKpiDialChartView dialChartView;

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

	public DcDeviceKpiDialChartCustomView(Context context) {
		this(context, null, 0);
	}

	public DcDeviceKpiDialChartCustomView(Context context, int maxValue) {
		this(context, null, maxValue);
	}

	public DcDeviceKpiDialChartCustomView(Context context, AttributeSet attrs, int maxValue) {
		super(context, attrs);
		// A maxValue of 0 means none was given, so styleable index 0 supplies it, defaulting to
		// 100.
		if(maxValue == 0) {
			TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.Styleable.DcDeviceKpiDialChartCustomView);
			maxValue = ta.getInt(0, 100);
			ta.recycle();
		}
		// bindViews must follow inflation, and setMaxValue needs dialChartView to be bound first.
		LayoutInflater.from(context).inflate(R.layout.dc_device_kpi_dial_chart_layout, this);
		bindViews();
		dialChartView.setMaxValue(maxValue);
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		titleTv = (TextView) findViewById(R.id.title_name_tv);
		valueTv = (TextView) findViewById(R.id.value_tv);
		unitTv = (TextView) findViewById(R.id.unit_tv);
		dialChartView = (DcDeviceKpiDialChartView) findViewById(R.id.circle_view);
	}

	@Override
	public void setTittle(String tittle) {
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
	public void setData(Map<String, String> dataMap) {
		// A non-empty numeric maxValue is applied even when counterValue is missing.
		if (dataMap != null && !dataMap.isEmpty() && !StringUtils.isEmpty(dataMap.get("maxValue"))) {
			try {
				dialChartView.setMaxValue(Float.parseFloat(dataMap.get("maxValue")));
			} catch (NumberFormatException e) {
				// keep the current maximum
			}
		}
		// A missing map or counterValue resets the pointer to 0 and leaves all texts as they were.
		// An empty counterValue also resets it, but shows N/A.
		if (dataMap == null || dataMap.isEmpty() || dataMap.get("counterValue") == null) {
			dialChartView.setCurrentGrayStatus(0.0f, valueTv);
		} else {
			if (dataMap.get("counterValue").equals("")) {
				setTextOrEmpty(valueTv, "N/A");
				dialChartView.setCurrentGrayStatus(0.0f, valueTv);
			} else {
				float acInput;
				float maxValue;
				// Both values must parse. A missing maxValue makes parseFloat throw
				// NullPointerException, and that, like bad text, returns before the pointer or
				// texts change.
				try {
					acInput = Float.parseFloat(dataMap.get("counterValue"));
					maxValue = Float.parseFloat(dataMap.get("maxValue"));
				} catch (NumberFormatException | NullPointerException e) {
					return;
				}
				dialChartView.setMaxValue(maxValue);
				dialChartView.setCurrentGrayStatus(acInput, valueTv);
				// The value is shown as the parsed float, so "12" appears as "12.0".
				setTextOrEmpty(valueTv, String.valueOf(acInput));
				String unit = dataMap.get("unit");
				setTextOrEmpty(unitTv, unit);
			}
		}
	}

	@Override
	public void free() {
	}
	
}
