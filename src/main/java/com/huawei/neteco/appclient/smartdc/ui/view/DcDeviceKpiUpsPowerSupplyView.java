/*
 * Shows a UPS power-supply panel made of three voltage/current tables, a battery table, battery
 * charge and runtime texts, and the circuit diagram view. Construction settles the orientation,
 * inflates the matching layout into itself, then binds the children. setUpsData is the only
 * working data entry point and sends a map of per-key string lists to every child; the other
 * UpsDataView methods do nothing. free releases the circuit animations and must be called last.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.StyleableIds;
import com.huawei.neteco.appclient.smartdc.callback.UpsDataView;
import com.huawei.neteco.appclient.smartdc.callback.ZoneChangeListener;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;

import java.util.List;
import java.util.Map;

public class DcDeviceKpiUpsPowerSupplyView extends LinearLayout implements UpsDataView {
    
    /**
     * Stays false unless the four-argument constructor passes true; while false, the styled
     * attribute decides.
     */
    private boolean isHorizontal = false;

    private DcDeviceKPIVoltageCurrentTableView bypassTable;
    
    private DcDeviceKPIVoltageCurrentTableView masterTable;
    
    private DcDeviceKPIVoltageCurrentTableView masterRightTable;
    
    private DcDeviceKPIBatteryTableView batteryTable;
    
    private TextView batteryTimeText;
    
    private TextView batteryPercentText;
    
    private DcDeviceKpiUpsPowerSupplyCircuitView circuitView;

    
    public DcDeviceKpiUpsPowerSupplyView(Context context) {
        this(context,null);
    }

    public DcDeviceKpiUpsPowerSupplyView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * The Boolean is unboxed on assignment, so null throws NullPointerException; passing true
     * skips the attribute read entirely.
     */
    public DcDeviceKpiUpsPowerSupplyView(Context context, AttributeSet attrs, int defStyle, Boolean isHorizontal) {
        super(context, attrs, defStyle);
        this.isHorizontal = isHorizontal;
        readLayoutMode(context, attrs);
        bindViews(context);
    }
    
    public DcDeviceKpiUpsPowerSupplyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readLayoutMode(context, attrs);
        bindViews(context);
    }

    @Override
    public void setData(Map<String, String> allData) {
    }

    @Override
    public void setChangeZoneListener(ZoneChangeListener zoneChangeListener) {
    }

    private void readLayoutMode(Context context, AttributeSet attrs) {
        
        // The attribute is read only while the flag is false, so XML cannot override a true passed
        // to the constructor.
        if (!isHorizontal) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.Styleable.DcDeviceKpiUpsPowerSupplyView);
            isHorizontal = a.getBoolean(0, false);
           
            a.recycle();
        }
        

        if (isHorizontal) {
            LayoutInflater.from(context).inflate(R.layout.dc_device_kpi_ups_power_supply_horizontal_layout, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.dc_device_kpi_ups_power_supply_vertical_layout, this);
        }
        
        
    }
    
    @Override
    public void setType(String type) {
    }
    
    private void bindViews(Context context) {
        // The battery texts are found inside the icons container and the tables inside the data
        // container, so both layouts must nest these ids the same way; a missing container throws
        // NullPointerException here.
        LinearLayout iconsView = (LinearLayout) findViewById(R.id.dc_device_kpi_ups_power_supply_icons);
        batteryPercentText = (TextView) iconsView.findViewById(R.id.dc_device_kpi_battery_persentage);
        batteryTimeText = (TextView) iconsView.findViewById(R.id.dc_device_kpi_battery_available_time);
        
        RelativeLayout electricDatasView = (RelativeLayout) findViewById(R.id.dc_device_kpi_ups_power_supply_v_a_data);
        
        bypassTable = (DcDeviceKPIVoltageCurrentTableView) electricDatasView.findViewById(R.id.bypass_voltage_current_tableview);
        masterTable = (DcDeviceKPIVoltageCurrentTableView) electricDatasView.findViewById(R.id.master_voltage_current_tableview);
        masterRightTable = (DcDeviceKPIVoltageCurrentTableView) electricDatasView.findViewById(R.id.master_right_voltage_current_tableview);
        batteryTable = (DcDeviceKPIBatteryTableView) electricDatasView.findViewById(R.id.battery_tableview);
        circuitView = (DcDeviceKpiUpsPowerSupplyCircuitView) findViewById(R.id.dc_device_kpi_ups_power_circuit_view);
    }
    
    public void initHandler() {
        
    }
    
    @Override
    public void refreshView() {
        
    }

    @Override
    public void getData() {
    }
    
    @Override
    public void setUpsData(Map<String,List<String>> upsData) {
        // All three tables read the same map; the int argument is the only thing that tells them
        // apart (0 master, 1 master right, 2 bypass).
        masterTable.setElectricData(upsData,0);
        masterRightTable.setElectricData(upsData,1);
        bypassTable.setElectricData(upsData,2);
        batteryTable.setElectricData(upsData);
        setBatteryAvailableEnerge(upsData);
        
        // The energyFlow list may be absent, because the circuit view ignores null or empty lists.
        circuitView.setEnergyFlowData(upsData.get("energyFlow"));
        circuitView.setTvText(upsData);
        
        
    }

    /**
     * 设置电池可用电量和可用时间
     */
    private void setBatteryAvailableEnerge(Map<String,List<String>> upsData) {
        // Unlike the circuit texts, a missing or empty value leaves the previous text in place.
        // Example: ["85"] shows "85%", and ["40"] under ups200190025 shows "40min".
        List<String> batteryEnergeList = upsData.get("ups200190026");
        if (batteryEnergeList != null && !batteryEnergeList.isEmpty() && !StringUtils.isEmpty(batteryEnergeList.get(0))) {
            batteryPercentText.setText(batteryEnergeList.get(0) + "%");
        } 
        List<String> batteryAvaiableTimeList = upsData.get("ups200190025");
        if (batteryAvaiableTimeList != null && !batteryAvaiableTimeList.isEmpty() && !StringUtils.isEmpty(batteryAvaiableTimeList.get(0))) {
            batteryTimeText.setText(batteryAvaiableTimeList.get(0) + "min");
        }
        
    }
    
    @Override
    public void setTittle(String tittle) {
    }
    
    @Override
    public void free() {
        // Only the circuit view holds animations to free; because the field is nulled, setUpsData
        // must not run afterwards.
        if(circuitView != null){
            circuitView.free();
            circuitView = null;
        }

    }
}
