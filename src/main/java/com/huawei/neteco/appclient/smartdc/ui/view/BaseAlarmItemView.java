/*
 * Renders one alarm as a list row. The constructor inflates the alarm item layout and adds it as
 * this layout's child, keeping references to its icon and text views. setData reads an AlarmInfo
 * and fills the name, site, state, time and level fields, tinting the row background by cleared
 * state. It then hands the severity to setAlarmLevel, which picks the icon and level text. Every
 * label comes from string resources through the stored context, and the getters and setters expose
 * or replace the cached views.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.DataReceiver;
import com.huawei.neteco.appclient.smartdc.util.DateUtil;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.domain.AlarmInfo;

public class BaseAlarmItemView extends RelativeLayout implements DataReceiver
{
    
    /**
     * The context is kept so setData and setAlarmLevel can look up string resources later.
     */
    public BaseAlarmItemView(Context context)
    {
        super(context);
        this.context = context;
        initView(context);
    }
    
    private Context context;
    
    private ImageView ivIcon;
    
    private TextView tvName;
    
    private TextView tvSource;
    
    private TextView tvState;
    
    private TextView tvLevel;
    
    private TextView tvTime;
    
    private RelativeLayout layout;
    
    private TextView tvSiteName;
    
    private TextView tvSiteValue;
    
    private void initView(Context context)
    {
        // Inflating without a parent and then adding the result makes the inflated root a nested
        // child of this RelativeLayout; layout_alarm inside it is the view whose background
        // setData recolors.
        View view = LayoutInflater.from(context).inflate(R.layout.item_alarm, null);
        layout = (RelativeLayout) view.findViewById(R.id.layout_alarm);
        ivIcon = (ImageView) view.findViewById(R.id.iv_alarm_icon);
        tvName = (TextView) view.findViewById(R.id.tv_alarm_name);
        tvSource = (TextView) view.findViewById(R.id.tv_alarm_source);
        tvState = (TextView) view.findViewById(R.id.tv_alarm_state);
        tvLevel = (TextView) view.findViewById(R.id.tv_alarm_level);
        tvTime = (TextView) view.findViewById(R.id.tv_alarm_time);
        tvSiteName = (TextView) view.findViewById(R.id.tv_site_name);
        tvSiteValue = (TextView) view.findViewById(R.id.tv_site_value);
        addView(view);
    }
    
    public RelativeLayout getLayout()
    {
        return layout;
    }
    
    public void setLayout(RelativeLayout layout)
    {
        this.layout = layout;
    }
    
    public ImageView getIvIcon()
    {
        return ivIcon;
    }
    
    public void setIvIcon(ImageView ivIcon)
    {
        this.ivIcon = ivIcon;
    }
    
    public TextView getTvName()
    {
        return tvName;
    }
    
    public void setTvName(TextView tvName)
    {
        this.tvName = tvName;
    }
    
    public TextView getTvSource()
    {
        return tvSource;
    }
    
    public void setTvSource(TextView tvSource)
    {
        this.tvSource = tvSource;
    }
    
    public TextView getTvState()
    {
        return tvState;
    }
    
    public void setTvState(TextView tvState)
    {
        this.tvState = tvState;
    }
    
    public TextView getTvLevel()
    {
        return tvLevel;
    }
    
    public void setTvLevel(TextView tvLevel)
    {
        this.tvLevel = tvLevel;
    }
    
    public TextView getTvTime()
    {
        return tvTime;
    }
    
    public void setTvTime(TextView tvTime)
    {
        this.tvTime = tvTime;
    }
    
    public TextView getTvSiteName()
    {
        return tvSiteName;
    }
    
    public void setTvSiteName(TextView tvSiteName)
    {
        this.tvSiteName = tvSiteName;
    }
    
    public TextView getTvSiteValue()
    {
        return tvSiteValue;
    }
    
    public void setTvSiteValue(TextView tvSiteValue)
    {
        this.tvSiteValue = tvSiteValue;
    }
    
    @Override
    public <T> void setData(T pData)
    {
        AlarmInfo alarmInfo = (AlarmInfo) pData;
        String alarmName = alarmInfo.getAlarmName();
        String alarmSource = alarmInfo.getSiteName();
        String state = alarmInfo.getClearedTime();
        String longTime = alarmInfo.getTime();
        
        // The site row label is fixed; only its value changes, and it falls back to the
        // unknown-manage string when StringUtils reports the title empty.
        tvSiteName.setText(context.getResources().getString(R.string.alldevice_manage));
        String siteName;
        if (StringUtils.isEmpty(alarmInfo.getTitle()))
        {
            siteName = context.getResources().getString(R.string.unknown_manage);
        }
        else
        {
            siteName = alarmInfo.getTitle();
        }
        tvSiteValue.setText(siteName);
        
        // The time must be a decimal long string. A null or non-numeric value throws
        // NumberFormatException before the name, state, time and level are set.
        String time = DateUtil.formatTime(Long.parseLong(longTime));
        tvName.setText(alarmName);
        // A cleared time of exactly "0" marks the alarm as still active, giving a white row and
        // uncleared text. Any other non-null value turns the row light green with cleared text,
        // and a null cleared time throws NullPointerException here.
        if (state.equals("0"))
        {
            layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvState.setText(context.getResources().getString(R.string.state)
                    + context.getResources().getString(R.string.uncleared_state));
        }
        else
        {
            layout.setBackgroundColor(Color.parseColor("#B5F3B5"));
            tvState.setText(context.getResources().getString(R.string.state)
                    + context.getResources().getString(R.string.cleared_state));
        }
        
        // When the site name is null, the source text is left as it was rather than cleared.
        if (alarmSource != null)
        {
            tvSource.setText(alarmSource);
        }
        tvTime.setText(context.getResources().getString(R.string.occured_time) + time);
        String severity = alarmInfo.getSeverity();
        setAlarmLevel(severity);
    }
    
    /**
     * Maps severity 1 to 4 to the critical, major, minor and prompt icons and labels. For example,
     * "3" gives the minor icon and the alarm-level text followed by remote_minor. Any other number
     * leaves the icon and level text unchanged, and a non-numeric string throws
     * NumberFormatException.
     */
    private void setAlarmLevel(String severity)
    {
        int alarmLevel = Integer.valueOf(severity);
        if (4 == alarmLevel)
        {
            ivIcon.setBackgroundResource(R.drawable.icon_72_warning);
            tvLevel.setText(context.getResources().getString(R.string.alarm_level)
                    + context.getResources().getString(R.string.remote_prompt));
        }
        else if (3 == alarmLevel)
        {
            ivIcon.setBackgroundResource(R.drawable.icon_72_minor);
            tvLevel.setText(context.getResources().getString(R.string.alarm_level)
                    + context.getResources().getString(R.string.remote_minor));
        }
        else if (2 == alarmLevel)
        {
            ivIcon.setBackgroundResource(R.drawable.icon_72_major);
            tvLevel.setText(context.getResources().getString(R.string.alarm_level)
                    + context.getResources().getString(R.string.remote_major));
        }
        else if (1 == alarmLevel)
        {
            ivIcon.setBackgroundResource(R.drawable.icon_72_critical);
            tvLevel.setText(context.getResources().getString(R.string.alarm_level)
                    + context.getResources().getString(R.string.remote_critical));
        }
    }
}
