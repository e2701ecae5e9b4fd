/*
 * Shows one data-centre room's details: its name, alarm counts for five severity levels, a
 * location line built from latitude and longitude, and the other ConnectInfo attributes as rows.
 * onCreateView builds the presenter, binds the views, takes the room data from the host activity
 * and renders it at once through handlerShowRoomInfo. A pull-to-refresh calls onRefresh, which
 * runs the presenter's query on a background thread, stores the result in attrInfo and then asks
 * the presenter to show it. The refresh animation is stopped on a fixed timer. attrInfo and
 * hasLocation are shared between the loading and rendering steps.
 */
package com.huawei.neteco.appclient.smartdc.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.BackListener;
import com.huawei.neteco.appclient.smartdc.callback.RefreshListener;
import com.huawei.neteco.appclient.smartdc.util.PreferenceHelper;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;
import com.huawei.neteco.appclient.smartdc.util.ToastUtils;
import com.huawei.neteco.appclient.smartdc.domain.DcAppDeviceAttrInfo;
import com.huawei.neteco.appclient.smartdc.domain.DcAppDeviceConfigInfo;
import com.huawei.neteco.appclient.smartdc.ui.presenter.dc.RoomInfoPresenter;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.DcManagerFragmentActivity;
import com.huawei.neteco.appclient.smartdc.ui.base.BaseFragment;
import com.huawei.neteco.appclient.smartdc.ui.view.AutoSplitTextViewWidth300;
import com.huawei.neteco.appclient.smartdc.ui.view.RefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * BackListener lets a return from a detail screen close the host activity, and RefreshListener
 * receives the scroll view's pull-to-refresh.
 */
public class DcManagerInfoFragment extends BaseFragment implements BackListener, RefreshListener
{
    private RoomInfoPresenter presenter;
    private RefreshScrollView refreshScrollView;
    private LinearLayout mainLayout;
    private TextView timeView;
    private TextView nameView;
    private RelativeLayout locationLayout;
    private TextView locationView;
    private TextView criticalNumberView;
    private TextView importantNumberView;
    private TextView minorNumberView;
    private TextView promptNumberView;
    private TextView clearedNumberView;
    private TextView descriptionView;
    private LinearLayout descriptionLayout;
    private LinearLayout containLayout;
    /**
     * Set from the host activity when the view is created and replaced by each background query;
     * the render methods read it.
     */
    private DcAppDeviceAttrInfo attrInfo;
    /**
     * Either coordinate sets this to true, so the location row shows even when only one of the two
     * values is present.
     */
    private boolean hasLocation = false;
    
    /**
     * A null value and an empty value both give blank text, so a missing field clears what the
     * previous load showed.
     */
    private void setTextOrEmpty(TextView textView, String value)
    {
        if (StringUtils.isEmpty(value))
        {
            textView.setText("");
        }
        else
        {
            textView.setText(value);
        }
    }
    
    /**
     * The timestamp is updated before the null check, so it changes even when there is nothing to
     * show.
     */
    public void handlerShowRoomInfo(Message msg)
    {
        updateTimeText();
        if (attrInfo == null)
        {
            // With no data only a toast appears, and the views keep whatever the previous load put
            // in them.
            ToastUtils.showLongToast(getActivity().getResources().getString(R.string.has_no_data));
        }
        else
        {
            // 设备名称
            setTextOrEmpty(nameView, this.attrInfo.getName());
            
            // Alarm counts are keyed by the strings "1" to "5", one key per severity view; an
            // absent key returns null and shows as blank.
            Map<String, String> alarmMap = this.attrInfo.getAlarmMap();
            
            // 告警信息
            
            setTextOrEmpty(criticalNumberView, alarmMap.get("1"));
            setTextOrEmpty(importantNumberView, alarmMap.get("2"));
            setTextOrEmpty(minorNumberView, alarmMap.get("3"));
            setTextOrEmpty(promptNumberView, alarmMap.get("4"));
            setTextOrEmpty(clearedNumberView, alarmMap.get("5"));
            
            // 基本信息
            showConfigInfos();
            
        }
        
    }
    
