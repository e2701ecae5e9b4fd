/*
 * Shows a three-column grid (A, B, C) of voltage, current and frequency readings in one of three
 * modes set by an XML attribute. Construction first reads the horizontal and mode attributes and
 * inflates the matching layout into this view. It then looks up the child TextViews, writes the
 * titles for the mode, and sets text sizes for the vertical layout. Callers then pass a map of KPI
 * lists to setElectricData, which picks keys by location and writes the first element of each
 * list. Finally it hides every row whose three cells are all empty.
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
import com.huawei.neteco.appclient.smartdc.util.LanguageUtils;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;

import java.util.List;
import java.util.Map;

public class DcDeviceKPIVoltageCurrentTableView extends LinearLayout {

	/**
	 * 横向
	 */
	private boolean horizontal;
	
	/**
	 *  0，输入数据；1，输出数据；2，旁路数据
	 */
	private int mode;
	
	/**
	 * 电压title
	 */
	private TextView titleVoltage;
	
	/**
	 * 电压取值A
	 */
	private TextView voltageA;
	
	/**
	 * 电压取值B
	 */
	private TextView voltageB;
	
	/**
	 * 电压取值C
	 */
	private TextView voltageC;
	
	/**
	 * 电流title
	 */
	private TextView titleCurrent;
	
	/**
	 * 电流取值A
	 */
	private TextView currentA;
	
	/**
	 * 电流取值B
	 */
	private TextView currentB;
	
	/**
	 * 电流取值C
	 */
	private TextView currentC;
	
	/**
	 * 频率title
	 */
	private TextView titleFrequency;
	
	/**
	 * 频率取值A
	 */
	private TextView frequencyA;
	
	/**
	 * 频率取值B
	 */
	private TextView frequencyB;
	
	/**
	 * 频率取值C
	 */
	private TextView frequencyC;
	/**
	 * Row containers for frequency, current and voltage. updateBypassVisibility shows or hides
	 * them after every setElectricData call, in all three locations and not only in bypass.
	 */
	private LinearLayout bypassFrequencyLayout;
	private LinearLayout bypassCurrentLayout;
	private LinearLayout bypassVoltageLayout;
	
	public DcDeviceKPIVoltageCurrentTableView(Context context) {
		this(context, null);
	}
	
	public DcDeviceKPIVoltageCurrentTableView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DcDeviceKPIVoltageCurrentTableView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// readAttributes must run before bindViews: it inflates the layout that findViewById
		// searches, and it sets mode and horizontal, which bindViews and updateTextSize read.
		readAttributes(context, attrs);
		bindViews(context);
	}
	
	/**
	 * 绑定控件
	 */
	private void bindViews(Context context) {
		titleVoltage = (TextView) findViewById(R.id.argument_name);
		voltageA = (TextView) findViewById(R.id.kpi_voltage_a);
		voltageB = (TextView) findViewById(R.id.kpi_voltage_b);
		voltageC = (TextView) findViewById(R.id.kpi_voltage_c);
		titleCurrent = (TextView) findViewById(R.id.argument_name_current);
		currentA = (TextView) findViewById(R.id.kpi_current_a);
		currentB = (TextView) findViewById(R.id.kpi_current_b);
		currentC = (TextView) findViewById(R.id.kpi_current_c);
		titleFrequency = (TextView) findViewById(R.id.argument_name_frequency);
		frequencyA = (TextView) findViewById(R.id.kpi_input_frequency_A);
		frequencyB = (TextView) findViewById(R.id.kpi_input_frequency_B);
		frequencyC = (TextView) findViewById(R.id.kpi_input_frequency_C);
		bypassFrequencyLayout = (LinearLayout) findViewById(R.id.bypass_frequency);
		bypassCurrentLayout = (LinearLayout) findViewById(R.id.bypass_current);
		bypassVoltageLayout = (LinearLayout) findViewById(R.id.bypass_voltage);
		// The mode attribute (default 0) picks the row titles, and any other value leaves the
		// titles the layout defines. Mode 1 labels the third row with the load_rate string.
		switch (mode) {
		case 0:
			setTextOrNA(titleVoltage, context.getString(R.string.ups_input_voltage));
			setTextOrNA(titleCurrent, context.getString(R.string.input_current));
			setTextOrNA(titleFrequency, context.getString(R.string.input_frequency));
			break;
			
		case 1:
			setTextOrNA(titleVoltage, context.getString(R.string.ups_output_voltage));
			setTextOrNA(titleCurrent, context.getString(R.string.ups_output_current));
			setTextOrNA(titleFrequency, context.getString(R.string.load_rate));
			break;
			
		case 2:
			setTextOrNA(titleVoltage, context.getString(R.string.bypass_voltage));
			setTextOrNA(titleCurrent, context.getString(R.string.bypass_current));
			setTextOrNA(titleFrequency, context.getString(R.string.bypass_frequency));
			break;

		default:
			break;
		}
		updateTextSize();
	}

	/**
	 * Only the vertical layout gets fixed sizes: 5 when LanguageUtils.isChineseLocale() returns 0,
	 * otherwise 7. The horizontal layout keeps its XML sizes, and setTextSize(float) treats the
	 * value as scaled pixels.
	 */
	private void updateTextSize() {
		if(!horizontal) {
			int currentLanguage = LanguageUtils.isChineseLocale();
			if(currentLanguage == 0) {
				titleVoltage.setTextSize(5);
				voltageA.setTextSize(5);
				voltageB.setTextSize(5);
				voltageC.setTextSize(5);
				titleCurrent.setTextSize(5);
				currentA.setTextSize(5);
				currentB.setTextSize(5);
				currentC.setTextSize(5);
				titleFrequency.setTextSize(5);
				frequencyA.setTextSize(5);
				frequencyB.setTextSize(5);
				frequencyC.setTextSize(5);
			} else {
				titleVoltage.setTextSize(7);
				voltageA.setTextSize(7);
				voltageB.setTextSize(7);
				voltageC.setTextSize(7);
				titleCurrent.setTextSize(7);
				currentA.setTextSize(7);
				currentB.setTextSize(7);
				currentC.setTextSize(7);
				titleFrequency.setTextSize(7);
				frequencyA.setTextSize(7);
				frequencyB.setTextSize(7);
				frequencyC.setTextSize(7);
			}
		}
	}

	/**
	 * 读取xml定义的属性值
	 * 
	 * @param context
	 * @param attrs
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		// Index 0 is read as horizontal (default false) and index 1 as mode (default 0), so the
		// order of the styleable array matters; the TypedArray is recycled once both are read.
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.Styleable.DcDeviceKPIVoltageCurrentTableView);
		horizontal = ta.getBoolean(0, false);
		mode = ta.getInt(1, 0);
		ta.recycle();
		// Inflating with this view as root attaches the layout's children directly, which is what
		// lets bindViews find them.
		if (horizontal) {
			LayoutInflater.from(context).inflate(R.layout.dc_device_kpi_voltage_current_table_horisontal_layout, this);

		} else {
			LayoutInflater.from(context).inflate(R.layout.dc_device_kpi_voltage_current_table_vertical_layout, this);
		}
	}
	
	/**
	 * witchLocation picks the key set: 0 uses ups20019001 to ups20019009, 1 uses ups200190010 to
	 * ups200190018, and 2 uses ups200190019 to ups200190022 and ups200190027 to ups200190029. For
	 * cell A, a "_single" key replaces the plain one when the matching single flag holds, and
	 * location 2 uses the input flag. In location 1 the third row goes through setFrequencyText,
	 * and in location 2 only frequencyA is written in that row.
	 */
	public void setElectricData (Map<String, List<String>> upsData, int witchLocation) {
		// Both flags are computed before the switch, so upsData must be non-null even for
		// locations that ignore one of them.
		boolean isSingleInputMode = isInputSingle(upsData);
		boolean isSingleOutputMode = isOutputSingle(upsData);
		switch (witchLocation) {
		case 0://输入
			if(isSingleInputMode) {
				setValueText(voltageA, upsData.get("ups20019001_single"));
				setValueText(currentA, upsData.get("ups20019004_single"));
				setValueText(frequencyA, upsData.get("ups20019007_single"));
			} else {
				setValueText(voltageA, upsData.get("ups20019001"));
				setValueText(currentA, upsData.get("ups20019004"));
				setValueText(frequencyA, upsData.get("ups20019007"));
			}
			setValueText(voltageB, upsData.get("ups20019002"));
			setValueText(voltageC, upsData.get("ups20019003"));
			setValueText(currentB, upsData.get("ups20019005"));
			setValueText(currentC, upsData.get("ups20019006"));
			setValueText(frequencyB, upsData.get("ups20019008"));
			setValueText(frequencyC, upsData.get("ups20019009"));
			break;
		case 1://输出
			if(isSingleOutputMode) {
				setValueText(voltageA, upsData.get("ups200190010_single"));
				setValueText(currentA, upsData.get("ups200190013_single"));
				setFrequencyText(frequencyA, upsData.get("ups200190016_single"));
			} else {
				setValueText(voltageA, upsData.get("ups200190010"));
				setValueText(currentA, upsData.get("ups200190013"));
				setFrequencyText(frequencyA, upsData.get("ups200190016"));
			}
			setValueText(voltageB, upsData.get("ups200190011"));
			setValueText(voltageC, upsData.get("ups200190012"));
			setValueText(currentB, upsData.get("ups200190014"));
			setValueText(currentC, upsData.get("ups200190015"));
			setFrequencyText(frequencyB, upsData.get("ups200190017"));
			setFrequencyText(frequencyC, upsData.get("ups200190018"));
			break;
		case 2://旁路
			if(isSingleInputMode) {
				setValueText(voltageA, upsData.get("ups200190019_single"));
			} else {
				setValueText(voltageA, upsData.get("ups200190019"));
			}
			setValueText(voltageB, upsData.get("ups200190020"));
			setValueText(voltageC, upsData.get("ups200190021"));
			setValueText(currentA, upsData.get("ups200190027"));
			setValueText(currentB, upsData.get("ups200190028"));
			setValueText(currentC, upsData.get("ups200190029"));
			setValueText(frequencyA, upsData.get("ups200190022"));
			break;

		default:
			break;
		}
		// Visibility is judged from the TextViews' current text, so cells that missing keys left
		// unchanged still count.
		updateBypassVisibility();
	}

	/**
	 * Each row is set GONE only when StringUtils.isEmpty holds for all three of its cells, and
	 * VISIBLE otherwise.
	 */
	private void updateBypassVisibility() {
		if(StringUtils.isEmpty(voltageA.getText().toString()) && StringUtils.isEmpty(voltageB.getText().toString()) && StringUtils.isEmpty(voltageC.getText().toString())) {
			bypassVoltageLayout.setVisibility(View.GONE);
		} else {
			bypassVoltageLayout.setVisibility(View.VISIBLE);
		}
		if(StringUtils.isEmpty(currentA.getText().toString()) && StringUtils.isEmpty(currentB.getText().toString()) && StringUtils.isEmpty(currentC.getText().toString())) {
			bypassCurrentLayout.setVisibility(View.GONE);
		} else {
			bypassCurrentLayout.setVisibility(View.VISIBLE);
		}
		if(StringUtils.isEmpty(frequencyA.getText().toString()) && StringUtils.isEmpty(frequencyB.getText().toString()) && StringUtils.isEmpty(frequencyC.getText().toString())) {
			bypassFrequencyLayout.setVisibility(View.GONE);
		} else {
			bypassFrequencyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Single output mode holds only when the first element of the ups200199999 list equals "0". A
	 * missing key, an empty list or any other value gives false.
	 */
	private boolean isOutputSingle(Map<String, List<String>> upsData) {
		if(upsData.get("ups200199999") != null && !upsData.get("ups200199999").isEmpty() && upsData.get("ups200199999").get(0).equals("0")) {
			return true;
		}
		return false;
	}

	/**
	 * Same check on ups200199998; this flag chooses cell A's key for both the input and the bypass
	 * locations.
	 */
	private boolean isInputSingle(Map<String, List<String>> upsData) {
		if(upsData.get("ups200199998") != null && !upsData.get("ups200199998").isEmpty() && upsData.get("ups200199998").get(0).equals("0")) {
			return true;
		}
		return false;
	}
	
	/**
	 * A null list, an empty list, a null first element or unparseable text leaves the cell
	 * untouched, and an empty string shows N/A. A parsed 0 shows "0", and anything below 3 shows
	 * "<3.0" (for example 2.4 or -1). Other values keep the original string, so "50.00" stays
	 * "50.00".
	 */
	private void setFrequencyText(TextView kpiInputFrequency, List<String> strList) {
		float kpiInputFre;
		if (strList == null || strList.isEmpty() || strList.get(0) == null) {
			return;
		}
		if (strList.get(0).equals("")) {
			kpiInputFrequency.setText("N/A");
		} else {
			try {
				kpiInputFre = Float.parseFloat(strList.get(0));
			} catch (NumberFormatException e) {
				return;
			}
			if (kpiInputFre == 0) {
				setTextOrNA(kpiInputFrequency, "0");
			} else if (kpiInputFre < 3) {
				setTextOrNA(kpiInputFrequency, "<3.0");
			} else {
				setTextOrNA(kpiInputFrequency, strList.get(0));
			}
		}
	}

	/**
	 * Shows the first list element as given, or N/A for an empty string. A null or empty list or a
	 * null element keeps the previous text, which updateBypassVisibility then still sees.
	 */
	private void setValueText(TextView tv, List<String> values) {
		if(values == null || values.isEmpty() || values.get(0) == null) {
			return;
		}
		
		if(values.get(0).equals("")) {
			tv.setText("N/A");
		} else {
			tv.setText(values.get(0));
		}
	}
	
	/**
	 * Null or empty input shows N/A instead of a blank cell.
	 */
	private void setTextOrNA(TextView tv, String str) {
		if(!StringUtils.isEmpty(str)) {
			tv.setText(str);
		} else {
			tv.setText("N/A");
		}
	}
}
