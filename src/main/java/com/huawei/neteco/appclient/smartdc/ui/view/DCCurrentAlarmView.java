/*
 * Home panel that shows current alarm counts for four severity levels and opens the site alarm
 * list filtered by level when a count is tapped. getData sends request "4065" through the shared
 * communicator and keeps the returned summary in summaryAlarm. It then posts message 1, which
 * MessageDispatcher maps by name to refreshView(Message). That method fills the four counts and
 * stores the summary in AppState. The ZoneDataView methods refreshView(), setType and
 * setChangeZoneListener have empty bodies here.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.ZoneDataView;
import com.huawei.neteco.appclient.smartdc.callback.BaseRequest;
import com.huawei.neteco.appclient.smartdc.callback.ZoneChangeListener;
import com.huawei.neteco.appclient.smartdc.domain.CurrentAlarmTagbean;
import com.huawei.neteco.appclient.smartdc.domain.Response;
import com.huawei.neteco.appclient.smartdc.domain.SummaryCurrentAlarm;
import com.huawei.neteco.appclient.smartdc.ui.activity.site.SiteAlarmActivity;
import com.huawei.neteco.appclient.smartdc.ui.base.MyApplication;
import com.huawei.neteco.appclient.smartdc.ui.tools.MessageDispatcher;
import com.huawei.neteco.appclient.smartdc.store.AppState;

import java.util.HashMap;
import java.util.Map;

public class DCCurrentAlarmView extends FrameLayout implements View.OnClickListener, ZoneDataView
{
    private TextView alarmCriticalText;
    
    private TextView alarmMajorText;
    
    private TextView alarmMinorText;
    
    private TextView alarmWarningText;
    
    public BaseRequest communicator = MyApplication.getCommunicator();
    
    private Context context;
    
    private Handler handler;
    
    private MessageDispatcher handlerHelper;
    
    /**
     * Last summary received; a failed request leaves the earlier value in place, so the counts
     * only fall back to "--" when no summary has arrived yet.
     */
    private SummaryCurrentAlarm summaryAlarm;

    public DCCurrentAlarmView(Context context)
    {
        super(context);
        this.context = context;
        View frame = LayoutInflater.from(this.context)
                .inflate(R.layout.dc_current_alarml_framelayout, this);

        initViews(frame);
    }

    /**
     * Message 1 is the only code this view sends, and it dispatches to refreshView(Message).
     */
    public void initHandler()
    {
        Map<Integer, String> handlerMap = new HashMap<Integer, String>();
        handlerMap.put(1, "refreshView");
        handlerHelper = new MessageDispatcher(this, handlerMap);
        handler = handlerHelper.createHandler();

    }

    private void initViews(View view)
    {
        // The handler is created before the child views are bound, so it exists by the time
        // getData posts to it.
        initHandler();
        alarmCriticalText = (TextView) view.findViewById(R.id.home_alarm_critical);
        alarmMajorText = (TextView) view.findViewById(R.id.home_alarm_major);
        alarmMinorText = (TextView) view.findViewById(R.id.home_alarm_minor);
        alarmWarningText = (TextView) view.findViewById(R.id.home_alarm_warning);

        // Each severity row shares onClick, which maps its id to an AlarmLevel string.
        view.findViewById(R.id.critical_linearlayout).setOnClickListener(this); // 严重告警
        view.findViewById(R.id.major_linearlayout).setOnClickListener(this); // 重要告警
        view.findViewById(R.id.minor_linearlayout).setOnClickListener(this); // 次要告警
        view.findViewById(R.id.warning_linearlayout).setOnClickListener(this); // 警告告警
    }

    @Override
    public void setType(String type)
    {
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.critical_linearlayout: // 严重告警
            
            // Levels are passed as strings: "1" critical, "2" major, "3" minor, "4" warning.
            Intent criticleIntent = new Intent(context, SiteAlarmActivity.class);
            criticleIntent.putExtra("AlarmLevel", "1");
            context.startActivity(criticleIntent);
            
            break;
        
        case R.id.major_linearlayout: // 重要告警
            
            Intent majorIntent = new Intent(context, SiteAlarmActivity.class);
            majorIntent.putExtra("AlarmLevel", "2");
            context.startActivity(majorIntent);
            
            break;
        
        case R.id.minor_linearlayout: // 次要告警
            
            Intent minorIntent = new Intent(context, SiteAlarmActivity.class);
            minorIntent.putExtra("AlarmLevel", "3");
            context.startActivity(minorIntent);
            
            break;
        
        case R.id.warning_linearlayout: // 警告告警
            
            Intent warIntent = new Intent(context, SiteAlarmActivity.class);
            warIntent.putExtra("AlarmLevel", "4");
            context.startActivity(warIntent);
            
            break;
        
        default:
            break;
        
        }
        
    }
    
    @Override
    public void getData()
    {
        // requestType "1" plus the user name and the value from AppState.getBaseUrl() form the
        // parameters of request "4065".
        Map<String, String> param = new HashMap<String, String>();
        param.put("requestType", "1");
        //用户名
        param.put("userName", AppState.getUserName());
        param.put("token", AppState.getBaseUrl());

        Response alarmRespon = communicator.sendRequest("4065", param);
        // A null response or null tag bean leaves summaryAlarm unchanged; message 1 is sent either
        // way.
        if (alarmRespon != null)
        {
            CurrentAlarmTagbean tagBean = (CurrentAlarmTagbean)alarmRespon.getResponseData();
            if (tagBean != null)
            {
                summaryAlarm = tagBean.getAlarmlevel();
            }
        }
        //重新刷新告警数据，取消取值空的情况下界面无改变，仍然是旧数据
        
        handler.sendEmptyMessage(1);

        
    }
    
    public void refreshView(Message msg)
    {
        
        //重新刷新告警数据，取消取值空的情况下界面无改变，仍然是旧数据      
        if (summaryAlarm != null)
        {
        	// Appending to a StringBuilder turns each count, whatever its type, into display text.
        	alarmCriticalText.setText(new StringBuilder().append(summaryAlarm.getCritical()).toString());
        	alarmMajorText.setText(new StringBuilder().append(summaryAlarm.getMajor()).toString());
        	alarmMinorText.setText(new StringBuilder().append(summaryAlarm.getMinor()).toString());
        	alarmWarningText.setText(new StringBuilder().append(summaryAlarm.getWarning()).toString());

            // AppState is only updated when a summary exists, so a failed request never clears the
            // shared value.
            AppState.setSummaryCurrentAlarm(summaryAlarm);
        }
        else
        {
        	alarmCriticalText.setText("--");
        	alarmMajorText.setText("--");
        	alarmMinorText.setText("--");
        	alarmWarningText.setText("--");

        }
    }

    /**
     * The no-argument interface method does nothing; all display work happens in
     * refreshView(Message).
     */
    @Override
    public void refreshView()
    {
        
    }
    
    @Override
    public void setChangeZoneListener(ZoneChangeListener listener)
    {
        
    }
    
}