    private void showConfigInfos()
    {
        List<DcAppDeviceConfigInfo> config = this.attrInfo.getConfigInfos();
        
        // The rows and description of the previous load are cleared before this check, and an
        // empty list also hides its location.
        containLayout.removeAllViews();
        hasLocation = false;
        descriptionLayout.setVisibility(View.GONE);
        if (config == null || config.isEmpty())
        {
            locationLayout.setVisibility(View.GONE);
            return;
        }
        // Latitude and longitude are gathered in separate buffers, so the final text is always
        // latitude then longitude, whatever order the attributes arrive in; 15 is only the initial
        // capacity.
        StringBuffer sbLatitude = new StringBuffer(15);
        StringBuffer sbLongitude = new StringBuffer(15);
        for (DcAppDeviceConfigInfo data : config)
        {
            // Only entries in the "ConnectInfo" group that have a non-empty attribute name are
            // used; all other entries are skipped.
            if (data == null || StringUtils.isEmpty(data.getGroupName()) || !"ConnectInfo".equals(data.getGroupName())
                || StringUtils.isEmpty(data.getAttName()))
            {
                continue;
            }
            String attName = data.getAttName();
            String value = data.getAttValue();
            // Each special attribute is matched by either of two label spellings, so data in
            // either language is handled.
            if ("描述信息".equals(attName) || "Description".equals(attName))
            {
                // The description block is hidden at the start of each load and shown here only
                // when this load has a description.
                descriptionLayout.setVisibility(View.VISIBLE);
                setTextOrEmpty(descriptionView, value);
            }
            else if ("名称".equals(attName) || "Name".equals(attName))
            {
                // The name attribute is skipped because the name view is already filled from
                // attrInfo.getName().
                continue;
            }
            else if ("纬度".equals(attName) || "Latitude".equals(attName))
            {
                appendLatitude(sbLatitude, sbLongitude, value);
                // hasLocation is reset at the start of each load, so the location row only shows
                // when this load has a coordinate.
                hasLocation = true;
                
            }
            else if ("经度".equals(attName) || "Longitude".equals(attName))
            {
                appendLongitude(sbLongitude, value);
                hasLocation = true;
                
            }
            else
            {
                // Every attribute not handled above becomes its own row, in list order.
                addConfigItem(attName, value);
            }
            
        }
        // For example, Latitude "-33.9" and Longitude "151.2" give the south label + "33.9", a
        // space, then the east label + "151.2".
        if (hasLocation)
        {
            locationLayout.setVisibility(View.VISIBLE);
            sbLatitude.append(" ");
            sbLatitude.append(sbLongitude);
            setTextOrEmpty(locationView, sbLatitude.toString());
        }
        else
        {
            locationLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * A minus sign anywhere in the value selects the west label, and every '-' is removed from the
     * value. An empty value appends nothing, so the location may hold only a latitude.
     */
    private void appendLongitude(StringBuffer sbLongitude, String value)
    {
        if (!StringUtils.isEmpty(value))
        {
            if (value.contains("-"))
            {
                sbLongitude.append(getActivity().getResources().getString(R.string.dc_manager_base_info_location_west));
                sbLongitude.append(value.replace("-", ""));
                
            }
            else
            {
                sbLongitude.append(getActivity().getResources().getString(R.string.dc_manager_base_info_location_east));
                sbLongitude.append(value);
            }
        }
    }
    
    /**
     * Same rule as appendLongitude, using the south and north labels; only sbLatitude is written.
     */
    private void appendLatitude(StringBuffer sbLatitude, StringBuffer sbLongitude, String value)
    {
        if (!StringUtils.isEmpty(value))
        {
            if (value.contains("-"))
            {
                sbLatitude.append(getActivity().getResources().getString(R.string.dc_manager_base_info_location_south));
                sbLatitude.append(value.replace("-", ""));
                
            }
            else
            {
                sbLatitude.append(getActivity().getResources().getString(R.string.dc_manager_base_info_location_north));
                sbLatitude.append(value);
            }
        }
    }
    
    /**
     * Each call appends one row after the earlier ones; showConfigInfos empties containLayout
     * first, so rows from an earlier load do not build up.
     */
    private void addConfigItem(String attName, String value)
    {
        View view =
            LayoutInflater.from(getActivity()).inflate(R.layout.dc_fragment_manager_base_info_layout_item, null);
        TextView nameTv = (TextView)view.findViewById(R.id.dc_manager_base_info_contain_name);
        AutoSplitTextViewWidth300 valueTv =
            (AutoSplitTextViewWidth300)view.findViewById(R.id.dc_manager_base_info_contain_value);
        containLayout.addView(view);
        nameTv.setText(attName);
        valueTv.setText(value);
    }
    
    /**
     * The query runs off the UI thread. attrInfo is assigned before showRoomInfo is called, so the
     * display step sees the new data.
     */
    public void getRoomInfoData()
    {
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // 获取房间信息
                attrInfo = presenter.queryRoomInfo();
                // 识别结果显示到界面上
                presenter.showRoomInfo();
            }
        };
        // A new single-thread executor is made on each call. shutdown lets the task already
        // submitted finish and then lets the thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(runnable);
        executor.shutdown();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The presenter is created first because the refresh and display paths call it.
        presenter = new RoomInfoPresenter(this);
        contentView = inflater.inflate(R.layout.dc_fragment_manager_base_info_layout, container, false);
        mainLayout = (LinearLayout)contentView.findViewById(R.id.main_layout);
        screenHelper.adaptView(mainLayout);
        // The views must be bound before handlerShowRoomInfo, which writes to them.
        initViews(inflater, container);
        // The cast requires the host to be a DcManagerFragmentActivity.
        attrInfo = ((DcManagerFragmentActivity)getActivity()).getAttrInfoBean();
        handlerShowRoomInfo(null);
        
        return contentView;
    }
    
