/*
 * Lists inspection tasks with a name, start and end times, and a state label whose text and color
 * come from the task's state code. Each bind fills a cached view holder and then reapplies the
 * landscape or portrait layout to the parent list. refreshData replaces the backing list and tells
 * the list view to rebind.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.domain.ElecTaskItemInfo;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyAdapter;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;
import com.huawei.neteco.appclient.smartdc.util.StringUtils;

import java.util.List;

public class TaskItemAdapter extends MyAdapter<ElecTaskItemInfo>
{
    
    public TaskItemAdapter(Context context, List<ElecTaskItemInfo> list)
    {
        super(context);
        this.context = context;
        // The adapter uses this list directly; refreshData replaces it.
        this.items = list;
    }
    
    public void refreshData(List<ElecTaskItemInfo> list)
    {
        
        // Swaps the reference and notifies, so every visible row rebinds against the new list.
        this.items = list;
        notifyDataSetChanged();
        
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        
        ElecTaskViewHolder viewHolder = null;
        
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_room_task, null);
            
            viewHolder = new ElecTaskViewHolder();
            
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.tv_form_name);
            viewHolder.startTimeView = (TextView)convertView.findViewById(R.id.tv_start_time);
            viewHolder.endTimeView = (TextView)convertView.findViewById(R.id.tv_end_time);
            viewHolder.stateView = (TextView)convertView.findViewById(R.id.tv_task_state);
            
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ElecTaskViewHolder)convertView.getTag();
        }
        
        ElecTaskItemInfo itemInfo = items.get(position);
        
        String taskName = itemInfo.getInspName();
        
        // An empty or missing name clears the text so a recycled row does not keep the old task's
        // name.
        if (!StringUtils.isEmpty(taskName))
        {
            viewHolder.nameView.setText(taskName);
        }
        else
        {
            viewHolder.nameView.setText("");
        }
        
        Resources res = context.getResources();
        
        // 0未开启 1已完成 2已开启 3已过期
        String taskInspStateNum = itemInfo.getTaskInspState();
        // Defaults used when the state code matches none of the cases: an empty label in black.
        String taskInspStateName = "";
        int taskInspStateColor = res.getColor(R.color.color_black);
        
        // Codes "0" to "3" choose the label and color; for example "2" shows the processing string
        // in dark orange. The code must not be null, since a String switch calls hashCode on it.
        switch (taskInspStateNum)
        {
            case "0":
                taskInspStateName = res.getString(R.string.unopened);
                taskInspStateColor = res.getColor(R.color.color_dark_green);
                break;
            
            case "1":
                taskInspStateName = res.getString(R.string.completed);
                taskInspStateColor = res.getColor(R.color.color_alam_dark_yellow);
                break;
            
            case "2":
                taskInspStateName = res.getString(R.string.processing);
                taskInspStateColor = res.getColor(R.color.color_alam_dark_orange);
                break;
            
            case "3":
                taskInspStateName = res.getString(R.string.expired);
                taskInspStateColor = res.getColor(R.color.color_red);
                break;
            
            // Unknown codes keep the empty label and black color, which overwrites any label left
            // on a recycled row.
            default:
                break;
        }
        
        viewHolder.stateView.setText(taskInspStateName);
        viewHolder.stateView.setTextColor(taskInspStateColor);
        
        String startTime = itemInfo.getTaskInspStarttime();
        String endTime = itemInfo.getTaskInspEndtime();
        
        // Each time is appended to its localized label as plain text; the adapter does no date
        // formatting.
        viewHolder.startTimeView.setText(res.getString(R.string.start_time1) + startTime);
        viewHolder.endTimeView.setText(res.getString(R.string.end_time1) + endTime);
        
        adaptLayoutToOrientation(parent);
        
        return convertView;
    }
    
    /**
     * 功能描述：根据横屏还是竖屏，定义LayoutParams参数值，
     */
    private void adaptLayoutToOrientation(ViewGroup parent)
    {
        // Exact SCREEN_ORIENTATION_LANDSCAPE selects landscape parameters; any other requested
        // orientation uses portrait.
        ScreenAdapter mst = null;
        // 如果是横屏就使用横屏参数
        if (AppState.getCurrentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            mst = ScreenAdapter.getLandscapeAdapter();
        }
        else
        {
            mst = ScreenAdapter.getPortraitAdapter();
        }
        // Applied to the parent list on each row bind, not once per layout.
        mst.adaptView(parent);
    }
    
    private static class ElecTaskViewHolder
    {
        
        TextView nameView;
        
        TextView startTimeView;
        
        TextView endTimeView;
        
        TextView stateView;
    }
    
}
