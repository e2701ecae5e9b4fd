/*
 * Shows a grid of manageable items, each with a name and a checkbox image chosen from the item's
 * isSelect flag. Tapping a cell does not change the item; it only reports the cell position to the
 * PositionListener, which must update the data and refresh the grid. Every bind also measures the
 * row and reapplies the orientation-specific layout to the parent.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.callback.PositionListener;
import com.huawei.neteco.appclient.smartdc.domain.ManageGridInfo;
import com.huawei.neteco.appclient.smartdc.store.AppState;
import com.huawei.neteco.appclient.smartdc.ui.base.MyAdapter;
import com.huawei.neteco.appclient.smartdc.ui.tools.ScreenAdapter;

import java.util.List;

public class ManageGridAdapter extends MyAdapter<ManageGridInfo>
{
    /**
     * Natural height of the most recently bound cell, overwritten on every getView call.
     */
    private int measuredHeight;
    
    private LayoutInflater inflater;
    
    /**
     * Receives the position of each tapped cell; it is called without a null check, so it must be
     * set before any cell can be clicked.
     */
    private PositionListener manageSettingListener;
    
    public ManageGridAdapter(Context context, List<ManageGridInfo> rootList)
    {
        super(context);
        inflater = LayoutInflater.from(context);
        // The caller's list is used directly, not copied.
        this.items = rootList;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ManageGridViewHolder viewHolder = null;
        
        if (convertView == null)
        {
            viewHolder = new ManageGridViewHolder();
            convertView = inflater.inflate(R.layout.manage_grid_item, null);
            viewHolder.container = (RelativeLayout)convertView.findViewById(R.id.manage_rl);
            viewHolder.checkIcon = (ImageView)convertView.findViewById(R.id.manage_check);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.manage_name);
            
            convertView.setTag(viewHolder);
            
        }
        else
        {
            viewHolder = (ManageGridViewHolder)convertView.getTag();
        }
        // Measuring with 0 and 0 (UNSPECIFIED with no size) gives the cell's natural content
        // height.
        convertView.measure(0, 0);
        measuredHeight = convertView.getMeasuredHeight();
        
        adaptLayoutToOrientation(parent);
        
        ManageGridInfo info = items.get(position);
        
        String name = info.getName();
        
        // A null name clears the text so a recycled cell does not show the previous item's name.
        if (name != null)
        {
            viewHolder.nameView.setText(name);
        }
        else
        {
            viewHolder.nameView.setText("");
        }
        
        // The image reflects only the item's isSelect flag; the click handler below does not
        // toggle it.
        if (info.isSelect())
        {
            viewHolder.checkIcon.setImageResource(R.drawable.check_box_sel);
        }
        else
        {
            viewHolder.checkIcon.setImageResource(R.drawable.check_box_nor);
        }
        
        // The position is read back from the tag at click time, so a recycled cell reports its
        // current position.
        viewHolder.container.setTag(position);
        
        // A new listener is created on each bind, replacing the cell's previous one.
        viewHolder.container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int position = (Integer)v.getTag();
                manageSettingListener.onPositionChanged(position);
            }
        });
        
        return convertView;
    }
    
    public void setManageSettingListener(PositionListener manageSettingIntf)
    {
        this.manageSettingListener = manageSettingIntf;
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
        mst.adaptView(parent);
    }
    
    /**
     * 缓存view
     *
     */
    private static class ManageGridViewHolder
    {
        public RelativeLayout container;
        
        public ImageView checkIcon;
        
        public TextView nameView;
    }
    
}