    @Override
    public void refreashData()
    {
        
    }
    
    /**
     * Binds every view that the render methods write to, and registers this fragment as the scroll
     * view's refresh listener.
     */
    protected void initViews(LayoutInflater inflater, ViewGroup container)
    {
        refreshScrollView = (RefreshScrollView)contentView.findViewById(R.id.dc_device_info_fragment_sc);
        refreshScrollView.setEnableRefresh(true);
        refreshScrollView.setOnRefreshScrollViewListener(this);
        
        RelativeLayout roomAlarmRl = (RelativeLayout)contentView.findViewById(R.id.dc_manager_base_info_alarm);
        // Tapping the alarm block moves the host's pager to page index 1, with smooth scrolling.
        roomAlarmRl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((DcManagerFragmentActivity)getActivity()).getVpDc().setCurrentItem(1, true);
            }
        });
        
        timeView = (TextView)contentView.findViewById(R.id.mylistview_header_time_ada);
        nameView = (TextView)contentView.findViewById(R.id.dc_manager_base_info_name);
        locationLayout = (RelativeLayout)contentView.findViewById(R.id.location_layout);
        locationView = (TextView)contentView.findViewById(R.id.dc_room_base_info_location);
        criticalNumberView = (TextView)contentView.findViewById(R.id.dc_manager_base_info_critical_number);
        importantNumberView = (TextView)contentView.findViewById(R.id.dc_manager_base_info_important_number);
        minorNumberView = (TextView)contentView.findViewById(R.id.dc_manager_base_info_minor_number);
        promptNumberView = (TextView)contentView.findViewById(R.id.dc_manager_base_info_prompt_number);
        clearedNumberView = (TextView)contentView.findViewById(R.id.dc_manager_base_info_cleared_number);
        descriptionView = (TextView)contentView.findViewById(R.id.dc_manager_base_info_description);
        descriptionLayout = (LinearLayout)contentView.findViewById(R.id.dc_manager_base_info_description_ll);
        containLayout = (LinearLayout)contentView.findViewById(R.id.dc_manager_base_info_contain_ll);
        
        // The time is shown as soon as timeView is bound, before any data is rendered.
        updateTimeText();
        
    }
    
    @Override
    public void onRefresh()
    {
        getRoomInfoData();
        // The refresh animation stops after a fixed 600 ms, whether or not the background query
        // has finished by then.
        presenter.getHandler().postDelayed(new Runnable()
        {
            
            @Override
            public void run()
            {
                // 滑动到头部动画隐藏
                refreshScrollView.stopRefresh();
                // 显示刷新的时间
                String reftime = PreferenceHelper.getInstance().getFormattedDateTime("reftime");
                refreshScrollView.setRefreshTime(reftime);
            }
        }, 600);
      
    }
    
    private void updateTimeText()
    {
        // 24-hour clock with seconds, in the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeView.setText(sdf.format(new Date()));
    }

    @Override
    public void onBackFromDetail()
    {
        // Returning from a detail screen closes the whole host activity.
        getActivity().finish();
        
    }
}
