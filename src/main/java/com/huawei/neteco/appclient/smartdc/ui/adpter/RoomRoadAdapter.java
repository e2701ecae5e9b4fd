/*
 * Lists inspection stops as rows with an order number, room name, progress bar and state, reusing
 * a tagged RoadViewHolder for recycled rows. Rows are matched to data by inspOrder rather than by
 * list index: row n shows the RoadInfo whose inspOrder is the text of n+1. Tapping a row looks up
 * the same item again and opens GuideActivity. The AcceptanceTask it passes combines the item's
 * room code and name with the inspId and taskId given to the constructor.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.domain.AcceptanceTask;
import com.huawei.neteco.appclient.smartdc.ui.activity.dc.GuideActivity;
import com.huawei.neteco.appclient.smartdc.ui.base.MyAdapter;
import com.huawei.neteco.appclient.smartdc.ui.entity.RoadInfo;

import java.util.List;

/**
 * 数据中心层列表界面ListView适配器
 * <p>
 */
public class RoomRoadAdapter extends MyAdapter<RoadInfo>
{
    
    /**
     * Copied into every AcceptanceTask launched from a row, together with taskId.
     */
    private String inspId;
    
    private String taskId;
    
    public RoomRoadAdapter(Context mContext, List<RoadInfo> list, String inspId, String taskId)
    {
        super(mContext);
        // getView and the click listener read this context to inflate rows, load resources and
        // start the activity.
        this.context = mContext;
        this.items = list;
        this.inspId = inspId;
        this.taskId = taskId;
    }
    
    @Override
    public View getView(int postion, View convertView, ViewGroup parent)
    {
        RoadViewHolder holder;
        
        // 缓存为空时，新建缓存，并设置缓存值，下次从新获得缓存值
        if (convertView == null)
        {
            holder = new RoadViewHolder();// 创建新的缓存对象
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_roomroad_listview_item, null);// 初始化列表项
            
            // 为列表项内容设置标题
            holder.roomName = (TextView) convertView.findViewById(R.id.room_name);
            holder.footImage = (ImageView) convertView.findViewById(R.id.iv_foot);
            holder.percentText = (TextView) convertView.findViewById(R.id.tv_percent);
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
            holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll);
            
            // 将缓存对象设置到列表项
            convertView.setTag(holder);
        }
        else
        { // 缓存不为空时，获取列表项缓存
            holder = (RoadViewHolder) convertView.getTag();
        }
        // Even rows get the left footprint and odd rows the right one, so the image alternates
        // down the list.
        if (postion % 2 == 0)
        {
            holder.footImage.setBackgroundResource(R.drawable.foot_left);
        }
        else
        {
            holder.footImage.setBackgroundResource(R.drawable.foot_right);
        }
        
        // 更新列表项内容
        RoadInfo roadInfo = null;
        // Scans the whole list on each bind; if several items share an inspOrder the last one
        // wins, and if none matches, the row's views are left as they were.
        for (RoadInfo info : items)
        {
            String inspOrder = info.getInspOrder();
            // Example: position 0 matches inspOrder "1", and position 4 matches "5".
            if (inspOrder.equals(postion + 1 + ""))
            {
                roadInfo = info;
            }
        }
        
        if (roadInfo != null)
        {
            // The number shown is the inspOrder string itself.
            holder.numberText.setText(roadInfo.getInspOrder());
            holder.roomName.setText(roadInfo.getCrName());
            // schedule is used directly as both the progress value and the percentage text.
            int schedule = roadInfo.getSchedule();
            holder.progressBar.setProgress(schedule);
            holder.percentText.setText(schedule + "%");
            
            String detaState = roadInfo.getDetaState();
            Resources resources = context.getResources();
            // State "0" forces progress to 0% and "1" forces 100%, overriding schedule; any other
            // state keeps the schedule value and leaves the state text as last set.
            if (detaState.equals("0"))
            {
                holder.stateText.setText(resources.getString(R.string.undone));
                holder.progressBar.setProgress(0);
                holder.percentText.setText("0%");
                holder.stateText.setTextColor(context.getResources().getColor(R.color.undone_red));
            }
            else if (detaState.equals("1"))
            {
                holder.progressBar.setProgress(100);
                holder.percentText.setText("100%");
                holder.stateText.setText(resources.getString(R.string.done));
                holder.stateText.setTextColor(context.getResources().getColor(R.color.color_summary_cleared));
            }
            
        }
        // A new listener is set on every bind, replacing the one from the row's previous position.
        holder.layout.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                RoadInfo roadInfo = null;
                for (RoadInfo info : items)
                {
                    String inspOrder = info.getInspOrder();
                    if (inspOrder.equals(postion + 1 + ""))
                    {
                        roadInfo = info;
                    }
                }
                
                if (roadInfo != null)
                {
                    AcceptanceTask inspTask = new AcceptanceTask();
                    inspTask.setCrCode(roadInfo.getCrCode());
                    inspTask.setCrName(roadInfo.getCrName());
                    inspTask.setInspId(inspId);
                    inspTask.setTaskId(taskId);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // GuideActivity receives the task as a Serializable under the key "InspTask".
                    bundle.putSerializable("InspTask", inspTask);
                    intent.putExtras(bundle);

                    intent.setClass(context, GuideActivity.class);
                    context.startActivity(intent);
                }
                
            }
        });
        return convertView;
        
    }
    
    // 列表Item布局内的每个数据结构
    private static class RoadViewHolder
    {
        
        public TextView numberText;
        
        public TextView roomName;
        
        public TextView percentText;
        
        public TextView stateText;
        
        public ImageView footImage;
        
        public ProgressBar progressBar;
        
        /**
         * Row container that receives the tap listener.
         */
        private LinearLayout layout;
    }
    
}
