/*
 * Panel showing today's total and IT energy for the zone that the user picked under zone key
 * "102". getData resolves the zone FDN and display name from preferences and drops the zone if it
 * is missing from the stored list of all FDNs. It then requests "4066", retries with "40662" when
 * that returns null, and posts message 1. MessageDispatcher maps message 1 to
 * refreshView(Message), which shows either a "not set" prompt or the values. Tapping the map image
 * or the prompt asks the ZoneChangeListener to change zone "102".
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.ZoneDataView;
import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.callback.ZoneChangeListener;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.domain.DayPowerBean;
import com.huawei.neteco.appclient.smartdc.domain.DayPowerObject;
import com.huawei.neteco.appclient.smartdc.domain.DayPowerOldObject;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 当日总能耗与IT设备用电量
 */
public class DayPowerConsumption extends FrameLayout implements View.OnClickListener, ZoneDataView
{
    private TextView totalPowerText;
    
    private TextView itPowerText;
    
    private ImageView mapImage;
    
    public BaseRequest communicator = MyApplication.getCommunicator();
    
    private Context context;
    
    private Handler handler;
    
    private MessageDispatcher handlerHelper;
    
    /**
     * Last energy result; it is kept when both requests fail and is cleared only when the zone is
     * dropped in getData.
     */
    private DayPowerBean dayPower;

    /**
     * Zone name in brackets, appended to the title; an empty value means no zone is set, and
     * refreshView then shows the prompt instead of the values.
     */
    private String zoneSuffix = "";

    private TextView nameText;
    
    private RelativeLayout notSetLayout;
    
    private LinearLayout setLayout;;
    
    /**
     * Set by the host through setChangeZoneListener; it stays null until then.
     */
    private ZoneChangeListener changeZoneListener;
    
    public DayPowerConsumption(Context context)
    {
        super(context);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.day_power_consumption_layout, this);
        
        initViews();
    }
    
    public void initHandler()
    {
        Map<Integer, String> handlerMap = new HashMap<Integer, String>();
        handlerMap.put(1, "refreshView");
        handlerHelper = new MessageDispatcher(this, handlerMap);
        handler = handlerHelper.createHandler();
    }
    
    private void initViews()
    {
        initHandler();
        
        totalPowerText = (TextView)findViewById(R.id.total_power);
        itPowerText = (TextView)findViewById(R.id.it_power);
        mapImage = (ImageView)findViewById(R.id.title_map_img);
        nameText = (TextView)findViewById(R.id.name);
        notSetLayout = (RelativeLayout)findViewById(R.id.not_set_zoon);
        setLayout = (LinearLayout)findViewById(R.id.do_set_zoon);
        
        notSetLayout.setOnClickListener(this);
        mapImage.setOnClickListener(this);

    }
    
    @Override
    public void setType(String type)
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_map_img:
            case R.id.not_set_zoon:
                // Taps are ignored until a listener has been set.
                if (changeZoneListener != null)
                {
                    changeZoneListener.onChangeZone("102");
                }
                break;
            default:
                break;
            
        }
    }
    
    @Override
    public void getData()
    {
        // resolveZone also sets zoneSuffix, so the title and layout choice depend on this call.
        String dtcpowFdn = resolveZone("102");
        Map<String, String> param = new HashMap<String, String>();
        
        // The "/" default means no FDN list is stored, and then the membership check is skipped;
        // otherwise the check is a substring match on the stored string.
        String fdnStr = PreferenceHelper.getInstance().getString(AppState.getIpUserName() + "allFdn", "/");
        if (!fdnStr.equals("/") && !fdnStr.contains(dtcpowFdn))
        {
            dtcpowFdn = null;
            zoneSuffix = "";
            dayPower = null;
        }
        
        // With no zone, no request is sent; the message still goes out so refreshView can show the
        // prompt.
        if (StringUtils.isEmpty(dtcpowFdn))
        {
            handler.sendEmptyMessage(1);
        }
        else
        {
            param.put("fdn", dtcpowFdn);
            // 用户名
            param.put("userName", AppState.getUserName());
            param.put("token", AppState.getBaseUrl());
            
            // The "4066" response is read as DayPowerObject; only a null response falls back to
            // "40662", whose data is read as DayPowerOldObject. Both yield a DayPowerBean.
            Response alarmRespon = communicator.sendRequest("4066", param);
            if (alarmRespon != null)
            {
                DayPowerObject dayPowerObject = (DayPowerObject)alarmRespon.getResponseData();
                if (dayPowerObject != null)
                {
                    dayPower = dayPowerObject.getAppCurDayTotalConsumption();
                }
            }
            else
            {
                // 旧版本接口
                alarmRespon = communicator.sendRequest("40662", param);
                if (alarmRespon != null)
                {
                    DayPowerOldObject dayPowerObject = (DayPowerOldObject)alarmRespon.getResponseData();
                    if (dayPowerObject != null)
                    {
                        dayPower = dayPowerObject.getAppCurDayTotalConsumption();
                    }
                }
            }

            handler.sendEmptyMessage(1);
        }
    }
    
    public void refreshView(Message msg)
    {
        // The title is the base text plus the suffix, e.g. a zone named Room A adds "(Room A)".
        nameText.setText(getResources().getString(R.string.day_power_consumption) + zoneSuffix);
        // 重新刷新告警数据，取消取值空的情况下界面无改变，仍然是旧数据
        if (StringUtils.isEmpty(zoneSuffix))
        {
            notSetLayout.setVisibility(View.VISIBLE);
            setLayout.setVisibility(View.GONE);
        }
        else
        {
            notSetLayout.setVisibility(View.GONE);
            setLayout.setVisibility(View.VISIBLE);
        }
        if (dayPower != null)
        {
            totalPowerText.setText(new StringBuilder().append(dayPower.getTotal()).toString());
            itPowerText.setText(new StringBuilder().append(dayPower.getIt()).toString());
        }
        else
        {
            totalPowerText.setText("--");
            itPowerText.setText("--");
        }
    }
    
    @Override
    public void refreshView()
    {
        
    }
    
    /**
     * Fills the two values straight from a given bean without touching the title or layouts; a
     * null bean leaves the text as it was.
     */
    public void refreshView(DayPowerBean dayPowerBean)
    {
        if (dayPowerBean != null)
        {
            totalPowerText.setText(new StringBuilder().append(dayPowerBean.getTotal()).toString());
            itPowerText.setText(new StringBuilder().append(dayPowerBean.getIt()).toString());
        }
    }
    
    @Override
    public void setChangeZoneListener(ZoneChangeListener listener)
    {
        this.changeZoneListener = listener;
    }
    
    /**
     * Reads the preference "<ip user name><zone>" in the form "fdn:name", e.g. "NE=100:Room A"
     * returns "NE=100" and sets the suffix to "(Room A)". An empty value returns "" and clears the
     * suffix. A value without a colon returns the whole value and leaves zoneSuffix as it was, and
     * text after a second colon is dropped.
     */
    private String resolveZone(String zone)
    {
        String fdn = "";
        String zoneFdn = PreferenceHelper.getInstance()
            .getString(AppState.getIpUserName() + zone, "");
        if (StringUtils.isEmpty(zoneFdn))
        {
            zoneSuffix = "";
        }
        else
        {
            String[] fdnArray = zoneFdn.split(":");
            if (fdnArray.length > 1)
            {
                zoneSuffix = "(" + fdnArray[1] + ")";
            }
            fdn = fdnArray[0];
        }
        return fdn;
    }
}
