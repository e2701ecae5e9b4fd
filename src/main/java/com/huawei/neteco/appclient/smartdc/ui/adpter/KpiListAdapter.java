/*
 * Lists key indicators for the user's custom settings, showing each bean's model name with a check
 * icon that is visible only when the bean is selected. Views are cached in a holder stored as the
 * row tag, so a recycled row only rebinds its text and icon visibility.
 */
package com.huawei.neteco.appclient.smartdc.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.R;
import com.huawei.neteco.appclient.smartdc.domain.KPIBean;

import java.util.ArrayList;

/**
 * 用户自定义设置之关键指标
 *
 */
public class KpiListAdapter extends BaseAdapter
{
    private Context context;
    
    /**
     * The adapter keeps this list reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    private ArrayList<KPIBean> dataList;
    
    public KpiListAdapter(Context context, ArrayList<KPIBean> datalist)
    {
        this.context = context;
        this.dataList = datalist;
    }
    
    @Override
    public int getCount()
    {
        return dataList.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return dataList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the row id, so ids are not stable across list changes.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The inflater is fetched on every call, though it is only needed when a new row is
        // created.
        LayoutInflater inflater = LayoutInflater.from(context);
        KpiViewHolder viewHolder;
        
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.site_home_setting_item, null);
            viewHolder = new KpiViewHolder();
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.chooseIcon = (ImageView)convertView.findViewById(R.id.iv_choose);
            convertView.setTag(viewHolder);
        }
        else
        {
            // A recycled row reuses the views found when it was first inflated.
            viewHolder = (KpiViewHolder)convertView.getTag();
        }
        
        KPIBean info = dataList.get(position);
        viewHolder.nameView.setText(info.getModelName());
        
        // Visibility is set in both branches so a recycled row never keeps the previous item's
        // check icon.
        if (info.isSelect())
        {
            viewHolder.chooseIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.chooseIcon.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    private static class KpiViewHolder
    {
        public TextView nameView;
        
        public ImageView chooseIcon;
    }
}
